/*
 * Cancel listener for the web login dialog that reports code -1011 with empty user data and then
 * hides the dialog.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.content.DialogInterface;

class ZaloWebLoginGateway$1 implements DialogInterface.OnCancelListener {
    private ZaloWebLoginGateway gateway;

    ZaloWebLoginGateway$1(ZaloWebLoginGateway gateway) {
        this.gateway = gateway;
    }

    public void onCancel(DialogInterface dialog) {
        ZaloOAuth.Instance.notifyLoginResult(-1011, 0L, "", "");
        this.gateway.hide();
    }
}
