/*
 * A keyboard theme editor screen. It keeps one CustomizationInfo as the theme being edited, and
 * every control on its option pages writes one field of it and then calls refreshPreview, which
 * rebuilds the preview keyboard through DemoKeyboard. onCreate takes the starting theme from saved
 * state, from the intent, or from the database, in that order. It also keeps a baseline copy, so
 * hasChanges can compare parcel bytes when the user leaves. Saving draws the preview container
 * into a PNG and passes the file to a callback; the saving flag blocks both save and back until
 * showSaveError clears it.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.DemoKeyboard;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.settings.ui.custom.MultiViewSwitcher;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The theme editor. It edits one CustomizationInfo (`customization`) on five pages: background,
 * keys, special keys, font, and sound and effect; the keyboard preview on top is rebuilt from it
 * after every change. Done takes a snapshot of the preview and stores the theme (see
 * CustomizationActivity$5); back asks whether to drop the changes.
 * Extras: EXTRA_CUSTOMIZATION (a CustomizationInfo to start from) or EXTRA_CUSTOMIZATION_ID (a
 * stored theme to edit); the EXTRA_SHARED_* extras when the theme comes from another user.
 */
public class CustomizationActivity extends TransitionActivity {
    /**
     * Each key is the class name plus a suffix. EXTRA_CUSTOMIZATION also keys the edited theme in
     * saved state, and with ".opened" appended it keys the baseline copy.
     */
    public static final String EXTRA_CUSTOMIZATION = CustomizationActivity.class.getName().concat(".extra.customization");
    public static final String EXTRA_CUSTOMIZATION_ID = CustomizationActivity.class.getName().concat(".extra.customization.id");
    public static final String EXTRA_SHARING_USER = CustomizationActivity.class.getName().concat(".extra.sharing_user");
    public static final String EXTRA_SHARED_ID = CustomizationActivity.class.getName().concat(".extra.shared_id");
    public static final String EXTRA_SHARED_NAME = CustomizationActivity.class.getName().concat(".extra.shared_name");
    public static final String EXTRA_SHARED_VERSION = CustomizationActivity.class.getName().concat(".extra.shared_version");

    /**
     * Request code of the gallery pick started by onUserBackgroundClick; onActivityResult acts
     * only on this code together with RESULT_OK and a data Uri.
     */
    static final int REQUEST_PICK_BACKGROUND = 9001;

    /** The theme being edited. */
    CustomizationInfo customization;
    /** The key settings before the current built-in key choice, restored when it is dropped. */
    CustomizationInfo savedInfo;
    /** The theme as it was opened, to tell whether anything changed. */
    private CustomizationInfo openedInfo;

    /**
     * Read from the sharing extras in onCreate; the strings are null and the version is 0 when the
     * editor was not opened through startWithSharedInfo.
     */
    String sharingUser;
    String sharedId;
    String sharedName;
    int sharedVersion;

    /**
     * Pixel radii set in onCreate as 4 dp and 6 dp times the display density, e.g. 8 and 12 px at
     * density 2.
     */
    float cornerRadius;
    float itemCornerRadius;

    /**
     * Both colours start as the theme's key text colour, and onKeyTextColorPicked sets both to the
     * picked colour; builtInKeySelected starts from buildinKeyEnabled and is then set by
     * setEditMode.
     */
    int customKeyTextColor;
    int builtInKeyTextColor;
    boolean builtInKeySelected;

    /**
     * The tab buttons carry their page index as a tag for this pager.
     */
    MultiViewSwitcher pagerView;
    DemoKeyboard demoKeyboard;
    /**
     * Holds the preview keyboard: getKeyboardView returns null while it is unset, and runCapture
     * draws this container into the snapshot.
     */
    private ViewGroup previewContainer;
    /**
     * True from save until showSaveError runs; while it is set, both save and onBackPressed return
     * at once, so a second tap cannot start a second snapshot.
     */
    private boolean saving;

    CustomizationActivity$FontAdapter fontAdapter;
    CustomizationActivity$SoundAdapter soundAdapter;
    CustomizationActivity$EffectAdapter fancyEffectAdapter;
    CustomizationActivity$BuiltInBgAdapter builtInBgAdapter;
    CustomizationActivity$UserBgAdapter backgroundAdapter;
    CustomizationActivity$BuiltInKeyAdapter builtInKeyAdapter;
    CustomizationActivity$BtnCustomBgAdapter customKeyAdapter;

    /**
     * One palette list per colour setting; all but the first two are built by colorList, which
     * gives each one its setting key and whether alpha is offered.
     */
    CustomizationActivity$BackgroundMainColorAdapter bgColorAdapter;
    CustomizationActivity$BGGradientColorAdapter bgGradientAdapter;
    CustomizationActivity$BackgroundColorAdapter keyBgColorAdapter;
    CustomizationActivity$BackgroundColorAdapter keyTextColorAdapter;
    CustomizationActivity$BackgroundColorAdapter keyStrokeColorAdapter;
    CustomizationActivity$BackgroundColorAdapter funcKeyBgAdapter;
    CustomizationActivity$BackgroundColorAdapter funcKeyStrokeAdapter;
    CustomizationActivity$BackgroundColorAdapter funcKeyTextAdapter;
    CustomizationActivity$BackgroundColorAdapter spaceKeyBgAdapter;
    CustomizationActivity$BackgroundColorAdapter spaceKeyStrokeAdapter;
    CustomizationActivity$BackgroundColorAdapter spaceKeyTextAdapter;
    CustomizationActivity$BackgroundColorAdapter suggestionBgAdapter;
    CustomizationActivity$BackgroundColorAdapter suggestionTextAdapter;
    CustomizationActivity$BackgroundColorAdapter popupBgAdapter;
    CustomizationActivity$BackgroundColorAdapter popupTextAdapter;

    /**
     * Created during construction, so they exist before onCreate attaches them: one item listener
     * for the sound and effect lists, one checked listener for the two special-key switches, and
     * one seek listener for the overlay bar and the five key bars.
     */
    final AdapterView.OnItemClickListener itemClickListener = new CustomizationActivity$11(this);
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CustomizationActivity$10(this);
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new CustomizationActivity$9(this);

    /** Opens the editor on a new theme built from info, for a result. */
    public static void startForResult(Activity activity, CustomizationInfo info, int requestCode) {
        // The theme travels as a Parcelable extra, and onCreate uses it unless saved state already
        // holds an edited copy.
        Intent intent = new Intent(activity, CustomizationActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION, info);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the editor on a stored theme. */
    public static void startForId(Context context, long customizationId) {
        // Only the id is passed; onCreate loads the theme itself from CustomizationDb.
        Intent intent = new Intent(context, CustomizationActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION_ID, customizationId);
        context.startActivity(intent);
    }

    /**
     * From the theme library: a custom theme is edited in place; any other theme starts a new
     * custom theme.
     */
    public static void startEditing(Context context, ThemeInfo theme) {
        // A custom theme's themeId must be a decimal long, or parseLong throws; a null or
        // non-custom theme opens the editor with no extras, so onCreate builds a default theme.
        if (theme != null && theme.isCustomization()) {
            startForId(context, Long.parseLong(theme.themeId));
        } else {
            context.startActivity(new Intent(context, CustomizationActivity.class));
        }
    }

    /** Opens the editor on a copy of a theme another user shared; saving stores it as a new version. */
    public static void startWithSharedInfo(Activity activity, CustomizationInfo info, String sharingUser,
                                           String sharedId, String sharedName, int sharedVersion) {
        // Along with the theme go the sharing user, the shared id, name and version, which
        // onCreate copies into the fields of the same names.
        Intent intent = new Intent(activity, CustomizationActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION, info);
        intent.putExtra(EXTRA_SHARING_USER, sharingUser);
        intent.putExtra(EXTRA_SHARED_ID, sharedId);
        intent.putExtra(EXTRA_SHARED_NAME, sharedName);
        intent.putExtra(EXTRA_SHARED_VERSION, sharedVersion);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Saved state comes first, so a recreated activity keeps its unsaved edits; then the
        // intent's theme; then a stored id, whose -1 default is never used because this branch
        // runs only when the extra exists.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CUSTOMIZATION)) {
            customization = savedInstanceState.getParcelable(EXTRA_CUSTOMIZATION);
        } else if (intent.hasExtra(EXTRA_CUSTOMIZATION)) {
            customization = intent.getParcelableExtra(EXTRA_CUSTOMIZATION);
        } else if (intent.hasExtra(EXTRA_CUSTOMIZATION_ID)) {
            customization = CustomizationDb.getInstance(this).customThemes
                    .getById(intent.getLongExtra(EXTRA_CUSTOMIZATION_ID, -1L), true);
        }
        // Every source may leave this null, for example with no extras at all or when getById
        // returns null; the editor then starts a new theme with id -1 and the default values.
        if (customization == null) {
            customization = new CustomizationInfo();
            customization.customizationId = -1L;
            customization.setDefaults(this);
        }
        // Absent extras give null strings and version 0.
        sharingUser = intent.getStringExtra(EXTRA_SHARING_USER);
        sharedId = intent.getStringExtra(EXTRA_SHARED_ID);
        sharedName = intent.getStringExtra(EXTRA_SHARED_NAME);
        sharedVersion = intent.getIntExtra(EXTRA_SHARED_VERSION, 0);
        // openedInfo is restored from saved state, so after a rotation the edits made so far still
        // count as changes; copying customization here would make them look unchanged.
        CustomizationInfo restoredOpened = savedInstanceState != null
                ? savedInstanceState.getParcelable(EXTRA_CUSTOMIZATION.concat(".opened")) : null;
        openedInfo = restoredOpened != null ? restoredOpened : new CustomizationInfo(customization);
        // Copying updateTime makes the two agree on that field when the editor opens, so it does
        // not by itself make hasChanges true.
        openedInfo.updateTime = customization.updateTime;
        savedInfo = new CustomizationInfo(customization);
        customKeyTextColor = customization.keyTextColor;
        builtInKeyTextColor = customization.keyTextColor;
        builtInKeySelected = customization.buildinKeyEnabled;

        // For example, at density 3 the radii are 12 and 18 px.
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        itemCornerRadius = 6 * density;

        setContentView(R.layout.activity_theme_customization);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sp_title_customization_theme);

        previewContainer = findViewById(R.id.keyboard_preview_container);
        // The demo keyboard is created before the pages because their listeners call
        // refreshPreview, which uses it; setLocale gets customization.sound as its second
        // argument.
        demoKeyboard = new DemoKeyboard(this);
        demoKeyboard.enableFixedSize();
        demoKeyboard.setLocale(this, customization.sound);

        pagerView = findViewById(R.id.group_opts_pager);
        pagerView.setPageChangeListener(new CustomizationActivity$8(this));
        LinearLayout tabs = findViewById(R.id.group_opts_tab_heading);
        View.OnClickListener tabListener = new CustomizationActivity$7(this);
        // Only Button children get a tag, counted from 0, so views between the tabs do not shift
        // the indexes; for example, children Button, divider, Button get tags 0 and 1.
        for (int i = 0, position = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof Button) {
                tab.setTag(position++);
                tab.setOnClickListener(tabListener);
            }
        }

        // Each setup method sets its controls from customization before attaching the listeners,
        // so the initial setProgress and setChecked calls do not report to them.
        setupBackgroundPage();
        setupKeyPage();
        setupSpecialKeyPage();
        setupFontAndSoundPage();
        // findViewById returns null when the layout has no such view, so the scroll listener is
        // added only if the view exists.
        NestedScrollView scrollView = findViewById(R.id.bg_opts_scroll);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new CustomizationActivity$1(this));
        }
        // After the pre-draw listener is added, showChild(0) opens the first page and
        // refreshControls shows or hides the option groups for the loaded theme.
        pagerView.getViewTreeObserver().addOnPreDrawListener(new CustomizationActivity$4(this));
        pagerView.showChild(0);
        refreshControls();
    }

    /**
     * Gives a list a horizontal, non-reversed layout and its adapter. The id must exist in the
     * layout, or setLayoutManager is called on null and throws.
     */
    private RecyclerView horizontalList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * key names the setting the list edits, allowAlpha goes to the adapter, and listener receives
     * every colour picked in this list.
     */
    private CustomizationActivity$BackgroundColorAdapter colorList(int id, String key, boolean allowAlpha,
                                                                 OnColorSelectedListener listener) {
        CustomizationActivity$BackgroundColorAdapter adapter =
                new CustomizationActivity$14(this, Colors.palette, allowAlpha, key, listener);
        horizontalList(id, adapter);
        return adapter;
    }

    /**
     * Picking a plain colour or a gradient empties bgUri, and picking a photo clears
     * hasBgGradient, so the last choice among image, colour and gradient is the one the theme
     * uses.
     */
    private void setupBackgroundPage() {
        builtInBgAdapter = new CustomizationActivity$BuiltInBgAdapter(this);
        horizontalList(R.id.builtin_bg_list, builtInBgAdapter);
        backgroundAdapter = new CustomizationActivity$UserBgAdapter(this);
        horizontalList(R.id.user_bg_list, backgroundAdapter);
        bgColorAdapter = new CustomizationActivity$13(this, Colors.palette, false, "bgColor",
                color -> onBackgroundColorPicked(this, color));
        horizontalList(R.id.bg_color_list, bgColorAdapter);
        bgGradientAdapter = new CustomizationActivity$15(this, ColorGradient.PRESETS,
                gradient -> onGradientColorPicked(this, gradient));
        horizontalList(R.id.bg_gradient_list, bgGradientAdapter);
        SeekBar overlay = findViewById(R.id.bg_overlay_seek_bar);
        // The overlay bar starts at the theme's bgOverlay, the same value onShadowColorPicked sets
        // from a colour's alpha.
        overlay.setProgress(customization.bgOverlay);
        overlay.setOnSeekBarChangeListener(seekBarListener);
        suggestionBgAdapter = colorList(R.id.suggestion_bg_color_list, "suggestionBgColor", true,
                color -> onSuggestionBarColorPicked(this, color));
        suggestionTextAdapter = colorList(R.id.suggestion_text_color_list, "suggestionTextColor", false,
                color -> onSuggestionTextColorPicked(this, color));
    }

    /**
     * Key page: built-in key sets, custom key images, and colour lists for key background, text,
     * stroke and popup.
     */
    private void setupKeyPage() {
        builtInKeyAdapter = new CustomizationActivity$BuiltInKeyAdapter(this);
        horizontalList(R.id.builtin_key_list, builtInKeyAdapter);
        customKeyAdapter = new CustomizationActivity$BtnCustomBgAdapter(this);
        horizontalList(R.id.custom_key_list, customKeyAdapter);
        keyBgColorAdapter = colorList(R.id.key_bg_color_list, "keyBgColor", true,
                color -> onKeyColorPicked(this, color));
        keyTextColorAdapter = colorList(R.id.key_text_color_list, "keyTextColor", false,
                color -> onKeyTextColorPicked(this, color));
        keyStrokeColorAdapter = colorList(R.id.key_stroke_color_list, "keyStrokeColor", true,
                color -> onKeyBorderColorPicked(this, color));
        popupBgAdapter = colorList(R.id.popup_bg_color_list, "popupBgColor", false,
                color -> onPopupColorPicked(this, color));
        popupTextAdapter = colorList(R.id.popup_text_color_list, "popupTextColor", false,
                color -> onPopupTextColorPicked(this, color));
        // Each row pairs a seek bar id with the theme value it starts at; all five report to
        // seekBarListener, like the overlay bar.
        int[][] seeks = {
                {R.id.key_radius_seek_bar, customization.cornerRadius},
                {R.id.key_size_seek_bar, customization.keySize},
                {R.id.shadow_blur_size_seek_bar, customization.shadowSize},
                {R.id.text_size_seek_bar, customization.textSize},
                {R.id.stroke_size_seek_bar, customization.strokeSize},
        };
        for (int[] seek : seeks) {
            SeekBar bar = findViewById(seek[0]);
            bar.setProgress(seek[1]);
            bar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * The switches start from hasFuncKey and hasSpaceKey; refreshControls shows the matching
     * colour groups only while these flags are on.
     */
    private void setupSpecialKeyPage() {
        CompoundButton funcSwitch = findViewById(R.id.has_func_key_switcher);
        funcSwitch.setChecked(customization.hasFuncKey);
        funcSwitch.setOnCheckedChangeListener(checkedChangeListener);
        CompoundButton spaceSwitch = findViewById(R.id.has_space_key_switcher);
        spaceSwitch.setChecked(customization.hasSpaceKey);
        spaceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        funcKeyBgAdapter = colorList(R.id.func_key_bg_color_list, "funcKeyBgColor", true,
                color -> onFunctionKeyColorPicked(this, color));
        funcKeyTextAdapter = colorList(R.id.func_key_text_color_list, "funcKeyTextColor", false,
                color -> onFunctionKeyTextColorPicked(this, color));
        // The stroke colours have no named handler, so these lambdas set the field and rebuild the
        // preview themselves.
        funcKeyStrokeAdapter = colorList(R.id.func_key_stroke_color_list, "funcKeyStrokeColor", true,
                color -> { customization.funcKeyStrokeColor = color; refreshPreview(); });
        spaceKeyBgAdapter = colorList(R.id.space_key_bg_color_list, "spaceKeyBgColor", true,
                color -> onActionKeyColorPicked(this, color));
        spaceKeyTextAdapter = colorList(R.id.space_key_text_color_list, "spaceKeyTextColor", false,
                color -> onActionKeyTextColorPicked(this, color));
        spaceKeyStrokeAdapter = colorList(R.id.space_key_stroke_color_list, "spaceKeyStrokeColor", true,
                color -> { customization.spaceKeyStrokeColor = color; refreshPreview(); });
    }

    private void setupFontAndSoundPage() {
        // On AsyncTask's thread pool executor, this task can run alongside other tasks instead of
        // waiting its turn on the serial executor.
        new CustomizationActivity$2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        GridView fontGrid = findViewById(R.id.font_grid_view);
        fontGrid.setOnScrollListener(new CustomizationActivity$3(this, fontGrid));
        ListView soundList = findViewById(R.id.sound_list_view);
        // Sound values come from a string array resource; each list is marked with the theme's
        // current value only after its adapter is set.
        soundAdapter = new CustomizationActivity$SoundAdapter(this,
                getResources().getStringArray(R.array.entry_sound_theme_op_out_values));
        soundList.setAdapter(soundAdapter);
        soundList.setOnItemClickListener(itemClickListener);
        soundAdapter.selectSound(customization.sound);
        ListView effectList = findViewById(R.id.fancy_effect_list_view);
        // Values and labels are separate arrays passed side by side.
        fancyEffectAdapter = new CustomizationActivity$EffectAdapter(this,
                getResources().getStringArray(R.array.fancy_effect_values),
                getResources().getStringArray(R.array.fancy_effect_labels));
        effectList.setAdapter(fancyEffectAdapter);
        effectList.setOnItemClickListener(itemClickListener);
        fancyEffectAdapter.selectItem(customization.fancyEffect);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the edited theme and the baseline are saved under the keys onCreate reads, so the
        // edits and change detection both survive recreation.
        outState.putParcelable(EXTRA_CUSTOMIZATION, customization);
        outState.putParcelable(EXTRA_CUSTOMIZATION.concat(".opened"), openedInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is rebuilt on every resume, including a return from the gallery picker.
        refreshPreview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, so unsaved changes still bring up the discard dialog.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Every other item goes to onToolbarMenuItemClick, which acts only on action_done; true is
        // returned either way.
        onToolbarMenuItemClick(this, item);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a snapshot save is running.
        if (saving) {
            return;
        }
        if (!hasChanges()) {
            super.onBackPressed();
            return;
        }
        // The positive button discards through onMainDialogClick, and the negative one saves
        // through onAlternateDialogClick.
        new AlertDialog.Builder(this)
                .setMessage(R.string.customization_discard_changes)
                .setPositiveButton(R.string.customization_discard, (dialog, which) -> onMainDialogClick(this))
                .setNegativeButton(R.string.customization_save, (dialog, which) -> onAlternateDialogClick(this))
                .show();
    }

    private boolean hasChanges() {
        // The themes are compared by their parcel bytes rather than field by field, so every field
        // writeToParcel writes counts and any field it omits never does. Both parcels are recycled
        // in the finally block, even if writing throws.
        Parcel a = Parcel.obtain();
        Parcel b = Parcel.obtain();
        try {
            customization.writeToParcel(a, 0);
            openedInfo.writeToParcel(b, 0);
            return !Arrays.equals(a.marshall(), b.marshall());
        } finally {
            a.recycle();
            b.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancellations and results without a Uri are ignored.
        if (requestCode == REQUEST_PICK_BACKGROUND && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A picked photo replaces any gradient, and the built-in list gets setSelected(-1), as
            // both image lists do in onBackgroundColorPicked.
            customization.bgUri = data.getData().toString();
            customization.hasBgGradient = false;
            builtInBgAdapter.setSelected(-1);
            // Through refreshControls, a content Uri, which does not start with pattern, makes the
            // shadow options show.
            onBackgroundImageChanged();
            refreshPreview();
        }
    }

    // ----- the preview

    /** The preview keyboard, rebuilt from customization; null until the keyboard is set up. */
    MainKeyboardView getKeyboardView() {
        // With no container there is nothing to build into; otherwise each call has
        // updateKeyboardView apply the current customization together with the shared
        // SettingsValues.
        if (previewContainer == null) {
            return null;
        }
        return demoKeyboard.updateKeyboardView(this, previewContainer, SettingsValues.getInstance(), customization);
    }

    /**
     * This method and the small wrappers below it all end in one of two things: rebuilding the
     * preview, or re-checking control visibility.
     */
    void refreshPreview() {
        getKeyboardView();
    }

    void applyChanges() {
        refreshPreview();
    }

    void applyCustomization() {
        refreshControls();
    }

    void applyThemeChanges() {
        refreshControls();
    }

    void updateKeyboardPreview() {
        refreshPreview();
    }

    static void refreshPreviewAfterSeek(CustomizationActivity activity) {
        activity.refreshPreview();
    }

    /** Shows or hides the controls that depend on the current choices. */
    void refreshControls() {
        // Each group follows a theme flag. The function and space key options show when those keys
        // are on, and the key colours only when no built-in key set is used. The shadow options
        // show only for a non-empty bgUri that does not start with pattern.
        setVisible(R.id.func_key_opts, customization.hasFuncKey);
        setVisible(R.id.space_key_opts, customization.hasSpaceKey);
        setVisible(R.id.key_color_choose_container, !customization.buildinKeyEnabled);
        setVisible(R.id.shadow_opts, !TextUtils.isEmpty(customization.bgUri) && !customization.bgUri.startsWith("pattern"));
    }

    /**
     * Ids missing from the layout are skipped, so a layout without one of these groups does not
     * crash.
     */
    private void setVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A built-in key set is being tried: the custom key colours are put aside until it is dropped. */
    void setEditMode(boolean editing) {
        // This goes by the editing flag rather than buildinKeyEnabled; a later refreshControls
        // call sets the key colour group again from the theme.
        builtInKeySelected = editing;
        setVisible(R.id.key_color_choose_container, !editing);
        refreshPreview();
    }

    /** A background image was chosen: the overlay and shadow controls now apply. */
    void onBackgroundImageChanged() {
        customization.hasBgGradient = false;
        refreshControls();
    }

    public void animateViewVisibility(View view, boolean visible) {
        // Returns for a null view or one already in the wanted state; for example, showing a
        // VISIBLE view returns at once, so repeated scroll events do not restart the fade.
        if (view == null || (view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        // A 200 ms alpha fade. When showing, the view is made visible first so the fade-in can be
        // seen; when hiding, it stays visible while fading and the view is handed to
        // CustomizationActivity$12.
        Animation animation = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new CustomizationActivity$12(this, view));
        }
        view.startAnimation(animation);
    }

    /** Brings the preview keyboard back into view when a list item is tried. */
    void showPreview(View preview, boolean visible) {
        animateViewVisibility(preview, visible);
    }

    /**
     * The options page scrolled: the shadow over a photo background shows while the page is
     * scrolled, and the header shows at the top and at the bottom of the page.
     */
    public static void handleScrollChange(CustomizationActivity activity, NestedScrollView scrollView,
                                          View shadow, View header, int scrollY) {
        // This uses the same photo test as refreshControls. At scrollY 0 the shadow hides and the
        // header shows. When scrolled to the very end, canScrollVertically(1) is false, so the
        // header shows again.
        String bgUri = activity.customization.bgUri;
        boolean photo = !TextUtils.isEmpty(bgUri) && !bgUri.startsWith("pattern");
        if (shadow != null) {
            activity.animateViewVisibility(shadow, photo && scrollY > 0);
        }
        if (header != null) {
            activity.animateViewVisibility(header, scrollY == 0 || !scrollView.canScrollVertically(1));
        }
    }

    static void setBarVisible(CustomizationActivity activity, View bar, boolean visible) {
        activity.animateViewVisibility(bar, visible);
    }

    static void setSwitcherVisible(CustomizationActivity activity, boolean visible) {
        activity.setVisible(R.id.border_switcher, visible);
    }

    static void setPageButtonsVisible(CustomizationActivity activity, boolean visible) {
        activity.setVisible(R.id.group_opts_tab_heading, visible);
    }

    /** The pages changed size: the preview takes the room that is left. */
    static void onLayoutChanged(CustomizationActivity activity) {
        refreshLayout(activity);
    }

    static void refreshLayout(CustomizationActivity activity) {
        // This only asks for a new layout pass; the preview's size is worked out in that pass.
        if (activity.previewContainer != null) {
            activity.previewContainer.requestLayout();
        }
    }

    static void access$7100(CustomizationActivity activity) {
        activity.onBackgroundImageChanged();
    }

    /** The add button of the user backgrounds: pick a photo from the gallery. */
    public static void onUserBackgroundClick(CustomizationActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_BACKGROUND);
    }

    // ----- colours picked in the lists and in the colour picker dialog

    public static void onBackgroundColorPicked(CustomizationActivity activity, int color) {
        // A plain colour replaces any image or gradient. Emptying bgUri also hides the shadow
        // options in refreshControls, and both image lists get setSelected(-1).
        activity.customization.bgColor = color;
        activity.customization.bgUri = "";
        activity.customization.hasBgGradient = false;
        activity.builtInBgAdapter.setSelected(-1);
        activity.backgroundAdapter.setSelected(-1);
        activity.refreshControls();
        activity.refreshPreview();
    }

    public static void onGradientColorPicked(CustomizationActivity activity, ColorGradient gradient) {
        // bgColor also takes the preset's baseColor, and bgUri is emptied so the gradient is not
        // hidden under an image.
        activity.customization.hasBgGradient = true;
        activity.customization.gradColors = gradient.colors;
        activity.customization.gradAngle = gradient.angle;
        activity.customization.bgColor = gradient.baseColor;
        activity.customization.bgUri = "";
        activity.refreshControls();
        activity.refreshPreview();
    }

    public static void onKeyColorPicked(CustomizationActivity activity, int color) {
        activity.customization.keyBgColor = color;
        activity.refreshPreview();
    }

    public static void onKeyTextColorPicked(CustomizationActivity activity, int color) {
        activity.customization.keyTextColor = color;
        // the picked colour, not the built-in key set's own one; a font, sound or effect tap puts
        // builtInKeyTextColor back as the text colour, so it takes the picked one too
        activity.customization.buildinKeyDefaultTxtColor = false;
        activity.builtInKeyTextColor = color;
        activity.customKeyTextColor = color;
        activity.refreshPreview();
    }

    public static void onKeyBorderColorPicked(CustomizationActivity activity, int color) {
        activity.customization.keyStrokeColor = color;
        activity.refreshPreview();
    }

    /** The key hints follow the key text colour in this theme model. */
    public static void onHintTextColorPicked(CustomizationActivity activity, int color) {
        onKeyTextColorPicked(activity, color);
    }

    public static void onFunctionKeyColorPicked(CustomizationActivity activity, int color) {
        activity.customization.funcKeyBgColor = color;
        activity.refreshPreview();
    }

    public static void onFunctionKeyTextColorPicked(CustomizationActivity activity, int color) {
        activity.customization.funcKeyTextColor = color;
        activity.refreshPreview();
    }

    /** The action (space) key colours. */
    public static void onActionKeyColorPicked(CustomizationActivity activity, int color) {
        activity.customization.spaceKeyBgColor = color;
        activity.refreshPreview();
    }

    public static void onActionKeyTextColorPicked(CustomizationActivity activity, int color) {
        activity.customization.spaceKeyTextColor = color;
        activity.refreshPreview();
    }

    /** A pressed key shows in the popup colour. */
    public static void onPressedKeyColorPicked(CustomizationActivity activity, int color) {
        onPopupColorPicked(activity, color);
    }

    public static void onSuggestionBarColorPicked(CustomizationActivity activity, int color) {
        activity.customization.suggestionBgColor = color;
        activity.refreshPreview();
    }

    public static void onSuggestionTextColorPicked(CustomizationActivity activity, int color) {
        activity.customization.suggestionTextColor = color;
        activity.refreshPreview();
    }

    public static void onPopupColorPicked(CustomizationActivity activity, int color) {
        activity.customization.popupBgColor = color;
        activity.refreshPreview();
    }

    public static void onPopupTextColorPicked(CustomizationActivity activity, int color) {
        activity.customization.popupTextColor = color;
        activity.refreshPreview();
    }

    /** The shadow over a background photo. */
    public static void onShadowColorPicked(CustomizationActivity activity, int color) {
        // Only the picked colour's alpha, 0 to 255, is kept as the overlay strength, and the RGB
        // part is dropped; for example, 0x80000000 gives 128.
        activity.customization.bgOverlay = Color.alpha(color);
        activity.refreshPreview();
    }

    // ----- saving

    public static void onToolbarMenuItemClick(CustomizationActivity activity, MenuItem item) {
        // Done is the only toolbar item acted on; it starts the same save as the dialog.
        if (item.getItemId() == R.id.action_done) {
            activity.save();
        }
    }

    /** The discard dialog's main button: leave without saving. */
    public static void onMainDialogClick(CustomizationActivity activity) {
        // RESULT_CANCELED with no data tells a caller that started this editor for a result that
        // nothing was stored.
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    /** The discard dialog's other button: save, then leave. */
    public static void onAlternateDialogClick(CustomizationActivity activity) {
        activity.save();
    }

    public static void onMainViewClick(CustomizationActivity activity) {
        activity.save();
    }

    public static void onAlternateViewClick(CustomizationActivity activity) {
        // This view button discards, like the dialog's main button.
        onMainDialogClick(activity);
    }

    private void save() {
        // The guard blocks a second save while one runs; saving stays true after a successful
        // capture, and in this file only showSaveError sets it back to false.
        if (saving) {
            return;
        }
        saving = true;
        runCapture(this, new CustomizationActivity$5(this));
    }

    /**
     * Draws the preview keyboard into a PNG in the files dir and hands its path to the callback
     * (on the main thread).
     */
    static void runCapture(CustomizationActivity activity, CustomThemeUtils$SnapshotCallback callback) {
        View preview = activity.previewContainer;
        // A missing preview, or one not yet laid out with a width or height of 0, fails through
        // onError instead of reaching createBitmap, which rejects zero sizes.
        if (preview == null || preview.getWidth() <= 0 || preview.getHeight() <= 0) {
            callback.onError(new IllegalStateException("no preview to capture"));
            return;
        }
        try {
            // ARGB_8888 takes 4 bytes a pixel, so a 1080 by 600 preview needs about 2.6 MB. PNG
            // ignores the quality value of 100.
            Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
            preview.draw(new Canvas(bitmap));
            // If the folder cannot be made, the FileOutputStream constructor throws and the catch
            // passes that to onError. Names carry the current time in milliseconds, so saves in
            // different milliseconds never share a file.
            File dir = new File(activity.getFilesDir(), "snapshots");
            dir.mkdirs();
            File file = new File(dir, "theme_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmap.recycle();
            // try-with-resources has closed the stream by this point, so the PNG is complete when
            // onSuccess receives its file Uri string.
            callback.onSuccess(Uri.fromFile(file).toString());
        } catch (Exception | OutOfMemoryError e) {
            callback.onError(e);
        }
    }

    static void showSaveError(CustomizationActivity activity) {
        // Clearing saving lets the user press Done again or go back.
        activity.saving = false;
        Toast.makeText(activity, R.string.customization_save_error, Toast.LENGTH_SHORT).show();
    }

    static void finishWithResult(CustomizationActivity activity) {
        Intent data = new Intent();
        // The result carries the theme's id as customization holds it when this runs.
        data.putExtra(EXTRA_CUSTOMIZATION_ID, activity.customization.customizationId);
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    /** The theme being edited, as the theme list shows it. */
    ThemeInfo toThemeInfo() {
        return customization.toThemeInfo();
    }
}
