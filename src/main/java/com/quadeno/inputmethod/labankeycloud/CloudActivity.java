/*
 * Screen for backing up to and restoring from Google Drive. onCreate wires the three buttons to
 * listener classes and calls refreshState, which shows either the connect button or the backup and
 * restore buttons depending on the stored connected flag. When connected and online, it checks or
 * sets up the device folder and then loads the backup config. Each async step reports back through
 * a CloudActivity$ callback class that updates the views. The package-private busy flag, shared
 * with those classes, keeps button taps from starting a second operation, and restored decides the
 * result returned when the screen closes.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankeycloud.async.CheckExitAsyncTask;
import com.quadeno.inputmethod.labankeycloud.async.InitAsyncTask;

public class CloudActivity extends Activity
{
    public static String appName = "LabanKey";
    /**
     * Prefix of the per-device folder name; initDeviceFolder appends the device id to it.
     */
    public static String devicePrefix = "Device_";
    public static String preferencesFileName = "labankey_preferences.xml";
    public static String macroFileName = "laban_macro.txt";
    public static String deviceConfigFileName = "device_config.txt";
    /**
     * Name of the preferences file holding the folder ids, account name and connected flag; Config
     * reads and writes the same file.
     */
    public static String prefsName = "cloud_preferences";
    /**
     * Saved together with deviceFolderIdKey once folder setup succeeds; refreshState checks the
     * folder instead of setting it up again only when both are present.
     */
    public static String folderIdKey = "labankey_folder_id";
    public static String deviceFolderIdKey = "this_device_folder_id";
    public static String accountKey = "account_authen";
    /**
     * Set to true by DriveAuthActivity$5 once a token is obtained; refreshState uses it to choose
     * between the connect button and the backup controls.
     */
    public static String driveConnectedKey = "gg_drive_connected_pref";

    /**
     * This activity, passed to tasks and helpers that need a Context.
     */
    Context context;
    SharedPreferences prefs;

    private Button connectButton;

    private TextView accountText;
    private TextView deviceNameText;
    TextView lastBackupText;
    TextView statusText;
    Button backupButton;
    Button restoreButton;

    /**
     * Set by CloudActivity$8 from the last restore result; finishWithResult turns true into
     * RESULT_OK when the screen closes while idle.
     */
    boolean restored;
    /**
     * True while an async operation runs; the button listeners then only echo statusText, and
     * finishWithResult sets no result.
     */
    boolean busy;

    /**
     * Assigned only in refreshState, when the account is connected and a network is available.
     */
    DriveBackupManager backupManager;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SettingsValues.setupActivity(this);

        setTitle(getApplication().getString(R.string.labankey_cloud));

        context = this;
        busy = false;
        restored = false;

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        setContentView(R.layout.activity_cloud);
        accountText = (TextView) findViewById(R.id.account_text);
        deviceNameText = (TextView) findViewById(R.id.devicename_text);
        lastBackupText = (TextView) findViewById(R.id.last_backup_text);
        statusText = (TextView) findViewById(R.id.status_text);

        backupButton = (Button) findViewById(R.id.backup_now_button);
        backupButton.setOnClickListener(new CloudActivity$1(this));
        restoreButton = (Button) findViewById(R.id.restore_button);
        restoreButton.setOnClickListener(new CloudActivity$2(this));
        connectButton = (Button) findViewById(R.id.connect_button);
        connectButton.setOnClickListener(new CloudActivity$3(this));
        // Runs after every view is looked up and every listener is set, because it changes their
        // visibility and text and may start a task.
        refreshState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (getActionBar() != null)
            {
                // Enabling the home button lets its taps reach onOptionsItemSelected as
                // android.R.id.home.
                getActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // returning from DriveAuthActivity
            case 1:
                // The auth screen may have saved a new account and connected flag, so the views
                // are rebuilt whatever resultCode came back.
                refreshState();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the screen from stored state. When connected and online, it verifies the saved
     * device folder with CheckExitAsyncTask, answered by CloudActivity$4, or sets up a new folder
     * when an id is missing. When connected but offline, it only toasts. When not connected, it
     * shows just the connect button.
     */
    private void refreshState()
    {
        if (Config.getBoolean(this, driveConnectedKey, false))
        {
            connectButton.setVisibility(View.GONE);
            backupButton.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.VISIBLE);
            accountText.setText(Config.getString(context, accountKey, ""));
            deviceNameText.setText(LabanKeyUtils.getDeviceName());
            if (LabanKeyUtils.isNetworkAvailable(context))
            {
                backupManager = DriveBackupManager.getInstance(this);

                String folderId = prefs.getString(folderIdKey, null);
                String deviceFolderId = prefs.getString(deviceFolderIdKey, null);

                statusText.setText(getString(R.string.checking));
                // On a first run no folder ids are stored, getString returns null, and
                // initDeviceFolder is taken instead of the check.
                if (folderId != null && deviceFolderId != null)
                {
                    CloudActivity$CheckExistCallBack callback = new CloudActivity$4(this);
                    busy = true;
                    new CheckExitAsyncTask(backupManager, deviceFolderId, callback).execute();
                }
                else
                {
                    initDeviceFolder();
                }
            }
            else
            {
                showToast(getString(R.string.no_internet_connection));
            }
        }
        else
        {
            connectButton.setVisibility(View.VISIBLE);
            backupButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts InitAsyncTask with a folder name of devicePrefix followed by the device id, reporting
     * to CloudActivity$5. Besides refreshState, CloudActivity$4 calls this when the saved folder
     * is not found.
     */
    final void initDeviceFolder()
    {
        CloudActivity$InitCallBack callback = new CloudActivity$5(this);
        String folderName = devicePrefix + LabanKeyUtils.getDeviceId(context);
        busy = true;
        new InitAsyncTask(backupManager, folderName, callback).execute();
    }

    /**
     * Long-duration toast, shared with the listener and callback classes.
     */
    public final void showToast(String message)
    {
        Toast.makeText(CloudActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            case android.R.id.home:
                finishWithResult();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Back is routed through finishWithResult so the caller learns whether a restore happened.
     */
    @Override
    public void onBackPressed()
    {
        finishWithResult();
    }

    /**
     * While busy no result is set, so the caller gets the activity default. Otherwise RESULT_OK is
     * returned only if the last restore succeeded. finish runs in both cases.
     */
    private void finishWithResult()
    {
        if (!busy)
        {
            if (restored)
            {
                setResult(Activity.RESULT_OK);
            }
            else
            {
                setResult(Activity.RESULT_CANCELED);
            }
        }

        finish();
    }
}
