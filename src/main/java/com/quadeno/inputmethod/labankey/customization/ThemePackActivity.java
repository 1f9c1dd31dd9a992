/*
 * Screen for creating or editing a theme pack: the user picks at least two themes from a sectioned
 * grid and saves them under a name. The pack comes from saved state, an intent parcel or a
 * database id. ThemePackActivity$1 fills themes, selectedThemes, sectionTitles and themesBySection
 * on each start, and the adapters and listeners read and change these package-private fields
 * directly. Saving opens a dialog whose done button renders a thumbnail in ThemePackActivity$4 and
 * stores the pack in ThemePackActivity$7.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemePackActivity extends TransitionActivity implements View.OnClickListener {

    /**
     * Keys are prefixed with the class name. extraPackEditing holds the pack as edited so far, so
     * it survives recreation.
     */
    final static String extraPack = ThemePackActivity.class.getName() + ".extra.pack";
    final static String extraPackEditing = ThemePackActivity.class.getName() + ".extra.pack.editing";
    final static String extraPackId = ThemePackActivity.class.getName() + ".extra.pack.id";

    /**
     * A negative id means the pack is new and not yet stored. The id decides the title, whether
     * delete is offered, the dialog wording and whether saving inserts or updates.
     */
    ThemePackInfo packInfo;
    List<ThemeInfo> themes = new ArrayList<>();
    /**
     * Themes chosen for the pack, shared with both adapters. A save copies them into packInfo, and
     * up to three of them make the thumbnail.
     */
    List<ThemeInfo> selectedThemes = new ArrayList<>();
    List<String> sectionTitles = new ArrayList<>();
    /**
     * Maps a category title to its themes. Its keys match sectionTitles, which keeps the display
     * order that the HashMap lacks.
     */
    HashMap<String, List<ThemeInfo>> themesBySection = new HashMap<>();
    ThemePackActivity$ThemeAdapter themeAdapter;

    private ThemePackActivity$SelectedThemePreviewAdapter previewAdapter;
    private CustomDialog dialog;

    /**
     * Opens the editor for a stored pack by its id. themeInfo.id must parse as a long, otherwise
     * parseLong throws NumberFormatException.
     */
    public static void startForTheme(Activity activity, ThemeInfo themeInfo) {
        Intent intent = new Intent(activity, ThemePackActivity.class);
        intent.putExtra(extraPackId, Long.parseLong(themeInfo.id));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 19003);
    }

    public static void startForPack(Activity activity, ThemePackInfo info) {
        Intent intent = new Intent(activity, ThemePackActivity.class);
        intent.putExtra(extraPack, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 19002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the intent, so edits survive recreation. When no source
        // yields a pack, packInfo stays null and the activity finishes below.
        if (savedInstanceState != null && savedInstanceState.containsKey(extraPackEditing)) {
            packInfo = savedInstanceState.getParcelable(extraPackEditing);
        } else if (getIntent().hasExtra(extraPack)) {
            packInfo = getIntent().getParcelableExtra(extraPack);
        } else {
            final long packId = getIntent().getLongExtra(extraPackId, -1);
            if (packId != -1) {
                packInfo = CustomizationDb.getInstance(this).themePacks.get(packId);
            }
        }
        // Cancelled is the default result; only ThemePackActivity$7 replaces it, with RESULT_OK
        // after a successful save.
        setResult(RESULT_CANCELED);
        if (packInfo == null) {
            finish();
            return;
        }
        if (packInfo.id >= 0) {
            setTitle(R.string.edit_theme_pack);
        } else {
            setTitle(R.string.create_theme_pack);
        }
        setContentView(R.layout.a_theme_pack);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_done_white));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The theme list is reloaded on every start, so the grid is rebuilt when the screen comes
        // back into view.
        new ThemePackActivity$1(this).execute();
        // The tips dialog appears only while the preference flag is unset, and the flag is set
        // right after showing it. This dialog is a local, so onStop does not dismiss it.
        if (!PrefUtils.getBoolean(this, "SHARE_THEME_PACK_TIP_SHOWN", false)) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setView(LayoutInflater.from(this).inflate(R.layout.d_tips, null));
            dialog.setPositiveButton(R.string.got_it, null);
            dialog.show();
            PrefUtils.putBooleanSync(this, "SHARE_THEME_PACK_TIP_SHOWN", true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flushes both image loaders' caches and dismisses the save dialog; the dialog is rebuilt
        // on the next save.
        if (themeAdapter != null) {
            themeAdapter.imageLoader.flushCache();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (previewAdapter != null) {
            previewAdapter.imageLoader.flushCache();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only packInfo is saved. On recreation, selections that were never copied into it by a
        // save attempt are rebuilt from packInfo's themes by ThemePackActivity$1.
        outState.putParcelable(extraPackEditing, packInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_theme_pack_actions, menu);
        MenuItem remove = menu.findItem(R.id.action_delete);
        // Delete is offered only for packs already stored.
        remove.setVisible(packInfo.id >= 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button shows a done icon but still goes through the discard
                // confirmation.
                onBackPressed();
                return true;
            case R.id.action_save:
                // A pack needs at least two themes; with fewer, a toast is shown and no dialog
                // opens.
                if (selectedThemes.size() < 2) {
                    Toast.makeText(this, R.string.theme_pack_error, Toast.LENGTH_LONG).show();
                    return true;
                }
                // packInfo's themes are replaced with the current selection, in selection order,
                // before the dialog opens, so they are already changed in memory even if the
                // dialog is cancelled.
                packInfo.clearThemes();
                for (ThemeInfo themeInfo : selectedThemes) {
                    packInfo.addTheme(themeInfo);
                }
                View view = LayoutInflater.from(this).inflate(R.layout.i_save_theme_pack, null);
                final EditText text = view.findViewById(R.id.edt_file_name);
                text.setHint(R.string.theme_pack_name);
                text.setText(packInfo.name);
                text.setSelection(text.getText().length());
                ViewPager preview = view.findViewById(R.id.p_preview);
                // The preview adapter and its image cache are created once, then reused by later
                // save dialogs.
                if (previewAdapter == null) {
                    previewAdapter = new ThemePackActivity$SelectedThemePreviewAdapter(this);
                }
                preview.setAdapter(previewAdapter);
                // Pager height matches the preview thumbnail height. The negative page margin
                // makes neighbouring pages overlap the current one, and turning off padding
                // clipping keeps them visible.
                preview.getLayoutParams().height = previewAdapter.thumbnailHeight;
                preview.setOffscreenPageLimit(2);
                preview.setPageMargin(-getResources().getDimensionPixelOffset(R.dimen.theme_pack_preview_margin));
                preview.setClipToPadding(false);
                dialog = new CustomDialog(this);
                dialog.setView(view);
                dialog.setTitleText(getString(packInfo.id >= 0 ? R.string.edit_theme_pack : R.string.create_theme_pack));
                dialog.setNegativeButton(R.string.cancel, null);
                // Done renames the pack and starts thumbnail creation; cancel only closes the
                // dialog.
                dialog.setPositiveButton(R.string.done, new ThemePackActivity$4(this, text));
                text.addTextChangedListener(new ThemePackActivity$5(this, text));
                text.setImeActionLabel(getString(R.string.got_it), EditorInfo.IME_ACTION_DONE);
                text.setOnEditorActionListener(new ThemePackActivity$6(this, text));
                dialog.show();
                // Soft input mode is set once the dialog is shown, so the keyboard opens together
                // with it for typing the name.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return true;
            case R.id.action_select_all:
                // Works as a toggle: it selects every theme unless all are already selected, in
                // which case it clears the selection; e.g. 5 of 8 selected becomes all 8.
                if (selectedThemes.size() < themes.size()) {
                    selectedThemes.clear();
                    selectedThemes.addAll(themes);
                } else {
                    selectedThemes.clear();
                }
                if (themeAdapter != null) {
                    themeAdapter.notifyDataSetChanged();
                }
                return true;
            case R.id.action_delete:
                // The pack is deleted only once this dialog is confirmed, by ThemePackActivity$2.
                CustomDialog.showConfirmDialog(this, R.string.delete, R.string.delete_it, new ThemePackActivity$2(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, worded for editing or creating according to
        // packInfo.id. Confirming calls superOnBackPressed.
        CustomDialog.showConfirmDialog(this, R.string.back,
                packInfo.id >= 0 ? R.string.want_to_cancel_edit_theme_pack : R.string.want_to_cancel_create_theme_pack,
                new ThemePackActivity$3(this));
    }

    @Override
    public void onClick(View v) {

    }

    // Leaves the screen without the confirmation dialog shown by onBackPressed().
    void superOnBackPressed() {
        super.onBackPressed();
    }
}
