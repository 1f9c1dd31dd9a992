/*
 * Runs when the save dialog's done button is tapped: it stores the typed name on packInfo, renders
 * a new JPEG thumbnail from the selected themes and hands its file URI to ThemePackActivity$7,
 * which persists the pack. Selected themes are taken in the order of the activity's full theme
 * list, not the order they were tapped. A failure while writing the file goes to the callback's
 * onFailure, and nothing is saved.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

class ThemePackActivity$4 implements DialogInterface.OnClickListener {
    final ThemePackActivity activity;
    final EditText text;

    ThemePackActivity$4(ThemePackActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        String name = this.text.getText().toString();
        this.activity.packInfo.name = name;
        CustomThemeUtils.SnapshotCallback callback = new ThemePackActivity$7(this.activity);
        // The old thumbnail file is deleted first because every save writes a new file under a new
        // name; a malformed URI is only logged.
        if (!TextUtils.isEmpty(this.activity.packInfo.thumbnailUri)) {
            try {
                new File(new URI(this.activity.packInfo.thumbnailUri)).delete();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        List<ThemeInfo> listThemes = new ArrayList<>();

        for (ThemeInfo themeInfo : this.activity.themes) {
            if (this.activity.selectedThemes.contains(themeInfo)) {
                listThemes.add(themeInfo);
            }
        }

        Resources res = this.activity.getResources();
        Paint paint = new Paint();
        paint.setDither(true);
        // The canvas is 600x360 in RGB_565, so the thumbnail has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(600, 360, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        // The pack thumbnail shows up to three of the selected themes overlapping each other.
        for (int i = 0; i < listThemes.size() && i < 3; ++i) {
            ThemeInfo themeInfo = listThemes.get(i);
            Bitmap previewImage = ThemeImageLoader.loadThemeBitmap(this.activity, res, themeInfo, 600, 360);
            // Each preview is drawn 640 pixels wide, starting 120 pixels right of the previous
            // one: i=0 covers x 0–640, i=1 covers 120–760 and i=2 covers 240–880. Later themes
            // therefore overlap earlier ones, and everything past x=600 is clipped.
            canvas.drawBitmap(previewImage, new Rect(0, 0, previewImage.getWidth(), previewImage.getHeight()), new Rect(i * 120, 0, i * 120 + 640, 360), paint);
            previewImage.recycle();
        }

        try {
            // The file name is the current time in milliseconds, inside the app's private files
            // directory.
            File file = new File(this.activity.getFilesDir(), String.valueOf(System.currentTimeMillis()));
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bitmap.recycle();
            callback.onSuccess(Uri.fromFile(file).toString());
        } catch (Throwable e) {
            // Catches Throwable, so errors such as running out of memory while compressing also
            // end in onFailure.
            callback.onFailure(e);
        }

    }
}
