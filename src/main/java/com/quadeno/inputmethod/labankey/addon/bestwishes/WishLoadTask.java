/*
 * Background task typed to yield a list of wishes; its doInBackground throws NullPointerException
 * when run.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.os.AsyncTask;

import java.util.ArrayList;

class WishLoadTask extends AsyncTask<Void, Void, ArrayList<Wish>> {

    @Override
    protected final ArrayList<Wish> doInBackground(Void[] params) {
        throw new NullPointerException();
    }
}
