/* Stand-in, written for the build, for ValidatePhoneNumberAsyncTask of the Zalo SDK (com.ralravel.zalo:
 * sign-in, device tracking): the project holds only part of this library's sources and no registry here
 * serves it. */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;

/**
 * Checks a phone number with the sign-up server. That server is not part of this project: the task answers as
 * RequestActivationCodeAsyncTask does ("no network", code -1112), with the same request, response and callback.
 */
public class ValidatePhoneNumberAsyncTask extends RequestActivationCodeAsyncTask {

    public ValidatePhoneNumberAsyncTask(Context context, Callback callback) {
        super(context, callback);
    }
}
