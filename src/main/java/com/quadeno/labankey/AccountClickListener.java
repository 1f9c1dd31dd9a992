/*
 * Click listener that stores an action code; its onClick returns without doing anything, both for
 * code 4 and for any other code.
 */
package com.quadeno.labankey;

import android.view.View;

public final class AccountClickListener implements View.OnClickListener {
    public final int action;
    public AccountClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        if (this.action == 4) {
            return;
        }
    }
}
