/*
 * Holds the single updater, created when INSTANCE is first read.
 */
package com.quadeno.inputmethod.labankey;

final class LatinIME$BatchInputUpdater$OnDemandInitializationHolder {
    static final LatinIME$BatchInputUpdater INSTANCE = new LatinIME$BatchInputUpdater();
}
