package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** GetPermissionsActivity as the voice key starts it: asks the system for the microphone and tells the user the answer. */
@RunWith(RobolectricTestRunner.class)
public class GetPermissionsActivityTest {

    private static GetPermissionsActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetPermissionsActivity.class)
                .putExtra("permission_name", Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(GetPermissionsActivity.class, intent).setup().get();
    }

    @Test
    public void asksOnceThenSendsTheUserToTheAppsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        GetPermissionsActivity activity = start();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        assertEquals(9002, asked.requestCode);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bạn đã từ chối quyền ghi âm.", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("OK closes it", activity.isFinishing());

        // the next tap on the voice key: the system would not ask again, so the user is told where to allow it
        activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.tv_dialog_body)).getText().toString().contains("Microphone"));
        warning.findViewById(R.id.ok_button).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMicrophoneAlreadyAllowedIsThankedAndTheScreenCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GetPermissionsActivity activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cảm ơn bạn đã cho phép ghi âm.", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
