package com.quadeno.labankey.themestore.customization;

import static com.quadeno.labankey.themestore.ScreenWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.customization.imagepicker.ImagePickerActivity;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** A5: a custom theme made from a picture the user picks (photo theme: pick, crop, save), then on the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PhotoThemeTest {

    @Test
    public void photoPickedCroppedAndSavedBecomesTheKeyboardTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Environment.getDataDirectory().mkdirs();   // the device's data partition (its free space is checked)
        // the picture the user picks: a light sand photo
        File photo = new File(app.getCacheDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 225, 190));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the keyboard runs in the app's process (its previews are drawn by the running keyboard)
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);

        // the photo theme screen as the store starts it: a new theme
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomizationInfo info = new CustomizationInfo();
        info.setDefaults(host);
        info.customizationId = -1;
        PhotoThemeActivity.launch(host, info);
        Intent photoIntent = shadowOf(host).getNextStartedActivity();
        PhotoThemeActivity photoTheme = Robolectric.buildActivity(PhotoThemeActivity.class, photoIntent).setup().get();

        // it opens the crop screen, which opens the picker; the user picks the photo
        Intent cropIntent = shadowOf(photoTheme).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropIntent).setup().get();
        Intent pickIntent = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pickIntent.getComponent().getClassName());
        shadowOf(crop).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the picture loads on a worker thread; its "loading" dialog closes when it is in the crop view
        waitFor("the picture", () -> !ShadowDialog.getLatestDialog().isShowing());

        // crop: the cropped picture and its colour go back to the photo theme screen
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.action_crop));
        waitFor("the crop", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(photoTheme).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        StartKeyboard.idle();

        // save: stored, applied, the screen closes
        photoTheme.findViewById(R.id.tv_save).performClick();
        waitFor("the save", photoTheme::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photoTheme).getResultCode());
        List<CustomizationInfo> themes = (List<CustomizationInfo>) CustomizationDb.getInstance(app).customThemes.getAll();
        assertEquals(1, themes.size());
        CustomizationInfo saved = themes.get(0);
        assertNotNull(saved.bgUri);
        assertTrue(new File(Uri.parse(saved.bgUri).getPath()).isFile());

        // the keyboard shows the new theme: a light photo gives dark key labels
        StartKeyboard.start(field);
        KeyboardTheme theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        assertTrue(theme instanceof ExternalKeyboardTheme);
        assertEquals(0xff333333, saved.keyTextColor);
        assertEquals(0xff333333, ((ExternalKeyboardTheme) theme).getColor(0, "keyTextColor"));
    }
}
