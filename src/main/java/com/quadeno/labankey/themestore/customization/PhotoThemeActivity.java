/*
 * Runs the photo theme editor. onCreate loads the CustomizationInfo from an intent extra or the
 * database, asks for gallery access and opens PhotoCropActivity. The crop result sets the
 * background photo and derives text and bar colours from the photo's dominant colour, and each
 * change rebuilds the demo keyboard through refreshPreview. Save captures a scaled JPEG snapshot
 * of a separately built keyboard, stores or updates the theme, applies it and finishes with
 * RESULT_OK, while cancel and back leave the RESULT_CANCELED set at startup. info, settings and
 * keyboard are set in onCreate and must exist before refreshPreview or captureSnapshot run.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.inputmethod.labankey.utils.DownloadUtils;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil;
import com.quadeno.labankey.DemoKeyboard;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Creates a keyboard theme with a photo as background.
 */
public class PhotoThemeActivity extends Activity implements View.OnClickListener {
    /**
     * Both extra keys are built from CustomizationActivity's class name, so a caller passing a
     * parcelled theme or its database id must use these same constants.
     */
    static final String EXTRA_CUSTOMIZATION = CustomizationActivity.class.getName().concat(".extra.customization");
    static final String EXTRA_CUSTOMIZATION_ID = CustomizationActivity.class.getName().concat(".extra.customization.id");
    /**
     * The theme being edited; colour picks, the crop result and the save path all write into it.
     */
    CustomizationInfo info;
    /**
     * 4 dp in pixels, set in onCreate; the colour adapter and its transparency layer read it for
     * swatch corners.
     */
    float cornerRadius;
    private SettingsValues settings;
    private DemoKeyboard keyboard;

    /** A colour picked in the colour picker dialog: the background colour. */
    public static void onColorPicked(PhotoThemeActivity activity, int color) {
        setBackgroundColor(activity, color);
    }

    /**
     * Stores value in info.keyTextColor, marks the key text colour as not the built-in default,
     * and rebuilds the preview so the change shows at once.
     */
    public static void setBackgroundColor(PhotoThemeActivity activity, int value) {
        activity.info.keyTextColor = value;
        activity.info.buildinKeyDefaultTxtColor = false;
        activity.refreshPreview();
    }

    /**
     * Serves as the posted retry in captureSnapshot, so the second pass finds the keyboard view
     * that the first pass built.
     */
    public static void runCapture(PhotoThemeActivity activity, CustomThemeUtils$SnapshotCallback callback) {
        activity.captureSnapshot(callback);
    }

    /**
     * Lets the confirm dialog's listener reach Activity.onBackPressed, which this class overrides
     * with the dialog itself.
     */
    public static void backPressFromInner(PhotoThemeActivity activity) {
        activity.callSuperOnBackPressed();
    }

    /**
     * Captures from R.id.screenshot_holder, not from the visible preview. On the first call that
     * holder has no demo keyboard view, so one is built with freshly loaded settings and the
     * capture is retried 100 ms later, after layout. The next call draws the view into its drawing
     * cache, then scales, writes and reports the result.
     */
    private void captureSnapshot(final CustomThemeUtils$SnapshotCallback callback) {
        ViewGroup out = this.findViewById(R.id.screenshot_holder);
        // no preview done previously
        if (out.findViewById(R.id.demo_keyboard_view) == null) {
            keyboard.enableFixedSize();
            keyboard.createThemedKeyboardView(this, out, SettingsValues.load(this), info);
            keyboard.hideSuggestionStrip(out);
            out.postDelayed(() -> runCapture(this, callback), 100);
        } else try {
            final View v = findViewById(R.id.screenshot_holder).findViewById(R.id.demo_keyboard_view);
            v.buildDrawingCache();
            Bitmap bitmap = v.getDrawingCache();
            // Width is capped at 600 px and height scales by the same ratio: a 1080x720 cache
            // gives a ratio of 600/1080 ≈ 0.556 and a 600x400 bitmap. Narrower bitmaps keep their
            // size.
            float targetWidth = Math.min(bitmap.getWidth(), 600);
            final float scaleRatio = targetWidth / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) (scaleRatio * bitmap.getHeight()), true);
            v.destroyDrawingCache();
            final File snapshot = new File(getFilesDir(), String.valueOf(System.currentTimeMillis()));
            snapshot.createNewFile();
            final FileOutputStream fos = new FileOutputStream(snapshot);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            bitmap.recycle();
            callback.onSuccess(Uri.fromFile(snapshot).toString());
        } catch (Throwable e) {
            callback.onError(e);
        }
    }


    @SuppressWarnings("SameParameterValue")
    public static void launch(Activity activity, final CustomizationInfo customizationInfo) {
        final Intent intent = new Intent(activity, PhotoThemeActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION, customizationInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 19001);
    }

    public final void refreshPreview() {
        // Both key width and key height increases take info.keySize, so every rebuild reflects the
        // theme's key size.
        this.settings.increaseKeyWidth = this.settings.increaseKeyHeight = info.keySize;
        final ViewGroup out = this.findViewById(R.id.preview_container);
        // Rebuilds the keyboard view in R.id.preview_container on each call, then shows the
        // suggestion strip and resets the height.
        keyboard.createThemedKeyboardView(this, out, this.settings, info);
        keyboard.showSuggestionStrip(out, true);
        keyboard.resetKeyboardHeight(out);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9001: result of the photo crop screen
        if (requestCode == 9001) {
            // A non-OK result or missing data counts as the user backing out of the crop screen,
            // which closes this editor too.
            if (resultCode == RESULT_OK && data != null) {
                View progressView = findViewById(R.id.progressbar);
                progressView.setVisibility(View.VISIBLE);
                Uri photoUri = data.getData();
                int photoDominantColor = data.getIntExtra("PhotoCropActivity.EXTRA.COLOR", 0);

                info.bgUri = photoUri.toString();
                info.bgOverlay = 25;
                info.popupBgColor = photoDominantColor;
                info.suggestionBgColor = photoDominantColor;
                // A dark dominant colour gives white suggestion and popup text; a light one gives
                // 0xFF333333.
                int defaultTextColor = Colors.isDark(photoDominantColor) ? Color.WHITE : 0xFF333333;
                info.suggestionTextColor = info.popupTextColor = defaultTextColor;
                // Key text, function-key text and space-key background are replaced only while
                // they hold white, 0xFF333333 or black, so a colour chosen earlier survives a new
                // photo.
                if (info.keyTextColor == Color.WHITE
                        || info.keyTextColor == 0xFF333333
                        || info.keyTextColor == Color.BLACK) {
                    info.keyTextColor = defaultTextColor;
                    info.buildinKeyDefaultTxtColor = false;
                }
                if (info.funcKeyTextColor == Color.WHITE
                        || info.funcKeyTextColor == 0xFF333333
                        || info.funcKeyTextColor == Color.BLACK) {
                    info.funcKeyTextColor = defaultTextColor;
                }
                if (info.spaceKeyBgColor == Color.WHITE
                        || info.spaceKeyBgColor == 0xFF333333
                        || info.spaceKeyBgColor == Color.BLACK) {
                    info.spaceKeyBgColor = defaultTextColor;
                }
                // The suggestion bar takes the dominant colour, passed with alpha argument 75 to
                // Colors.withAlpha.
                info.suggestionBgColor = Colors.withAlpha(info.suggestionBgColor, 75);
                // The final overlay is the crop screen's dim amount, or 0 when that extra is
                // absent, and it replaces the 25 set above.
                info.bgOverlay = data.getIntExtra("PhotoCropActivity.EXTRA.DIM_AMOUNT", 0);

                refreshPreview();
            } else {
                // Cancel by user
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Existing themes (customizationId >= 0) and new ones get different discard messages; only
        // confirming leaves the screen.
        CustomDialog.showConfirmDialog(this, R.string.discard_changes_title,
                info.customizationId >= 0 ? R.string.confirm_discard_changes : R.string.new_new_theme_discard_changes,
                (dialog, which) -> backPressFromInner(this));
    }

    @Override
    public final void onClick(View v) {
        // The listener is removed first so repeated taps cannot start a second save while a
        // capture is pending. It is restored when storage is short or the capture fails, and on
        // success the activity finishes.
        v.setOnClickListener(null);
        int vId = v.getId();
        if (vId == R.id.tv_save) {
            if (!DownloadUtils.hasEnoughInternalStorage()) {
                Toast.makeText(PhotoThemeActivity.this,
                        getString(R.string.msg_out_of_space), Toast.LENGTH_LONG).show();
                v.setOnClickListener(this);
                return;
            }

            // The previous snapshot file is deleted before the new capture starts; info.snapshot
            // has to be an absolute URI for new File(URI) to accept it.
            if (!TextUtils.isEmpty(info.snapshot)) {
                try {
                    File oldSnapshot = new File(new URI(info.snapshot));
                    oldSnapshot.delete();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            captureSnapshot(new CustomThemeUtils$SnapshotCallback() {
                @Override
                public void onSuccess(String snapshot) {
                    final PhotoThemeActivity activity = PhotoThemeActivity.this;
                    final CustomizationDb db = CustomizationDb.getInstance(activity);
                    activity.info.snapshot = snapshot;
                    // An existing theme is updated in place. A new one is inserted and the id that
                    // insert returns is kept in info, so from then on the theme counts as
                    // existing.
                    if (activity.info.customizationId >= 0) {
                        db.customThemes.updateTheme(activity.info);
                        db.customThemes.updateSnapshot(activity.info);
                    } else {
                        activity.info.customizationId = db.customThemes.insert(activity.info);
                        // log event
                        CounterLogger.count(activity.getApplicationContext(), "lbk_cpt");
                        FirebaseAnalytics.logEvent(activity, "lbk_create_theme_quick");
                    }

                    // Apply custom keyboard on success
                    SettingsValues.applyTheme(activity, activity.info.toThemeInfo());
                    Gamification.getInstance().onThemeSaved(activity);

                    // RESULT_OK replaces the RESULT_CANCELED set in onCreate, which tells the
                    // caller that a theme was saved.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onError(Throwable e) {
                    // A failed capture is logged, the screen stays open and save can be tapped again.
                    e.printStackTrace();
                    v.setOnClickListener(PhotoThemeActivity.this);
                }
            });
        } else if (vId == R.id.tv_cancel) {
            // Cancel deletes the file at the path of info.bgUri, the photo set from the crop
            // result, before closing; any failure is only logged.
            if (!TextUtils.isEmpty(info.bgUri)) {
                try {
                    File addedBgImage = new File(Uri.parse(info.bgUri).getPath());
                    addedBgImage.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults the result to cancelled, so every exit other than a successful save reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        cornerRadius = Utils.dpToPx(this, 4.0F);
        Intent intent = getIntent();
        // A parcelled theme takes precedence; otherwise the id extra is looked up, where -1 means
        // no id was given.
        if (intent.hasExtra(EXTRA_CUSTOMIZATION)) {
            this.info = (CustomizationInfo) getIntent().getParcelableExtra(EXTRA_CUSTOMIZATION);
        } else {
            long customizationId = getIntent().getLongExtra(EXTRA_CUSTOMIZATION_ID, -1L);
            if (customizationId != -1L) {
                this.info = CustomizationDb.getInstance(this).customThemes.find(customizationId, false);
            }
        }
        // Without a theme there is nothing to edit, so the activity closes before any view is set
        // up.
        if (this.info == null) {
            finish();
            return;
        }
        keyboard = new DemoKeyboard(this);
        // The preview keyboard has a fixed size and plays the theme's key sound; its settings are
        // given to createThemedKeyboardView.
        keyboard.enableFixedSize();
        keyboard.setLocale(this, info.sound);
        this.settings = SettingsValues.loadForSubtype(this, SubtypeSwitcher.getInstance().getCurrentSubtype());
        // In landscape the preview uses the default keyboard mode without the number row, the hint
        // row or a height offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            settings.keyboardModeResId = R.string.keyboard_mode_default;
            settings.numberRowEnabled = false;
            settings.hintRowEnabled = false;
            settings.heightOffset = 0;
        }
        setContentView(R.layout.activity_photo_theme);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        // Once gallery access is available the crop screen opens with request code 9001, whose
        // result onActivityResult handles.
        PermissionUtil.requestGalleryPermission(this,
                () -> startActivityForResult(new Intent(this, PhotoCropActivity.class), 9001));
        String title = getString(R.string.choose_color);
        final OnColorSelectedListener colorListener = color -> setBackgroundColor(this, color);
        PhotoThemeActivity$BackgroundColorAdapter adapter =
                new PhotoThemeActivity$BackgroundColorAdapter(this, Colors.DEFAULT_COLORS, title) {
                    @Override
                    public void onColorSelected(int color) {
                        colorListener.onColorSelected(color);
                        selectedPosition = -1;
                        // Adapter positions are offset by one because position 0 is the picker
                        // tile, so a match at colors[2] selects position 3.
                        for (int i = 0; i < colors.length; i++) {
                            if (color == colors[i]) {
                                selectedPosition = i + 1;
                                break;
                            }
                        }
                        // a color outside the list is shown first
                        if (selectedPosition < 0) {
                            colors = new int[defaultColors.length + 1];
                            colors[0] = color;
                            selectedPosition = 1;
                            System.arraycopy(defaultColors, 0, colors, 1, defaultColors.length);
                        }
                        notifyDataSetChanged();
                    }
                };
        RecyclerView colorList = (RecyclerView) findViewById(R.id.rv_colors);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(adapter);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant opens the crop screen with request 9001; a denial shows a message whose only
        // button closes the editor. An empty grantResults throws inside the try and is only
        // logged.
        if (requestCode == 1) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CounterLogger.count(this, "pms_gallery_acpt");
                    startActivityForResult(new Intent(this, PhotoCropActivity.class), 9001);
                } else {
                    CounterLogger.count(this, "pms_gallery_deny");
                    new AlertDialog.Builder(this, R.style.AlertDialogTheme).setMessage(R.string.msg_permission_gallery_denied)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> finish()).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
