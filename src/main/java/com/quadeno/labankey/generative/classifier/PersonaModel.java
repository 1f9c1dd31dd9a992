/*
 * Pairs a persona name with the rules that select it; PersonaClassifier fills rules directly
 * through package access.
 */
package com.quadeno.labankey.generative.classifier;

import java.util.ArrayList;

public class PersonaModel {
    final ArrayList rules = new ArrayList();
    private final String name;

    public PersonaModel(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
