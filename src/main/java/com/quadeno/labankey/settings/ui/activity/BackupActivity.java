/*
 * Backs up and restores keyboard data on Google Drive from one screen. onCreate binds the views
 * and calls init, which shows either the connect panel or the connected panel from the stored
 * connection flag and, when online, fetches the last backup info in the background. The static
 * handlers run sign-in, sign-out, sync, backup and restore; each long task sets busy, shows a
 * status line, and clears both when it ends. Sign-in uses request code 1, and onActivityResult
 * answers that code by running init again after one second.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;
import com.quadeno.inputmethod.labankey.addon.note.db.backup.GgNoteDriveBackupHelper;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.labankeycloud.DriveBackupManager;
import com.quadeno.labankey.labankeycloud.GgUserSettingBackupHelper;
import com.quadeno.labankey.labankeycloud.LabanBackupManager;
import com.quadeno.labankey.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.persistent.ThemeBackupHelper;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupActivity extends TransitionActivity {
  /**
   * Same object as this, kept so the static handlers and anonymous tasks can reach a Context
   * through activity.activity; init also reads it.
   */
  private BackupActivity activity;
  private View loadingView;
  private View driveRow;
  private View connectedPanel;

  /**
   * True while a sync, backup or info fetch runs; backup and restore taps then only repeat the
   * status as a toast, and onBackPressed sets no result.
   */
  boolean busy;
  private View connectPanel;
  private View connectButton;
  /**
   * Set by onSyncClicked from whether restoreSettings returned true; onBackPressed turns it into
   * RESULT_OK or RESULT_CANCELED.
   */
  boolean hasBackup;
  private TextView statusText;

  TextView lastBackupText;
  private TextView accountText, deviceText;
  View backupButton;

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.google_drive_view_send_magic);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
      setSupportActionBar(toolbar);
      getSupportActionBar().setTitle(getString(R.string.google_keep));
    }
    activity = this;
    busy = false;
    hasBackup = false;

    accountText = findViewById(R.id.account_text);
    deviceText = findViewById(R.id.device_text);
    lastBackupText = findViewById(R.id.last_backup_text);
    statusText = findViewById(R.id.status_text);
    driveRow = findViewById(R.id.history_settings_drive_row);
    connectedPanel = findViewById(R.id.connected_panel);
    connectPanel = findViewById(R.id.connect_google_drive_sync_panel);
    // Each listener gets this activity and one of the ON_*_CLICK_ID values, which tell the four
    // clickable views apart.
    driveRow.setOnClickListener(new BackupClickListener(this, ON_DRIVE_ROW_CLICK_ID));
    backupButton = findViewById(R.id.backup_button);
    backupButton.setOnClickListener(new BackupClickListener(this, ON_BACKUP_BUTTON_CLICK_ID));
    connectButton = findViewById(R.id.start_button);
    connectButton.setOnClickListener(new BackupClickListener(this, ON_CONNECT_BUTTON_CLICK_ID));
    loadingView = findViewById(R.id.loading_all);
    loadingView.setOnClickListener(new BackupClickListener(this, ON_LOADING_ALL_CLICK_ID));
    init();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onBackPressed() {
    // While busy no result is set here, so the caller gets whatever result was set before, which
    // Android defaults to RESULT_CANCELED.
    if (!busy) {
      if (hasBackup) {
        setResult(Activity.RESULT_OK);
      } else {
        setResult(Activity.RESULT_CANCELED);
      }
    }
    super.onBackPressed();
  }

  final void showToast(final String info) {
    Toast.makeText(this, info, Toast.LENGTH_LONG).show();
  }

  /**
   * Empty or null text hides the status line; any other text makes it visible first, so
   * setStatus("") is how every task clears its status.
   */
  final void setStatus(final String status) {
    if (statusText == null) {
      return;
    }
    if (TextUtils.isEmpty(status)) {
      statusText.setText(status);
      statusText.setVisibility(View.GONE);
    } else {
      if (statusText.getVisibility() != View.VISIBLE) {
        statusText.setVisibility(View.VISIBLE);
      }
      statusText.setText(status);
    }
  }

  final void init() {
    // Same string as KEY_BACKUP_ENABLED; the flag alone picks which of the two panels shows.
    boolean connected = CloudConfig.getBooleanValue(this, "gg_drive_connected_pref");
    if (connected) {
      connectPanel.setVisibility(View.GONE);
      connectedPanel.setVisibility(View.VISIBLE);
    } else {
      connectPanel.setVisibility(View.VISIBLE);
      connectedPanel.setVisibility(View.GONE);
    }

    if (!connected) {
      connectButton.setVisibility(View.VISIBLE);
      driveRow.setVisibility(View.GONE);
      backupButton.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);
    } else {
      connectButton.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);
      driveRow.setVisibility(View.VISIBLE);
      backupButton.setVisibility(View.VISIBLE);
      accountText.setText(CloudConfig.getStringValue(activity, "account_authen", ""));
      deviceText.setText(DeviceUtils.getDeviceModel());
      // Online, busy stays true until onPostExecute; offline, the loading view replaces the row
      // and backup button, the same switch showLoadingState makes.
      if (NetworkUtils.isNetworkAvailable(activity)) {
        setStatus(getString(R.string.cloud_info_synchronizing));
        busy = true;
        new AsyncTask<Void, Void, Bundle>() {
          protected Bundle doInBackground(Void[] params) {
            Bundle result = null;
            try {
              GgUserSettingBackupHelper ggUserSettingBackupHelper = GgUserSettingBackupHelper.getInstance(activity);
              // Index 0 is the time text and index 1 a status flag; only the exact string "o"
              // counts as synced. A short array or a null entry throws, and the catch turns that
              // into a null result.
              String[] lastBackupInfo = ggUserSettingBackupHelper.getLastBackupInfo();
              result = new Bundle();
              result.putString("time", lastBackupInfo[0]);
              if (lastBackupInfo[1].equals("o")) {
                result.putBoolean("result", true);
              } else {
                result.putBoolean("result", false);
              }
            } catch (Throwable e) {
              e.printStackTrace();
              Crashlytics.recordNonNetworkException(e);
              result = null;
            }
            return result;
          }

          // Runs on the main thread. Synced with a time shows it and enables backup; synced with
          // no time shows the no-backup text; not synced shows an error toast and the loading
          // state. A null result only clears busy and the status.
          protected void onPostExecute(Bundle result) {
            if (result != null) {
              boolean synced = result.getBoolean("result", false);
              String text = result.getString("time");
              if (synced) {
                if (text != null) {
                  lastBackupText.setText(text);
                  backupButton.setEnabled(true);
                } else {
                  lastBackupText.setText(R.string.cloud_info_no_backup);
                }
                driveRow.setEnabled(true);
              } else {
                showToast(getString(R.string.cloud_error_sync));
                showLoadingState(activity);
              }
              busy = false;
              setStatus("");
            } else {
              busy = false;
              setStatus("");
            }
          }
        }.execute();
      } else {
        showToast(getString(R.string.connect_internet_failure));
        if (loadingView != null) {
          loadingView.setVisibility(View.VISIBLE);
        }
        if (backupButton != null) {
          backupButton.setVisibility(View.GONE);
        }
        if (driveRow != null) {
          driveRow.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Stored cloud data is cleared before the network check, so it is cleared even when offline.
   * Request code 1 is what onActivityResult waits for to refresh the screen.
   */
  public static void onSignInClicked(BackupActivity activity) {
    DriveAuthActivity.clearCloudData(activity.activity);
    if (NetworkUtils.isNetworkAvailable(activity.activity)) {
      AuthenUtils.startAuth(activity, 1);
    } else {
      activity.showToast(activity.getString(R.string.connect_internet_failure));
    }
  }

  /**
   * Shows the row and backup button and hides loading, drops the cached backup managers, then lets
   * init re-read the connection flag and set the final visibility.
   */
  public static void onSignedOut(BackupActivity activity) {
    activity.loadingView.setVisibility(View.GONE);
    activity.driveRow.setVisibility(View.VISIBLE);
    activity.backupButton.setVisibility(View.VISIBLE);
    DriveBackupManager.releaseInstance();
    LabanBackupManager.clearInstance();
    activity.init();
  }

  /**
   * Restores settings, then user history, on a background thread, reporting through
   * publishProgress so UI work runs on the main thread: 1 after settings, 2 after history, 3 on
   * any exception. If history fails after settings succeed, the user sees step 1 and then the
   * error. onPostExecute always clears busy and the status and asks the theme manager to refresh
   * all themes.
   */
  public static void onSyncClicked(final BackupActivity activity) {
    activity.busy = true;
    activity.setStatus(activity.getString(R.string.cloud_info_synchronizing_all));
    new AsyncTask<Void, Integer, Void>() {
      @Override protected Void doInBackground(Void[] params) {
        try {
          // Restore settings on drive
          GgUserSettingBackupHelper ggUserSettingBackupHelper = GgUserSettingBackupHelper.getInstance(activity);
          // A false return leaves hasBackup false and shows no settings toast, but user history is
          // still restored.
          if (ggUserSettingBackupHelper.restoreSettings()) {
            activity.hasBackup = true;
            publishProgress(1);
          } else {
            activity.hasBackup = false;
          }

          // Restore user history dictionary on drive
          UserHistoryBackupHelper.getInstance(activity).restore(true);
          publishProgress(2);
        } catch (Throwable e) {
          e.printStackTrace();
          Crashlytics.recordNonNetworkException(e);
          publishProgress(3);
        }
        return null;
      }

      @Override protected void onProgressUpdate(Integer[] values) {
        int type = values[0];

        switch (type) {
          case 1:
            // Restore settings
            Context appContext = activity.getApplicationContext();
            activity.showToast(activity.getString(R.string.cloud_info_restore_settings_completed));
            try {
              // Any exception here is swallowed, so it cannot break the progress callback after
              // the toast has shown.
              SubtypeManager.getInstance(appContext).updateEnabledSubtypes(appContext);
            } catch (Exception ignored) {
            }
            break;
          case 2:
            //Restore shortcut
            ShortcutManager.getInstance().reload();
            break;
          case 3:
            activity.showToast(activity.getString(R.string.cloud_error_sync));
            break;
        }
      }

      @Override protected void onPostExecute(Void result) {
        activity.busy = false;
        activity.setStatus("");
        ThemeDownloadManager.getInstance(activity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
      }
    }.execute();
  }

  /**
   * Offline taps only show a toast. Online taps are counted under "bk" before the busy check, so
   * taps during a running task are counted too. The backup runs settings, user history, themes and
   * notes in that order; an exception at any step skips the rest and leaves the result false.
   */
  public static void onBackupClicked(final BackupActivity activity) {
    if (!NetworkUtils.isNetworkAvailable(activity.activity)) {
      //checking for network connection
      activity.showToast(activity.getString(R.string.connect_internet_failure));
    } else {
      CounterLogger.logCount(activity.getApplicationContext(), "bk");
      if (!activity.busy) {
        activity.busy = true;
        activity.setStatus(activity.getString(R.string.cloud_info_backup_settings));
        new AsyncTask<Void, Void, Boolean>() {
          @Override protected Boolean doInBackground(Void[] params) {
            boolean result = false;
            try {
              LatinIME current = LatinIME.getInstance();
              if (current != null) {
                UserHistoryDictionary userHistoryDictionary = current.getUserHistoryDictionary();
                // The history dictionary is flushed only when the keyboard service instance exists
                // and recreateDictionary returns true; the custom key goes from "0" to "1" around
                // the flush call, so a crash report shows whether that call returned.
                if (userHistoryDictionary != null && userHistoryDictionary.recreateDictionary()) {
                  Crashlytics.setCustomKey("backupHistory", "0");
                  userHistoryDictionary.asyncFlushBinaryDictionary();
                  Crashlytics.setCustomKey("backupHistory", "1");
                }
              }

              // Backup settings
              GgUserSettingBackupHelper.getInstance(activity).backupSettings();
              // Backup user history dictionary
              UserHistoryBackupHelper.getInstance(activity).backup(true);
              // Backup themes
              ThemeBackupHelper.create(activity).backupThemes();

              // Backup notes
              new GgNoteDriveBackupHelper(activity).backupNotes();
              result = true;
            } catch (Throwable e) {
              e.printStackTrace();
              Crashlytics.recordNonNetworkException(e);
            }
            return result;
          }

          // On success the screen shows the device's time of completion, not a time read back from
          // Drive, and re-enables backup; on failure only an error toast shows. Busy and the
          // status are cleared either way.
          @Override protected void onPostExecute(Boolean result) {
            if (result) {
              Date date = new Date();
              int version = 24100151;
              // HH counts hours from 00 to 23, so a backup just after midnight shows hour 00.
              // Locale.ROOT keeps the digits the same on every device locale.
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
              String formattedDate = dateFormat.format(date);
              activity.lastBackupText.setText(formattedDate);
              activity.backupButton.setEnabled(true);
              activity.showToast(activity.getString(R.string.cloud_info_backup_completed));
            } else {
              activity.showToast(activity.getString(R.string.cloud_error_sync));
            }

            activity.busy = false;
            activity.setStatus("");
          }
        }.execute();
      } else {
        // While busy, the tap repeats the current status text as a toast when there is any.
        if (!TextUtils.isEmpty(activity.statusText.getText())) {
          activity.showToast(activity.statusText.getText().toString());
        }
      }
    }
  }

  /**
   * Asks for confirmation before restoring: OK gets a DispatchDialogClickListener with
   * ON_RESTORE_CONFIRMED, and Cancel has no listener so it only closes the dialog. Taps are
   * counted under "rst" before the busy check.
   */
  public static void onRestoreClicked(final BackupActivity activity) {
    if (!NetworkUtils.isNetworkAvailable(activity.activity)) {
      //checking for network connection
      activity.showToast(activity.getString(R.string.connect_internet_failure));
    } else {
      CounterLogger.logCount(activity.getApplicationContext(), "rst");
      if (!activity.busy) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitleText(R.string.dialog_warning_title);
        dialog.setMessageText(dialog.getContext().getText(R.string.cloud_confirm_restore_settings));
        dialog.setNegativeButton(R.string.dialog_cancel, null);
        dialog.setPositiveButton(R.string.dialog_ok, new DispatchDialogClickListener(activity, ON_RESTORE_CONFIRMED));
        dialog.show();
      } else {
        if (!TextUtils.isEmpty(activity.statusText.getText())) {
          activity.showToast(activity.statusText.getText().toString());
        }
      }
    }
  }

  /**
   * Each view is null-checked, so this is a no-op for views the layout lacks.
   */
  static void showLoadingState(BackupActivity activity) {
    if (activity.loadingView != null) {
      activity.loadingView.setVisibility(View.VISIBLE);
    }
    if (activity.backupButton != null) {
      activity.backupButton.setVisibility(View.GONE);
    }
    if (activity.driveRow != null) {
      activity.driveRow.setVisibility(View.GONE);
    }
  }

  /**
   * The refresh runs whatever resultCode came back, through a new Handler on the calling main
   * thread whose message 2 calls init 1000 ms later.
   */
  @Override protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        // Refresh the screen shortly after returning from sign-in
        Handler handler = new Handler() {
          @Override public void handleMessage(Message msg) {
            if (msg.what == 2) {
              init();
            }
          }
        };
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 1000);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // On grant of request code 2 it counts acceptance, resets and re-reads the device ID, then
    // starts Drive auth with request code 1; on denial it only counts. An empty grantResults
    // throws ArrayIndexOutOfBoundsException, which the catch swallows.
    if (requestCode == 2) {
      try {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          CounterLogger.logCount(this, "pms_id_acpt");
          DeviceUtils.resetDeviceId();
          DeviceUtils.getDeviceId(this);
          DriveAuthActivity.startAuth(this, 1);
        } else {
          CounterLogger.logCount(this, "pms_id_deny");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** Drive folder under the root that holds every backup (themes, notes, user history, settings). */
  public static final String appName = "LabanKey";
  /**
   * Three aliases with the same value as appName.
   */
  public static final String APP_NAME = appName;
  public static final String APP_FOLDER_NAME = appName;
  public static final String BACKUP_FOLDER_NAME = appName;
  /** Cloud-config flag set while Google Drive is connected; backups run only then. */
  public static final String driveConnectedKey = "gg_drive_connected_pref";
  /**
   * Alias with the same value; init reads this key as a literal.
   */
  public static final String KEY_BACKUP_ENABLED = driveConnectedKey;
  /** Cloud-config key of the signed-in Google account. */
  public static final String KEY_ACCOUNT_NAME = "account_authen";

  /**
   * Click ids given with this activity to the view listeners in onCreate, one per clickable view.
   */
  private static final int ON_DRIVE_ROW_CLICK_ID = 0;
  private static final int ON_BACKUP_BUTTON_CLICK_ID = 1;
  private static final int ON_CONNECT_BUTTON_CLICK_ID = 2;
  private static final int ON_LOADING_ALL_CLICK_ID = 3;
  /**
   * Given to the restore dialog's OK listener; it shares the value 1 with
   * ON_BACKUP_BUTTON_CLICK_ID but goes to a different listener class.
   */
  private static final int ON_RESTORE_CONFIRMED = 1;
}
