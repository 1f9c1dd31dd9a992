/*
 * Runnable that syncUserInfoAsync runs on a new thread, so that the blocking syncUserInfo stays
 * off the caller's thread.
 */
package com.quadeno.inputmethod.labankey.user;

class UserAPI$1 implements Runnable {
    final UserAPI api;

    UserAPI$1(UserAPI api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.syncUserInfo();
    }
}
