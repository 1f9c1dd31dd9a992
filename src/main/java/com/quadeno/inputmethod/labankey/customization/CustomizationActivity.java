/*
 * Runs an editor for one keyboard theme, held in the CustomizationInfo field userEditing, which
 * the pickers, seek bars, switches and grids on the screen write into directly. onCreate takes the
 * theme from saved state, from an intent extra or from a database id, then wires the controls and
 * builds a DemoKeyboard preview. onResume copies the model back into the widgets through
 * bindInfoToViews and redraws the preview. Most edits call showKeyboardPreview to update the
 * current preview, while background changes call showAltKeyboardPreview, which builds it again.
 * Saving renders a second keyboard into a JPEG file, stores that file's URI on the model and
 * returns the model to the caller with RESULT_OK; delete returns the same model with RESULT_OK
 * after a confirmation.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.drawable.animated.AnimatedDrawable;
import com.quadeno.inputmethod.labankey.DemoKeyboard;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.inputmethod.labankey.customization.colorpicker.OnColorSelectedListener;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.settings.ui.custom.MultiViewSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class CustomizationActivity extends TransitionActivity {

    /**
     * The keys are prefixed with the class name so they can't clash with other extras.
     * EXTRA_CUSTOMIZATION carries a whole parcelable model, EXTRA_CUSTOMIZATION_ID carries a
     * database id that onCreate loads, and EXTRA_CUSTOMIZATION_EDITING is written only to the
     * saved-instance bundle.
     */
    private static final String EXTRA_CUSTOMIZATION = CustomizationActivity.class.getName() + ".extra.customization";
    private static final String EXTRA_CUSTOMIZATION_ID = CustomizationActivity.class.getName() + ".extra.customization.id";
    private static final String EXTRA_CUSTOMIZATION_EDITING = CustomizationActivity.class.getName() + ".extra.customization.editing";
    private static final String EXTRA_EMAIL = CustomizationActivity.class.getName() + ".extra.email";
    private static final String EXTRA_SHARED_ID = CustomizationActivity.class.getName() + ".extra.mSharedId";
    private static final String EXTRA_VERSION = CustomizationActivity.class.getName() + ".extra.mVersion";
    private static final String EXTRA_NAME = CustomizationActivity.class.getName() + ".extra.mName";
    /**
     * Set when a save starts and cleared only when the snapshot fails, so extra taps on done do
     * nothing while a capture is pending.
     */
    boolean isSaving = false;
    /**
     * The model being edited. Listeners change it in place, and the same object is put into the
     * result intent. If onCreate cannot find one, the activity finishes at once.
     */
    CustomizationInfo userEditing;
    CustomizationInfo lastInfo;
    /**
     * Renders the live preview into keyboardContainer and, during a save, the snapshot keyboard
     * into keyboardContainer2.
     */
    DemoKeyboard demoKeyboard;
    private ViewGroup keyboardContainer;
    /**
     * Settings used only by the preview. Its two radius fields are copied from the model before
     * each render.
     */
    private SettingsValues settingsValues;

    MultiViewSwitcher viewSwitcher;

    private BackgroundColorAdapter primaryColorAdapter;
    private BGGradientColorAdapter gradientAdapter;
    private BackgroundColorAdapter shadowColorAdapter;
    private BackgroundColorAdapter strokeColorAdapter;

    private BackgroundColorAdapter highlightColorAdapter;

    private BackgroundColorAdapter keyTextColorAdapter;
    private BackgroundColorAdapter keyIconAltColorAdapter;
    private BackgroundColorAdapter keyIconColorAdapter;
    private BackgroundColorAdapter functionKeyColorAdapter;

    FontAdapter fontAdapter;
    /**
     * 4dp converted to pixels. It is used as the toggle toolbar's elevation once the content under
     * it has scrolled.
     */
    float dpMargin;
    /**
     * Text color picked for built-in key styles. On save it is copied into userEditing.textColor
     * only when builtInKey is set.
     */
    int selectedColor;
    /**
     * Keeps the previous selectedColor while applyColor swaps white for a contrast color. A value
     * of 0 means nothing is kept.
     */
    private int savedColor;
    /**
     * Mirrors the text color most recently chosen or applied. It is set together with
     * selectedColor in each path that changes it.
     */
    int previewColor;
    /**
     * Set in onCreate from userEditing.builtInKey, for both stored and new themes.
     */
    boolean isBuiltInSelected;

    BuiltInBgAdapter builtInBgAdapter;
    UserBgAdapter userBgAdapter;
    SoundAdapter soundAdapter;
    EffectAdapter effectAdapter;
    BuiltInKeyAdapter builtInKeyAdapter;
    BtnCustomBgAdapter btnCustomBgAdapter;

    BackgroundColorAdapter textColorAdapter;

    BackgroundColorAdapter suggestionColorAdapter;
    BackgroundColorAdapter bgAltColorAdapter;
    BackgroundColorAdapter spaceColorAdapter;

    BackgroundColorAdapter hintColorAdapter;
    BackgroundColorAdapter enterColorAdapter;

    BackgroundColorAdapter keyBorderColorAdapter;

    /**
     * These four fields are filled only from the startWithInfo extras. themeVersion falls back to
     * -1 when the extra is absent.
     */
    String email;
    String sharedId;
    String themeName;
    int themeVersion;

    /**
     * theme.id must parse as a long, or Long.parseLong throws before anything starts. onCreate
     * then loads the row through CustomizationDb. The request code is fixed at 19003.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance by finishing the activities above it.
     */
    public static void startForTheme(Activity activity, ThemeInfo theme) {
        Intent intent = new Intent(activity, CustomizationActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION_ID, Long.parseLong(theme.id));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 19003);
    }

    /**
     * Passes the whole model as a parcelable. The caller gets the edited model back in its
     * onActivityResult under the given requestCode.
     */
    public static void startForResult(Activity activity, CustomizationInfo info, int requestCode) {
        Intent intent = new Intent(activity, CustomizationActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses startActivity, not startActivityForResult, so the result that save or delete sets is
     * not delivered back to this caller.
     */
    public static void startWithInfo(Activity context, CustomizationInfo info, String email, String sharedId, String themeName, int version) {
        Intent intent = new Intent(context, CustomizationActivity.class);
        intent.putExtra(EXTRA_CUSTOMIZATION, info);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_SHARED_ID, sharedId);
        intent.putExtra(EXTRA_NAME, themeName);
        intent.putExtra(EXTRA_VERSION, version);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked first so that edits survive recreation. The intent extras are
        // read only when no saved model exists.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_CUSTOMIZATION_EDITING)) {
            userEditing = savedInstanceState.getParcelable(EXTRA_CUSTOMIZATION_EDITING);
        } else if (getIntent().hasExtra(EXTRA_CUSTOMIZATION)) {
            userEditing = getIntent().getParcelableExtra(EXTRA_CUSTOMIZATION);
            email = getIntent().getStringExtra(EXTRA_EMAIL);
            sharedId = getIntent().getStringExtra(EXTRA_SHARED_ID);
            themeName = getIntent().getStringExtra(EXTRA_NAME);
            themeVersion = getIntent().getIntExtra(EXTRA_VERSION, -1);
        } else {
            // -1 stands for "no id". When the extra is missing, userEditing stays null and the
            // activity finishes below.
            long customizationId = getIntent().getLongExtra(EXTRA_CUSTOMIZATION_ID, -1);
            if (customizationId != -1) {
                userEditing = CustomizationDb.getInstance(this).dao.getById(customizationId, false);
            }
        }

        // The result starts as cancelled, so leaving by back or finish reports RESULT_CANCELED
        // unless save or delete replaces it.
        setResult(RESULT_CANCELED);

        if (userEditing == null) {
            finish();
            return;
        }

        // A non-negative id marks a stored theme and a negative id marks a new one. The same test
        // controls whether the delete menu item shows and which back message is used.
        if (userEditing.id >= 0) {
            setTitle(R.string.customizeTheme);
        } else {
            setTitle(R.string.creatTheme);
        }

        // Init some necessary variables for running Keyboard simulator
        SubtypeSwitcher.init(this);
        // SubtypeSwitcher has to be initialised on the line above before getInstance can supply
        // the locale for these preview settings.
        settingsValues = SettingsValues.create(this, SubtypeSwitcher.getInstance().getCurrentLocale());
        settingsValues.previewMode = true;

        // In landscape the preview switches to a fixed keyboard mode resource. It also turns off
        // the number row and the toolbar and clears the height offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            settingsValues.keyboardModeRes = 2131821042;
            settingsValues.numberRowEnabled = false;
            settingsValues.toolbarEnabled = false;
            settingsValues.heightOffset = 0;
        }

        setContentView(R.layout.customization_activity_content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));

        // The second toolbar, toggle_toolbar, slides over the main one through animateToolbar. Its
        // navigation icon slides it away without committing anything.
        toolbar = findViewById(R.id.toggle_toolbar);
        toolbar.setTitle(R.string.cropSelection);
        toolbar.setTitleTextColor(Color.WHITE);

        // mutate() gives this drawable its own state, so the white color filter does not carry
        // over to other uses of the same resource, such as the main toolbar's up indicator.
        Drawable icBack = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp).mutate();
        icBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        toolbar.setNavigationIcon(icBack);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateToolbar(false);
            }
        });

        toolbar.inflateMenu(R.menu.menu_customize);
        toolbar.getMenu().findItem(R.id.action_done).setIcon(R.drawable.ic_done_white_theme);
        // Any item in this toolbar's menu slides it away and calls refreshCustomState(true). Back
        // calls the same method with false instead.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                animateToolbar(false);
                btnCustomBgAdapter.refreshCustomState(true);
                return true;
            }
        });

        dpMargin = Utils.dpToPx(this, 4);

        viewSwitcher = findViewById(R.id.viewSwitcher);
        viewSwitcher.setPageChangeListener(mPageChangeListener);
        // Called by hand so the first tab is drawn as selected before any page change event
        // arrives.
        mPageChangeListener.onPageSelected(0);

        // init tabs
        LinearLayout layoutTabs = findViewById(R.id.tabs);
        // Each tab's tag is its index. tabClickListener reads the tag and compares it with 0.
        for (int i = 0; i < layoutTabs.getChildCount(); i++) {
            layoutTabs.getChildAt(i).setTag(i);
            layoutTabs.getChildAt(i).setOnClickListener(tabClickListener);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On screens taller than 16:9 the switcher fills the parent's height. For example, 2340 /
        // 1080 ≈ 2.17, which is more than 16 / 9 ≈ 1.78.
        if (metrics.heightPixels / (float) metrics.widthPixels > 16 / 9f) {
            viewSwitcher.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewSwitcher.setLayoutParams(viewSwitcher.getLayoutParams());
        }

        ((SeekBar) findViewById(R.id.seekDimAmount)).setOnSeekBarChangeListener(seekBarListener);

        RecyclerView builtInBgList = findViewById(R.id.builtInBgList);
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        builtInBgList.setLayoutManager(manager);
        builtInBgList.setHasFixedSize(true);
        // Each grid in this activity uses five columns. The adapters receive the activity, and the
        // shown code does not show what they call back on it.
        builtInBgList.setAdapter(builtInBgAdapter = new BuiltInBgAdapter(this));

        RecyclerView userBgList = findViewById(R.id.userBgList);
        GridLayoutManager manager2 = new GridLayoutManager(this, 5);
        userBgList.setLayoutManager(manager2);
        userBgList.setHasFixedSize(true);
        userBgList.setAdapter(userBgAdapter = new UserBgAdapter(this));

        // createColorAdapter builds a horizontal picker. The primary color sets backgroundColor
        // and rebuilds the whole preview with showAltKeyboardPreview, because the keyboard
        // background changes.
        primaryColorAdapter = createColorAdapter(R.id.primaryColorList, Colors.palette, false, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Primary color
                userEditing.backgroundColor = color;
                showAltKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        // Add background gradient color adapter
        ColorGradient[] mappings = CustomThemeUtils.BG_GRADIENT_PRESETS;
        // The gradient presets write the same backgroundColor field as the primary palette, so
        // whichever was chosen last wins.
        OnBackgroundSelectedListener listener = new OnBackgroundSelectedListener() {
            @Override
            public void onBackgroundSelected(int color) {
                userEditing.backgroundColor = color;
                showAltKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        };

        BGGradientColorAdapter adapter = new BGGradientColorAdapter(mappings, listener);
        RecyclerView bgGradientList = findViewById(R.id.bgGradientList);
        GridLayoutManager manager3 = new GridLayoutManager(this, 5);
        bgGradientList.setLayoutManager(manager3);
        bgGradientList.setAdapter(adapter);
        bgGradientList.setHasFixedSize(true);
        gradientAdapter = adapter;

        NestedScrollView scrollView = findViewById(R.id.colorScrollView);
        // The toggle toolbar gets a shadow only while the color page is scrolled below its top.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View viewToolbar = findViewById(R.id.toggle_toolbar);
                ViewCompat.setElevation(viewToolbar, scrollY > 0 ? dpMargin : 0);
            }
        });

        // The shadow color sets overlayColor. It offers the overlay palette and passes true for
        // allowAlpha.
        shadowColorAdapter = createColorAdapter(R.id.shadowColorList, Colors.overlayColors, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.overlayColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });
        strokeColorAdapter = createColorAdapter(R.id.strokeColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.strokeColor = color;
                showKeyboardPreview();

                // After a stroke change, the built-in background list is enabled only while
                // overlayColor is fully transparent.
                findViewById(R.id.builtInBgList).setEnabled(userEditing.overlayColor == Color.TRANSPARENT);
            }
        });

        SeekBar fontSizeSeekBar = findViewById(R.id.seekFontSize);
        fontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Font type
        new AsyncTask<Void, Void, FontAdapter>() {
            // Runs on the UI thread after FontAdapter has been built in doInBackground. Until then
            // fontAdapter is null, which is why bindInfoToViews checks it.
            @Override
            protected void onPostExecute(FontAdapter result) {
                GridView fontTypeList = findViewById(R.id.fontTypeList);
                fontTypeList.setAdapter(fontAdapter = result);
                fontTypeList.setOnItemClickListener(gridItemClickListener);
                fontAdapter.setSelectedFont(userEditing.font);
                // The column count is the screen width divided by 100dp, truncated to an int. For
                // example, 1080px at density 3 gives 1080 / 300 = 3 columns.
                fontTypeList.setNumColumns((int) (getResources().getDisplayMetrics().widthPixels
                        / Utils.dpToPx(CustomizationActivity.this, 100)));
            }

            @Override
            protected FontAdapter doInBackground(Void... voids) {
                return new FontAdapter(CustomizationActivity.this);
            }
        }.execute();

        // The toggle toolbar is raised whenever the first visible font cell is missing or not
        // flush with the top of the grid.
        GridView fontTypeList = (GridView) findViewById(R.id.fontTypeList);
        fontTypeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View toolbar = findViewById(R.id.toggle_toolbar);
                ViewCompat.setElevation(toolbar, fontTypeList.getChildAt(0) == null
                        || fontTypeList.getChildAt(0).getTop() != 0 ? dpMargin : 0);

            }
        });

        RecyclerView builtInKeyList = findViewById(R.id.builtInKeyList);
        GridLayoutManager manager6 = new GridLayoutManager(this, 5);
        builtInKeyList.setLayoutManager(manager6);
        builtInKeyList.setHasFixedSize(true);
        builtInKeyList.setAdapter(builtInKeyAdapter = new BuiltInKeyAdapter(this));

        // The text color also updates selectedColor and previewColor, so a save with a built-in
        // key style stores this choice as textColor.
        textColorAdapter = createColorAdapter(R.id.primaryTextColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.textColor = color;
                selectedColor = color;
                previewColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });
        // For custom keys, the preview starts from the stored text color. For built-in keys,
        // applyTextColor sets it later in onCreate.
        if (!userEditing.builtInKey) {
            previewColor = userEditing.textColor;
        }

        RecyclerView btnCustomBgList = findViewById(R.id.btnCustomBgList);
        GridLayoutManager manager7 = new GridLayoutManager(this, 5);
        btnCustomBgList.setLayoutManager(manager7);
        btnCustomBgList.setHasFixedSize(true);
        btnCustomBgList.setAdapter(btnCustomBgAdapter = new BtnCustomBgAdapter(this));

        // Init seekbar
        ((SeekBar) findViewById(R.id.keyRadius)).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.keyAlpha)).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.textAlpha)).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.textSize)).setOnSeekBarChangeListener(seekBarListener);

        // Highlighted key color
        highlightColorAdapter = createColorAdapter(R.id.highlightColorList, Colors.overlayColors, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.highlightColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        // Key text color
        keyTextColorAdapter = createColorAdapter(R.id.keyTextColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // One choice here sets four model fields: altBackgroundColor, keyDownColor,
                // suggestionColor and enterColor. It also marks the same color in the key icon alt
                // list, but keyIconAltColor itself does not change.
                userEditing.altBackgroundColor = color;
                userEditing.keyDownColor = color;
                userEditing.suggestionColor = color;
                userEditing.enterColor = color;
                keyIconAltColorAdapter.selectColor(color);
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        keyIconAltColorAdapter = createColorAdapter(R.id.keyIconAltColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.keyIconAltColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        CompoundButton showAltKeySwitch = findViewById(R.id.showKeyHintTextSwitch);
        showAltKeySwitch.setOnCheckedChangeListener(checkChangeListener);
        // Sets both suggestionColor and enterColor, so a later pick in the enter list can override
        // only the enter key.
        suggestionColorAdapter = createColorAdapter(R.id.popularSuggestionColorList, Colors.overlayColors, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.suggestionColor = color;
                userEditing.enterColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });
        spaceColorAdapter = createColorAdapter(R.id.spacebarColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.spacebarColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });
        bgAltColorAdapter = createColorAdapter(R.id.bgAltColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.altBackgroundColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });
        CompoundButton switchBgEffect = findViewById(R.id.bgEffectSwitch);
        switchBgEffect.setOnCheckedChangeListener(checkChangeListener);
        // This list sets keyDownColor and offers the overlay palette with alpha.
        hintColorAdapter = createColorAdapter(R.id.keyDownColorList, Colors.overlayColors, true, new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        userEditing.keyDownColor = color;
                        showKeyboardPreview();
                        animateViewVisibility(findViewById(R.id.border_view), true);
                    }
                });
        enterColorAdapter = createColorAdapter(R.id.enterColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.enterColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });
        keyBorderColorAdapter = createColorAdapter(R.id.keyBorderColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.keyBorderColor = color;
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        // Key icon colors are offered without alpha. After the pick, the selection is moved to the
        // stored keyIconColor.
        keyIconColorAdapter = createColorAdapter(R.id.keyIconColorList, Colors.palette, false, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                userEditing.keyIconColor = color;
                keyIconColorAdapter.selectColor(userEditing.keyIconColor);
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        functionKeyColorAdapter = createColorAdapter(R.id.functionKeyColorList, Colors.palette, true, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // After the function key color is set, the key icon list reselects
                // userEditing.keyIconColor.
                userEditing.functionKeyColor = color;
                keyIconColorAdapter.selectColor(userEditing.keyIconColor);
                showKeyboardPreview();
                animateViewVisibility(findViewById(R.id.border_view), true);
            }
        });

        // Sound
        GridView soundList = (GridView) findViewById(R.id.soundList);
        soundList.setNumColumns(4);
        String[] sounds = getResources().getStringArray(R.array.customization_sounds);
        // The sound names come from a string array resource. SoundAdapter's getItem is what gets
        // stored in userEditing.sound.
        soundList.setAdapter(soundAdapter = new SoundAdapter(this, sounds));
        soundList.setOnItemClickListener(gridItemClickListener);

        // Effect
        GridView effectList = (GridView) findViewById(R.id.effectList);
        effectList.setNumColumns(4);
        // EffectAdapter receives the effect names from AnimatedDrawable together with the names
        // AnimatedDrawable.getEffectNames returns for this context.
        effectList.setAdapter(effectAdapter = new EffectAdapter(this,
                AnimatedDrawable.EFFECT_NAMES, AnimatedDrawable.getEffectNames(this)));
        effectList.setOnItemClickListener(gridItemClickListener);

        keyboardContainer = findViewById(R.id.keyboardContainer);
        demoKeyboard = new DemoKeyboard(this);
        // The demo keyboard is put into preview mode before any preview is built, and
        // DemoKeyboard.prepare runs before the first render, which happens in onResume.
        demoKeyboard.setPreviewMode(true);

        DemoKeyboard.prepare(this);

        // A non-built-in background is added to the user list so that it shows there as an entry.
        // Empty and "pattern" URIs are skipped inside addUserBackground.
        if (!userEditing.builtInBackground) {
            addUserBackground(userEditing.backgroundUri);
        }

        // Stored and new themes take the same steps. The one difference is that a new theme with a
        // built-in key style and an empty name gets "simple_1".
        if (userEditing.id >= 0) {
            if (userEditing.builtInKey) {
                isBuiltInSelected = true;
                builtInKeyAdapter.setSelectedName(userEditing.builtInKeyName);
                applyTextColor();
            } else {
                isBuiltInSelected = false;
                // With custom keys the built-in text color is switched off, and the stored
                // textColor becomes the selected color.
                userEditing.useBuiltInTextColor = false;
                selectedColor = userEditing.textColor;
                btnCustomBgAdapter.showCustomItem();
            }
        } else {
            if (userEditing.builtInKey) {
                isBuiltInSelected = true;
                if(TextUtils.isEmpty(userEditing.builtInKeyName)) {
                    userEditing.builtInKeyName = "simple_1";
                }
                builtInKeyAdapter.setSelectedName(userEditing.builtInKeyName);
                applyTextColor();
            } else {
                isBuiltInSelected = false;
                userEditing.useBuiltInTextColor = false;
                selectedColor = userEditing.textColor;
                btnCustomBgAdapter.showCustomItem();
            }
        }
        // The pre-draw listener removes itself and then waits for the next global layout, so
        // R.id.back has a measured height before it is passed to the switcher. Returning false
        // skips this first frame.
        viewSwitcher.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewSwitcher.getViewTreeObserver().removeOnPreDrawListener(this);
                viewSwitcher.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewSwitcher.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewSwitcher.setViewHeight(findViewById(R.id.back).getHeight());
                        setupContentScroll();
                    }
                });
                return false;
            }
        });

        // 150 ms after creation, the key tab's scroll view scrolls up by one pixel.
        // onConfigurationChanged repeats the same step.
        final NestedScrollView keyScrollView = findViewById(R.id.keyScrollView);
        keyScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyScrollView.smoothScrollBy(0, -1);
            }
        }, 150);
    }

    /**
     * Selects the built-in style's "txt_color" when useBuiltInTextColor is set, and otherwise the
     * stored text color. If builtInKeyName has no entry in themeStyleMaps, the lookup yields null
     * and the exception is caught and printed. selectedColor and previewColor are already set by
     * then.
     */
    private void applyTextColor() {
        try {
            selectedColor = userEditing.textColor;
            previewColor = selectedColor;
            findViewById(R.id.resetTextColor).setVisibility(View.VISIBLE);
            if (userEditing.useBuiltInTextColor) {
                textColorAdapter.selectColor(CustomizationThemeObject.themeStyleMaps.get(userEditing.builtInKeyName).get("txt_color"));
            } else {
                textColorAdapter.selectColor(selectedColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The model is saved under EXTRA_CUSTOMIZATION_EDITING, which onCreate reads before any
        // intent extra.
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_CUSTOMIZATION_EDITING, userEditing);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The widgets are rebound before the preview is drawn. Setting seek bar progress here does
        // not redraw, because seekBarListener redraws only for user changes.
        bindInfoToViews();
        showKeyboardPreview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customize, menu);
        // Delete is offered only for stored themes, those with id of 0 or more.
        menu.findItem(R.id.action_delete).setVisible(userEditing.id >= 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:
                // A save already in progress swallows further taps on done.
                if (isSaving) {
                    return true;
                }
                // Saving needs a network connection. The check runs before isSaving is set, so the
                // user can tap again after connecting.
                if (!DownloadUtils.isNetworkAvailable()) {
                    Toast.makeText(this,
                            getString(R.string.mNoConnection),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                isSaving = true;
                // The old preview file is removed once the snapshot below has written a new
                // file under a new name.
                final String oldPreviewUri = userEditing.previewUri;
                // A built-in background is copied into the files directory, and the copy's URI
                // becomes backgroundUri before the snapshot is rendered.
                if (userEditing.builtInBackground) {
                    userEditing.backgroundUri = CustomThemeUtils.copyToFilesDir(this, userEditing.builtInBackgroundPath, userEditing.builtInBackgroundName);
                }
                if (userEditing.builtInKey) {
                    // For built-in key styles the picked color replaces textColor only now, at
                    // save time.
                    userEditing.textColor = selectedColor;
                }

                captureThemeSnapshot(new CustomThemeUtils.SnapshotCallback() {
                    @Override
                    public void onSuccess(String previewImage) {
                        // The old preview file is deleted only after the new one has been written.
                        // A URI that fails to parse is printed and its file is kept, and the
                        // result of delete is not checked.
                        if (!TextUtils.isEmpty(oldPreviewUri)) {
                            try {
                                new File(new URI(oldPreviewUri)).delete();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        userEditing.previewUri = previewImage;
                        Intent data = new Intent();
                        data.putExtra(EXTRA_CUSTOMIZATION, userEditing);
                        setResult(RESULT_OK, data);
                        // Calls the superclass's onBackPressed to finish without going through
                        // this class's override, which would ask for confirmation.
                        CustomizationActivity.super.onBackPressed();
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        // isSaving is cleared so that done can be tried again after a failed
                        // capture.
                        isSaving = false;
                        Toast.makeText(CustomizationActivity.this, R.string.cropImageError,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.action_delete:
                // After confirmation, the model goes back with RESULT_OK and the activity
                // finishes, in the same way as a successful save.
                CustomDialog.showConfirm(this, R.string.deleteConfirmTitle, R.string.mDeleteTextAlertDialog_Message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent data = new Intent();
                                data.putExtra(EXTRA_CUSTOMIZATION, userEditing);
                                setResult(RESULT_OK, data);
                                CustomizationActivity.super.onBackPressed();
                            }
                        });
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first slides the toggle toolbar away if it is showing and calls
        // refreshCustomState(false). Only when that toolbar is already hidden does it ask before
        // leaving, with a message that depends on whether the theme is stored.
        if (animateToolbar(false)) {
            btnCustomBgAdapter.refreshCustomState(false);
        } else {
            CustomDialog.showConfirm(this, R.string.confirmTitle,
                    userEditing.id >= 0 ? R.string.back_message_for_update_theme
                            : R.string.back_message_for_creat_theme,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CustomizationActivity.super.onBackPressed();
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At 700dp of height or more the switcher fills its parent, and below that it is 280dp
        // tall. For example, 1920px at density 3 is 640dp, which gives 280 × 3 = 840px.
        if (metrics.heightPixels / metrics.density >= 700) {
            viewSwitcher.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            viewSwitcher.getLayoutParams().height = (int) (280 * metrics.density);
        }
        // Runs once before the next draw so the switcher picks up the new height of R.id.back, and
        // skips that frame by returning false.
        viewSwitcher.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewSwitcher.getViewTreeObserver().removeOnPreDrawListener(this);
                viewSwitcher.setViewHeight(findViewById(R.id.back).getHeight());
                return false;
            }
        });

        final NestedScrollView scrollView = findViewById(R.id.keyScrollView);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0, -1);
            }
        }, 150);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                // Request code 1 is the gallery permission. If grantResults is empty, reading
                // index 0 throws, and the catch below prints the exception.
                case 1:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Granted
                        CounterLogger.log(CustomizationActivity.this, "pms_gallery_acpt");
                        Intent imagePicker = new Intent(CustomizationActivity.this, PhotoCropActivity.class);
                        // Request code 9001 is the one onActivityResult checks for a cropped
                        // image.
                        startActivityForResult(imagePicker, 9001);

                    } else {
                        // Denied
                        CounterLogger.log(CustomizationActivity.this, "pms_gallery_deny");
                        final String message = getResources().getString(R.string.requirePermissionPhotoMessage);

                        new AlertDialog.Builder(CustomizationActivity.this, R.style.AlertDialogTheme)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionUtil.openSetting(CustomizationActivity.this);
                                    }
                                })
                                .show();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null
                && requestCode == 9001) {
            Uri uri = data.getData();
            // PhotoCropActivity returns a main color and a dim amount as extras. Each falls back
            // to 0 when missing.
            int mMainColor = data.getIntExtra("PhotoCropActivity.EXTRA.COLOR", 0);

            userEditing.backgroundUri = uri.toString();
            userEditing.keyIconColor = mMainColor;
            userEditing.overlayColor = mMainColor;
            // The contrast color, white for a dark overlay and 0xFF333333 otherwise, is chosen
            // from the opaque main color before withAlpha changes overlayColor.
            applyColor(Colors.isDark(userEditing.overlayColor) ? Color.WHITE : 0xFF333333);
            // The overlay keeps the image's main color but passes through Colors.withAlpha with
            // 75.
            userEditing.overlayColor = Colors.withAlpha(userEditing.overlayColor, 75);
            userEditing.dimAmount = data.getIntExtra("PhotoCropActivity.EXTRA.DIM_AMOUNT", 0);

            // Marks the background as a user image, so that on save it is not copied from the
            // built-in path.
            userEditing.builtInBackground = false;

            bindInfoToViews();
            showAltKeyboardPreview();
            // The new image is added to the user background list so that it shows as an entry
            // there.
            addUserBackground(data.getData().toString());
            animateViewVisibility(findViewById(R.id.border_view), true);
        }
    }

    /**
     * Applies a contrast color taken from a new background image. strokeColor and functionKeyColor
     * are always overwritten. textColor, altBackgroundColor and keyDownColor change only while
     * they still hold white, 0xFF333333 or black, so other custom colors stay. For example,
     * textColor black on a dark image becomes white.
     */
    private void applyColor(int color) {
        if (userEditing.builtInKey) {
            // With built-in keys and presetId -1, a white selected color is kept in savedColor and
            // replaced by the contrast color. With any other presetId, a kept color is restored
            // and savedColor is reset to 0.
            if (userEditing.presetId == -1) {
                if (selectedColor == Color.WHITE) {
                    userEditing.useBuiltInTextColor = false;
                    savedColor = selectedColor;
                    selectedColor = color;
                    previewColor = color;
                }
            } else {
                if (savedColor != 0) {
                    selectedColor = savedColor;
                    savedColor = 0;
                }
                previewColor = selectedColor;
            }
            textColorAdapter.selectColor(selectedColor);
        }
        userEditing.strokeColor = color;
        userEditing.functionKeyColor = color;
        if (userEditing.textColor == Color.WHITE || userEditing.textColor == 0xFF333333
                || userEditing.textColor == Color.BLACK) {
            userEditing.textColor = color;
            selectedColor = color;
            previewColor = color;
            userEditing.useBuiltInTextColor = false;
            textColorAdapter.selectColor(color);
        }
        if (userEditing.altBackgroundColor == Color.WHITE || userEditing.altBackgroundColor == 0xFF333333
                || userEditing.altBackgroundColor == Color.BLACK) {
            userEditing.altBackgroundColor = color;
        }
        if (userEditing.keyDownColor == Color.WHITE || userEditing.keyDownColor == 0xFF333333
                || userEditing.keyDownColor == Color.BLACK) {
            userEditing.keyDownColor = color;
        }
    }

    /**
     * Empty URIs and URIs that start with "pattern" are not added. bindInfoToViews uses the same
     * test to decide whether an image background exists.
     */
    private void addUserBackground(String uri) {
        if (!TextUtils.isEmpty(uri) && !uri.startsWith("pattern")) {
            userBgAdapter.addImagePath(uri);
        }
    }

    /**
     * Pushes every model field into its widget. setProgress calls seekBarListener with fromUser
     * false, which writes the same value back without redrawing. setChecked notifies
     * checkChangeListener only when the checked state changes, and that listener does redraw.
     */
    final void bindInfoToViews() {
        // Background image
        if (TextUtils.isEmpty(userEditing.backgroundUri)
                || userEditing.backgroundUri.startsWith("pattern")) {
            // With no image background the border view is hidden, and both background lists lose
            // their selection.
            animateViewVisibility(findViewById(R.id.border_view), false);
            builtInBgAdapter.setSelectedIndex(-1);
            userBgAdapter.setSelectedIndex(-1);
        } else {
            ((SeekBar) findViewById(R.id.seekDimAmount)).setProgress(userEditing.dimAmount);
        }

        primaryColorAdapter.applyInfo(userEditing);
        gradientAdapter.applyInfo(userEditing);
        shadowColorAdapter.selectColor(userEditing.overlayColor);
        strokeColorAdapter.selectColor(userEditing.strokeColor);

        ((SeekBar) findViewById(R.id.keyRadius)).setProgress(userEditing.keyRadius);
        ((SeekBar) findViewById(R.id.textSize)).setProgress(userEditing.textSize);

        ((SeekBar) findViewById(R.id.textAlpha)).setProgress(userEditing.textAlpha);
        ((SeekBar) findViewById(R.id.keyAlpha)).setProgress(userEditing.keyAlpha);

        // The font adapter is still null while the background task is building it. onPostExecute
        // applies the selected font itself.
        if (fontAdapter != null) {
            fontAdapter.setSelectedFont(userEditing.font);
        }

        highlightColorAdapter.selectColor(userEditing.highlightColor);
        keyIconAltColorAdapter.selectColor(userEditing.keyIconAltColor);

        boolean shouldShow = userEditing.showKeyHintText;
        ((CompoundButton) findViewById(R.id.showKeyHintTextSwitch)).setChecked(shouldShow);
        findViewById(R.id.popularSuggestionLayout).setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        // Add alternative text color
        suggestionColorAdapter.selectColor(userEditing.suggestionColor);
        spaceColorAdapter.selectColor(userEditing.spacebarColor);

        shouldShow = userEditing.bgEffect;
        ((CompoundButton) findViewById(R.id.bgEffectSwitch)).setChecked(shouldShow);
        findViewById(R.id.redDotLayout).setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        hintColorAdapter.selectColor(userEditing.keyDownColor);
        keyBorderColorAdapter.selectColor(userEditing.keyBorderColor);
        ((SeekBar) findViewById(R.id.seekFontSize)).setProgress(userEditing.fontSize);
        keyTextColorAdapter.selectColor(userEditing.textColor);
        bgAltColorAdapter.selectColor(userEditing.altBackgroundColor);
        enterColorAdapter.selectColor(userEditing.enterColor);

        keyIconColorAdapter.selectColor(userEditing.keyIconColor);
        functionKeyColorAdapter.selectColor(userEditing.functionKeyColor);

        soundAdapter.setSelectedValue(userEditing.sound);
        // The sound is applied to the demo keyboard as well as to the list, so key presses in the
        // preview play it.
        demoKeyboard.setSound(this, userEditing.sound);

        effectAdapter.setSelectedValue(userEditing.effect);
    }

    /**
     * If keyboardContainer2 has no keyboard view yet, one is built from the stored SettingsValues
     * rather than the preview settings, and the method tries again 100 ms later. The second call
     * normally finds the view and captures it.
     */
    private void captureThemeSnapshot(final CustomThemeUtils.SnapshotCallback callback) {
        ViewGroup container = findViewById(R.id.keyboardContainer2);
        View keyboardView = container.findViewById(R.id.main_keyboard_view);
        if (keyboardView == null) {
            demoKeyboard.reset();
            demoKeyboard.createKeyboard(this, container, SettingsValues.load(this), userEditing);
            DemoKeyboard.fitSnapshotContainer(container);

            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    captureThemeSnapshot(callback);
                }
            }, 100);
        } else {
            try {
                // The keyboard view is looked up again inside the try block so that any failure
                // reaches onFailure.
                keyboardView = findViewById(R.id.keyboardContainer2)
                        .findViewById(R.id.main_keyboard_view);
                keyboardView.buildDrawingCache();
                Bitmap drawingCache = keyboardView.getDrawingCache();
                // Scale the snapshot down to at most 600px wide, keeping the aspect ratio
                float width = drawingCache.getWidth() > 600 ? 600 : drawingCache.getWidth();
                Bitmap bitmap = Bitmap.createScaledBitmap(drawingCache,
                        (int) width,
                        (int) (width / drawingCache.getWidth() * drawingCache.getHeight()), true);
                // The drawing cache is released once the scaled copy exists, because only the copy
                // is written out.
                keyboardView.destroyDrawingCache();

                // Each snapshot gets a new file in the app files dir, named by the current time in
                // milliseconds. The old preview file is deleted after this one is written.
                File fileCache = new File(getFilesDir(), String.valueOf(System.currentTimeMillis()));
                fileCache.createNewFile();

                FileOutputStream ostream = new FileOutputStream(fileCache);
                try {
                    // JPEG quality is 80. The stream is closed even if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                } finally {
                    ostream.close();
                }
                bitmap.recycle();

                callback.onSuccess(Uri.fromFile(fileCache).toString());
            } catch (Throwable ex) {
                callback.onFailure(ex);
            }
        }
    }

    /**
     * Updates the existing preview keyboard and does not animate the background. The model's
     * keyRadius is copied into both radius settings first, so function keys get the same radius.
     */
    final MainKeyboardView showKeyboardPreview() {
        settingsValues.functionKeyRadius = userEditing.keyRadius;
        settingsValues.keyRadius = userEditing.keyRadius;
        MainKeyboardView view = demoKeyboard.updateKeyboard(this, keyboardContainer,
                settingsValues, userEditing);
        demoKeyboard.setAnimateBackground(keyboardContainer, false);

        DemoKeyboard.fitContainer(keyboardContainer);
        return view;
    }

    /**
     * Builds the preview keyboard again from scratch and animates the background. It is used when
     * the background itself has changed.
     */
    final MainKeyboardView showAltKeyboardPreview() {
        settingsValues.functionKeyRadius = userEditing.keyRadius;
        settingsValues.keyRadius = userEditing.keyRadius;
        MainKeyboardView view = demoKeyboard.createKeyboard(this, keyboardContainer,
                settingsValues, userEditing);
        demoKeyboard.setAnimateBackground(keyboardContainer, true);

        DemoKeyboard.fitContainer(keyboardContainer);
        return view;
    }

    /**
     * Animates only a real change of state, so repeated calls with the same value do nothing. When
     * hiding, the view becomes GONE only when the shrink animation ends.
     */
    private void animateViewVisibility(final View view, boolean visible) {
        if (visible && view.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_grow_fade_in_from_bottom);
            animation.setDuration(250);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        } else if (!visible && view.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_shrink_fade_out_from_bottom);
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }

    }

    /**
     * Slides the toggle toolbar down from, or up by, the main toolbar's height over 180 ms. It
     * returns true only when it started a slide, and onBackPressed uses that result to decide
     * between closing the toolbar and leaving.
     */
    private boolean animateToolbar(boolean in) {
        View view = findViewById(R.id.toggle_toolbar);

        View toolbar = findViewById(R.id.toolbar);
        int toolbarHeight = toolbar.getHeight();

        if (in && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(-toolbarHeight);
            view.animate().translationY(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(null).setDuration(180);
            return true;
        } else if (!in && view.getVisibility() == View.VISIBLE) {
            view.animate().translationY(-toolbarHeight)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(180).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // When sliding out, the toolbar is hidden at the end of the animation, not
                    // when it starts.
                    view.setVisibility(View.GONE);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Builds a horizontal RecyclerView picker over the given colors. allowAlpha and the listener
     * are passed straight to BackgroundColorAdapter.
     */
    private BackgroundColorAdapter createColorAdapter(int listId, int[] colors, boolean allowAlpha, OnColorSelectedListener onColorSelectedListener) {
        BackgroundColorAdapter adapter = new BackgroundColorAdapter(colors, allowAlpha, onColorSelectedListener);
        RecyclerView list = findViewById(listId);
        LinearLayoutManager manager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(manager2);
        list.setAdapter(adapter);
        return adapter;
    }

    /**
     * Pins the tab bar once the keyboard preview has scrolled away: the offset is max(0, scrollY −
     * keyboard height). For example, a 600px keyboard at scrollY 750 gives 150, and at scrollY 400
     * it gives 0.
     */
    private void setupContentScroll() {
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.contentScrollView);
        final View keyboardView = findViewById(R.id.keyboardContainer);
        final View tabs = findViewById(R.id.tabs);
        NestedScrollView.OnScrollChangeListener listener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Keep the tab bar stuck to the top once the keyboard preview has scrolled away
                tabs.setTranslationY(Math.max(0, scrollY - keyboardView.getHeight()));
            }
        };
        scrollView.setOnScrollChangeListener(listener);
        // Called once by hand so that the tab bar's offset matches the current scroll position
        // before the first scroll event.
        listener.onScrollChange(scrollView, scrollView.getScrollX(), scrollView.getScrollY(),
                scrollView.getScrollX(), scrollView.getScrollY());
    }

    /**
     * Shows the message with one button that opens the app's settings screen through
     * PermissionUtil.
     */
    private void showPermissionRationale(String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.openSetting(CustomizationActivity.this);
                    }
                })
                .show();
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through PermissionUtil. Once it is granted, the crop screen
     * opens with request code 9001.
     */
    private void requestGalleryPermission() {
        PermissionUtil.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivityForResult(new Intent(CustomizationActivity.this, PhotoCropActivity.class), 9001);
                    }
                });
    }

    // ==== TAB CHANGE ====//

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab index set in onCreate. Any tab after the first shows the border
            // view.
            if (((int) v.getTag()) > 0) {
                animateViewVisibility(findViewById(R.id.border_view), true);
            }

            viewSwitcher.setCurrentTab(v);
            // Tells the parent that the switcher is the focused child after the tab changes.
            viewSwitcher.getParent().requestChildFocus(viewSwitcher, viewSwitcher);
        }
    };

    private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Colors the selected tab's text red and the others charcoal grey, and shows only the
            // selected tab's indicator.
            LinearLayout layout = findViewById(R.id.tabs);
            for (int i = 0; i < layout.getChildCount(); i++) {
                ((TextView) layout.getChildAt(i).findViewById(R.id.tab_text)).setTextColor(
                        getResources().getColor(i == position ? R.color.red
                                : R.color.charcoal_grey));
                layout.getChildAt(i).findViewById(R.id.tabSelected).setVisibility(
                        i == position ? View.VISIBLE : View.GONE);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each seek bar writes its progress straight into the matching model field. Bars with
            // unknown ids are ignored.
            switch (seekBar.getId()) {
                case R.id.seekDimAmount:
                    userEditing.dimAmount = progress;
                    break;
                case R.id.seekFontSize:
                    userEditing.fontSize = progress;
                    break;
                case R.id.keyRadius:
                    userEditing.keyRadius = progress;
                    break;
                case R.id.textSize:
                    userEditing.textSize = progress;
                    break;
                case R.id.keyAlpha:
                    userEditing.keyAlpha = progress;
                    break;
                case R.id.textAlpha:
                    userEditing.textAlpha = progress;
                    break;
                default:
                    break;
            }
            // The border and preview refresh only for user changes. This keeps the setProgress
            // calls in bindInfoToViews from redrawing once per bar.
            if (fromUser) {
                animateViewVisibility(findViewById(R.id.border_view), true);
                showKeyboardPreview();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each switch sets its model flag and shows its dependent options only while it is
            // checked.
            switch (buttonView.getId()) {
                case R.id.showKeyHintTextSwitch:
                    userEditing.showKeyHintText = isChecked;
                    findViewById(R.id.popularSuggestionLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case R.id.bgEffectSwitch:
                    userEditing.bgEffect = isChecked;
                    findViewById(R.id.redDotLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
            // Any switch change redraws the preview and shows the border view.
            showKeyboardPreview();
            animateViewVisibility(findViewById(R.id.border_view), true);
        }
    };

    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grids are told apart by view id. The chosen item goes into the model and is
            // marked in its adapter before the preview is redrawn.
            switch (parent.getId()) {
                case R.id.soundList:

                    userEditing.sound = soundAdapter.getItem(position);
                    soundAdapter.setSelectedValue(userEditing.sound);
                    demoKeyboard.setSound(CustomizationActivity.this, userEditing.sound);
                    break;
                case R.id.effectList:
                    userEditing.effect = effectAdapter.getItem(position);
                    effectAdapter.setSelectedValue(userEditing.effect);
                    break;
                case R.id.fontTypeList:

                    userEditing.font = fontAdapter.getItem(position);
                    fontAdapter.setSelectedFont(userEditing.font);
                    break;
                default:
                    break;
            }
            showKeyboardPreview();
            animateViewVisibility(findViewById(R.id.border_view), true);
        }
    };
}
