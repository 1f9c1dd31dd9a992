package com.quadeno.labankey.service.copier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.R;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service copies a raw resource to <dest>/<entry name><extension> and marks it done only when its MD5 matches. */
@RunWith(RobolectricTestRunner.class)
public class RawResourceMoverServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void move(String md5) {
        Intent intent = new Intent(app, RawResourceMoverService.class)
                .putExtra("lbkey_raw_resource_id", R.raw.additional_en)
                .putExtra("lbkey_raw_resource_extension", ".dict")
                .putExtra("lbkey_des_file_path", app.getFilesDir().getAbsolutePath())
                .putExtra("lbkey_md5_checksum", md5);
        // the system's start: created, then the IntentService's worker handles the intent
        Robolectric.buildService(RawResourceMoverService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void rawResourceIsCopiedAndMarkedOnlyWithItsChecksum() throws Exception {
        byte[] raw;
        try (InputStream in = app.getResources().openRawResource(R.raw.additional_en)) {
            raw = in.readAllBytes();
        }
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(raw)));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int attempts = prefs.getInt("copy_en_suggest_count", 0);

        move("0123456789abcdef0123456789abcdef");
        File copy = new File(app.getFilesDir(), "additional_en.dict");
        assertTrue(copy.isFile());
        assertFalse("a copy that fails its checksum is not done", prefs.getBoolean("copied_en_suggestion_to_file", false));

        move(md5);
        assertArrayEquals(raw, Files.readAllBytes(copy.toPath()));
        assertTrue(prefs.getBoolean("copied_en_suggestion_to_file", false));
        assertEquals(attempts + 2, prefs.getInt("copy_en_suggest_count", 0));
    }
}
