/*
 * Keeps one process-wide manager that checks network availability before passing each history
 * operation to a LabanBackupAPI built for the stored account. The API object is created once, with
 * the application context and the account saved under account_authen. clearInstance revokes its
 * token in the background and drops the instance, so the next getInstance rebuilds it with the
 * current account.
 */
package com.quadeno.labankey.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.IOException;
import org.apache.http.HttpResponse;

public class LabanBackupManager {
    private static LabanBackupManager instance;
    private LabanBackupAPI api;

    private Context context;

    private LabanBackupManager(Context context) {
        this.context = context;
        String account = CloudConfig.getStringValue(context, "account_authen", null);
        api = new LabanBackupAPI(context, account);
    }

    public static void clearInstance() {
        if (instance != null) {
            if (instance.api != null) {
                instance.api.clearTokenAsync();
            }
        }
        instance = null;
    }

    public static LabanBackupManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton keeps no Activity alive.
            instance = new LabanBackupManager(context.getApplicationContext());
        }

        return instance;
    }

    public final void deleteHistory() throws NetworkErrorException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new NetworkErrorException();
        } else {
            api.deleteHistory();
        }
    }

    public final HttpResponse restoreHistory() {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                throw new NetworkErrorException();
            } else {
                return api.restoreHistory();
            }
        } catch (Throwable t) {
            // NetworkErrorException is checked and not declared here, so it and any API failure
            // leave through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    public final void backupHistory(byte[] bytes) throws NetworkErrorException, IOException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new NetworkErrorException();
        } else {
            api.backupHistory(bytes);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
