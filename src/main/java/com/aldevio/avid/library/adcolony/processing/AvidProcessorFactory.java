/*
 * Wires a view processor into a screen processor and exposes only the screen processor as the
 * entry point of a walk.
 */
package com.aldevio.avid.library.adcolony.processing;

public class AvidProcessorFactory {
    private AvidViewProcessor viewProcessor = new AvidViewProcessor();
    private AvidSceenProcessor screenProcessor = new AvidSceenProcessor(viewProcessor);

    public final IAvidNodeProcessor getScreenProcessor() {
        return screenProcessor;
    }
}
