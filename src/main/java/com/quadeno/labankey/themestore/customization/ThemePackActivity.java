/*
 * Screen for creating or editing a theme pack. It shows the available themes in a sectioned grid,
 * lets the user tick themes, and on save asks for a name, renders a snapshot image and stores the
 * pack. The pack comes from saved state, a parcelable extra or a database id, in that order.
 * onStart reloads the theme list through an AsyncTask that fills allThemes, sectionKeys,
 * themesBySection and selectedThemes; the grid adapter, the preview pager and the cell holders all
 * read and change these directly. Saving runs through savePack, which hands the snapshot path to a
 * callback that writes the pack and leaves.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;
import com.quadeno.labankey.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThemePackActivity extends TransitionActivity implements View.OnClickListener {

    /**
     * Intent and saved-state keys are prefixed with the class name so they cannot clash with other
     * extras.
     */
    static final String EXTRA_PACK = ThemePackActivity.class.getName() + ".extra.pack";
    static final String EXTRA_PACK_ID = ThemePackActivity.class.getName() + ".extra.pack.id";
    static final String EXTRA_PACK_EDITING = ThemePackActivity.class.getName() + ".extra.pack.editing";

    /**
     * Opens the editor on a pack object (a new pack has id -1). The caller gets request code
     * 19003 back, RESULT_OK only after a save.
     */
    public static void startForPack(Activity activity, ThemePackInfo pack) {
        Intent intent = new Intent(activity, ThemePackActivity.class);
        intent.putExtra(ThemePackActivity.EXTRA_PACK, pack);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 19003);
    }

    /**
     * The theme's id string must parse as a long, or NumberFormatException is thrown here; the
     * pack itself is loaded from the database in onCreate.
     */
    public static void start(FragmentActivity activity, ThemeInfo theme) {
        Intent intent = new Intent(activity, ThemePackActivity.class);
        long id = Long.parseLong(theme.themeId);
        intent.putExtra(ThemePackActivity.EXTRA_PACK_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,
                19003);
    }

    /**
     * The pack being edited; a negative id means it is not stored yet, which decides the titles,
     * the delete item, and whether a save inserts or updates.
     */
    ThemePackInfo pack;

    /**
     * Shared state filled by the loader task: sectionKeys holds app labels in first-seen order,
     * themesBySection maps each label to its themes, and selectedThemes holds the ticked themes.
     */
    HashMap<String, ArrayList<ThemeInfo>> themesBySection;
    List allThemes;
    ArrayList selectedThemes;
    ArrayList sectionKeys;
    ThemePackActivity$ThemeAdapter themeAdapter;
    private CustomDialog dialog;
    private ThemePackActivity$SelectedThemePreviewAdapter previewAdapter;

    @Override
    public final void onClick(View v) {
    }

    public ThemePackActivity() {
        allThemes = new ArrayList();
        selectedThemes = new ArrayList();
        sectionKeys = new ArrayList();
        themesBySection = new HashMap();
    }

    @Override
    public final void onBackPressed() {
        // Back never leaves directly: it shows a confirm dialog with listener type 1, whose text
        // depends on whether the pack is already stored.
        int message = pack.id >= 0 ? R.string.leave_theme_pack : R.string.want_to_save_theme_pack;
        CustomDialog.showConfirmDialog(this, R.string.alert, message, new ThemePackDialogListener(this, 1));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent so that edits survive recreation; after that come the
        // parcelable pack extra and then a database lookup by id.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_PACK_EDITING)) {
            pack = savedInstanceState.getParcelable(EXTRA_PACK_EDITING);
        } else if (getIntent().hasExtra(EXTRA_PACK)) {
            pack = getIntent().getParcelableExtra(EXTRA_PACK);
        } else {
            long id = getIntent().getLongExtra(EXTRA_PACK_ID, -1);
            if (id != -1) {
                pack = CustomizationDb.getInstance(this).themePack.getThemePack(id);
            }
        }

        // Set before anything else so that every exit not passing through the save callback
        // reports a cancel, including the immediate finish when no pack was found.
        setResult(RESULT_CANCELED);
        if (pack == null) {
            finish();
        } else {
            if (pack.id >= 0) {
                setTitle(R.string.edit_pack);
            } else {
                setTitle(R.string.create_pack);
            }
            setContentView(R.layout.theme_pack);
            setSupportActionBar(findViewById(R.id.theme_pack_toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_close);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.theme_pack, menu);
        MenuItem delete = menu.findItem(R.id.delete);
        // Delete is shown only for a pack that is already stored.
        delete.setVisible(pack.id >= 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_select_all:
                // Acts as a toggle: if any theme is unselected, all themes become selected; if all
                // are selected, the selection is cleared.
                if (selectedThemes.size() < allThemes.size()) {
                    selectedThemes.clear();
                    selectedThemes.addAll(allThemes);
                } else {
                    selectedThemes.clear();
                }
                if (themeAdapter!=null) themeAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_save:
                // A pack needs at least two themes; with fewer, only a toast is shown and the pack
                // is left unchanged.
                if (selectedThemes.size() < 2) {
                    Toast.makeText(this, R.string.minimum_two_themes, Toast.LENGTH_LONG).show();
                    return true;
                }
                // The pack's theme list is rebuilt in selection order before the name dialog
                // opens.
                pack.clearThemes();
                for (Iterator iterator = selectedThemes.iterator(); iterator.hasNext(); pack.addTheme((ThemeInfo) iterator.next())) ;

                View view = LayoutInflater.from(this).inflate(R.layout.theme_name_dialog, null);
                final EditText editText = view.findViewById(R.id.edit_theme_name);
                editText.setHint(R.string.theme_set_name_hint);
                editText.setText(pack.label);
                editText.setSelection(editText.getText().length());
                final ViewPager viewPager = view.findViewById(R.id.theme_pager);
                // The preview adapter is created once and reused on later saves, keeping its image
                // cache.
                if (previewAdapter == null) {
                    previewAdapter = new ThemePackActivity$SelectedThemePreviewAdapter(this);
                }
                viewPager.setAdapter(previewAdapter);
                // The pager height matches one preview; a negative page margin, with two pages
                // kept on each side, lets neighbouring previews show at the edges.
                viewPager.getLayoutParams().height = previewAdapter.itemHeight;
                viewPager.setOffscreenPageLimit(2);
                viewPager.setPageMargin(-getResources().getDimensionPixelOffset(R.dimen.default_margin));
                viewPager.setClipToPadding(false);
                dialog = new CustomDialog(this);
                dialog.setCustomView(view);
                dialog.setDialogTitle(getString(pack.id >= 0 ? R.string.edit_pack : R.string.create_pack));
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setPositiveButton(R.string.done, new ThemeNameConfirmListener(this, editText));
                editText.addTextChangedListener(new ThemePackActivity$2(editText));
                editText.setImeActionLabel(getString(R.string.ok), EditorInfo.IME_ACTION_DONE);
                editText.setOnEditorActionListener(new ThemePackEditorActionListener(this, editText));
                dialog.show();
                // Forces the keyboard open so the name field can be typed into right away.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return true;

            case R.id.delete:
                CustomDialog.showConfirmDialog(this, R.string.delete_pack_dlg_txt, R.string.want_to_delete_theme_set, new ThemePackDialogListener(this, 0));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PACK_EDITING, pack);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reloads the theme list and rebuilds the
        // adapter.
        new ThemePackActivity$1(this).execute();

        // The tip is shown only once: the flag is written synchronously right after the tip is
        // shown.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SHARE_THEME_PACK_TIP_SHOWN", false)) {
            CustomDialog dialog = new CustomDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.theme_pack_tip, null);
            dialog.setCustomView(view);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.show();
            PrefUtils.putBooleanSync(this, "SHARE_THEME_PACK_TIP_SHOWN", true);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Both image caches are cleared in the background when the screen is hidden, and an open
        // name dialog is dismissed so it does not outlive the window.
        if (themeAdapter != null) {
            themeAdapter.imageLoader.clearCacheInBackground();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (previewAdapter != null) {
            previewAdapter.imageLoader.clearCacheInBackground();
        }
    }

    /** Lets helper classes leave the screen without the confirmation dialog. */
    static void callSuperOnBackPressed(ThemePackActivity themePackActivity) {
        themePackActivity.superOnBackPressed();
    }

    /**
     * Notifies the settings of the pack change, removes the pack from the favourites, saves the
     * pack, tells listeners to refresh and leaves without confirmation.
     */
    public static void saveAndClose(ThemePackActivity themePackActivity) {
        SettingsValues.onThemePackChanged(themePackActivity, themePackActivity.pack);
        DBHelper.getInstance(themePackActivity).removeFavoriteTheme(themePackActivity.pack.toThemeInfo(themePackActivity));
        CustomizationDb.getInstance(themePackActivity).themePack.saveThemePack(themePackActivity.pack);
        ThemeDownloadManager.getInstance(themePackActivity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
        themePackActivity.superOnBackPressed();
    }

    public static void finishWithoutConfirm(ThemePackActivity themePackActivity) {
        themePackActivity.superOnBackPressed();
    }

    public static void savePack(final ThemePackActivity themePackActivity, EditText editText) {
        // The name comes straight from the field, which the text watcher has already capped at 30
        // characters.
        themePackActivity.pack.label = editText.getText().toString();
        ThemePackActivity$3 callback = new ThemePackActivity$3(themePackActivity);

        // Any older snapshot file is deleted first; a malformed URI is only printed, and the save
        // continues.
        if (!TextUtils.isEmpty(themePackActivity.pack.snapshot)) {
            try {
                new File(new URI(themePackActivity.pack.snapshot)).delete();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Selected themes are taken in allThemes order rather than in tap order, so the snapshot
        // uses the first three selected themes as they are listed in the grid.
        ArrayList arrayList = new ArrayList();
        for (Object obj : themePackActivity.allThemes) {
            if (themePackActivity.selectedThemes.contains(obj))
                arrayList.add(obj);
        }

        // The snapshot shows the first three selected themes overlapping each other.
        Resources resources = themePackActivity.getResources();
        Paint paint = new Paint();
        paint.setDither(true);
        Bitmap bitmap = Bitmap.createBitmap(600, 360, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < arrayList.size(); i++) {
            if (i >= 3) {
                break;
            }
            // Each theme image is loaded at 600x360, drawn and recycled at once, so at most one
            // extra bitmap is alive besides the canvas.
            Bitmap b = ThemeImageLoader.loadExternalThemeImage(themePackActivity, resources, (ThemeInfo) arrayList.get(i), 600, 360);
            // Each image fills a 640x360 rect shifted 120 px right of the previous one: i=0 covers
            // 0..640, i=1 covers 120..760, i=2 covers 240..880. Whatever lies past 600 is cut off.
            canvas.drawBitmap(b, null, new Rect((20 * i) + i * 100, 0, (20 * i) + (i * 100) + 640, 360), paint);
            b.recycle();
        }
        try {
            File outputDir = themePackActivity.getFilesDir();
            // The file is named after the current time in milliseconds and lives in the app's
            // private files directory.
            File outputFile = new File(outputDir, String.valueOf(System.currentTimeMillis()));
            outputFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
            bitmap.recycle();
            // onSuccess runs only after the JPEG is written; if an earlier step fails, the error
            // is printed, the pack is not saved and the screen stays open.
            callback.onSuccess(Uri.fromFile(outputFile).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Bypasses the overridden onBackPressed, which would show the confirm dialog again.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
