package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;

/**
 * The account screen: who is signed in, the points balance, sign in or out, and a promotion code
 * field. The content is AccountFragment.
 */
public class AccountActivity extends TransitionActivity {
    private AccountFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitle(R.string.account);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.account_container);
        if (existing instanceof AccountFragment) {
            fragment = (AccountFragment) existing;
        } else {
            fragment = new AccountFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.account_container, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in screen (request AccountFragment.REQUEST_SIGN_IN) changes what is shown.
        refreshBalance();
    }

    /** A reward was claimed: the achievements and the balance shown change. */
    public final void refreshAchievements() {
        refreshBalance();
    }

    public final void refreshBalance() {
        if (fragment != null && fragment.isAdded()) {
            fragment.refresh();
        }
    }
}
