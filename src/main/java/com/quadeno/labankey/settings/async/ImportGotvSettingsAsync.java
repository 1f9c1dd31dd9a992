/*
 * Runs the settings import off the UI thread and reports the result to a callback on the UI
 * thread. The constructor builds the importer, start launches the task, doInBackground runs the
 * import, and onPostExecute calls onSuccess or onFailure.
 */
package com.quadeno.labankey.settings.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.quadeno.labankey.settings.importer.GotvSettingImporter;

import java.io.FileNotFoundException;

public class ImportGotvSettingsAsync extends AsyncTask<Void, Void, Void> {
    private final static String TAG = ImportGotvSettingsAsync.class.getSimpleName();

    private Context context;
    private ImportGotvSettingsAsync$ImportGotvSettingsCallback callback;
    private boolean success;
    private boolean fileMissing;
    private GotvSettingImporter importer;

    public ImportGotvSettingsAsync(Context context, ImportGotvSettingsAsync$ImportGotvSettingsCallback callback) {
        this.context = context;
        this.callback = callback;

        fileMissing = true;
        // success starts true and is cleared by any exception, including a missing file.
        success = true;
        // The importer is built on the thread that constructs this task, so its resource and
        // subtype loading happens there, not in the background.
        importer = new GotvSettingImporter(this.context);

    }

    private void importSettings() {
        try {
            importer.importSettings();
        }
        catch (FileNotFoundException ex) {
            success = false;
            fileMissing = false;
        }
        catch (Exception ex) {
            success = false;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        importSettings();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (success) {
            this.callback.onSuccess();
        }
        else {
            this.callback.onFailure();
        }
    }

    @SuppressLint("NewApi")
    public final void start() {
        // From Honeycomb on, the thread pool executor lets this task run alongside other
        // AsyncTasks instead of waiting in the default serial queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }
}
