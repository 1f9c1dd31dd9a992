/*
 * Single shared entry point for history backup, restore and delete. It lazily creates one
 * LabanBackupAPI with the account name saved in CloudConfig, and each operation checks network
 * availability before delegating. release() revokes the current token and drops the instance, so
 * the next getInstance builds a new API with the account then stored.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.IOException;
import org.apache.http.HttpResponse;

public class LabanBackupManager {

    // Singleton
    private static LabanBackupManager instance;

    public static LabanBackupManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the long-lived instance does not hold the caller's
            // context.
            instance = new LabanBackupManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void release() {

        // Token revocation runs on its own thread, so the instance is cleared without waiting for
        // it.
        if (instance != null && instance.api != null) {
            instance.api.revokeToken();
        }
        instance = null;
    }

    // Members
    private LabanBackupAPI api;

    private Context context;

    private LabanBackupManager(Context context) {
        this.context = context;
        api = new LabanBackupAPI(context, CloudConfig.getString(context,
                CloudConfig.accountAuthenKey, null));
    }

    public final void deleteBackup() {
        checkNetwork(context);
        api.deleteHistory();
    }


    public final HttpResponse restoreBackup() {
        checkNetwork(context);
        return api.restoreHistory();
    }

    public final void backup(byte[] data) throws IOException {
        checkNetwork(context);
        api.backupHistory(data);
    }

    public static class BackupInfo {
    }

    private static void checkNetwork(Context context) {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // When there is no network, NetworkErrorException is thrown undeclared and the API
                // method is never called.
                throw new NetworkErrorException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
