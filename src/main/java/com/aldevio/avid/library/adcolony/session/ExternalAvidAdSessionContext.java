/*
 * Holds the caller's reference data passed into session creation, with verification turned on.
 */
package com.aldevio.avid.library.adcolony.session;

public class ExternalAvidAdSessionContext {
    private String customReferenceData;
    private boolean verificationEnabled;

    public ExternalAvidAdSessionContext(String customReferenceData) {
        this.customReferenceData = customReferenceData;

        // Always true; nothing in this class changes it afterwards.
        this.verificationEnabled = true;
    }

    public final String getCustomReferenceData() {
        return customReferenceData;
    }

    public final boolean isVerificationEnabled() {
        return verificationEnabled;
    }
}
