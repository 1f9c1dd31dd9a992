/*
 * Plain holder of the engine's option flags as ints, filled and applied by VietIme.getOptions and
 * setOptions; classInit calls the native initIDs.
 */
package com.quadeno.labankey;

public class VietImeOptions {
    public int markAnywhere;
    public int modernStyle;
    public int macroEnabled;
    public int spellCheckOn;
    public int autoRecover;
    public int preeditMode;
    public int enhancedTelex;
    public int quickPrefix;
    public int quickSuffix;

    public static void classInit() {
        initIDs();
    }

    static native void initIDs();


    /**
     * All flags start at 1 except modernStyle, quickPrefix and quickSuffix; initEngine sends these
     * defaults to the engine.
     */
    public VietImeOptions() {
        super();

        markAnywhere = 1;
        modernStyle = 0;
        macroEnabled = 1;
        spellCheckOn = 1;
        autoRecover = 1;
        preeditMode = 1;
        enhancedTelex = 1;
        quickPrefix = 0;
        quickSuffix = 0;
    }
}
