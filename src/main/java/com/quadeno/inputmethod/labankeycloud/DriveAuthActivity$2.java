/*
 * Handles a pick from the account list. It stores the chosen account name, starts the token task
 * and marks an account as chosen; DriveAuthActivity$4 checks that mark when the dialog is
 * cancelled.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.accounts.Account;
import android.content.DialogInterface;

class DriveAuthActivity$2 implements DialogInterface.OnClickListener {
    private DriveAuthActivity activity;
    private Account[] accounts;

    DriveAuthActivity$2(DriveAuthActivity driveauthactivity, Account[] accounts) {
        this.activity = driveauthactivity;
        this.accounts = accounts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.accountName = this.accounts[which].name;
        this.activity.startAuthTask();
        this.activity.accountChosen = true;
    }
}
