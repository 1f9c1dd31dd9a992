/*
 * Kinds of text-matching rules, each carrying the keyword string that names it.
 */
package com.quadeno.labankey.generative.classifier;

public enum Rule$Type {
    START_WITH("start"),
    CONTAINS("contain"),
    REGEX("regex");

    public final String keyword;

    Rule$Type(final String keyword) {
        this.keyword = keyword;
    }
}
