package com.quadeno.labankey.themestore.customization;

import static com.quadeno.labankey.themestore.ScreenWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

/** A5: the theme editor and the theme pack screen, opened as the store's "+" buttons open them. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationScreensTest {

    /** customization.db is opened by a static: each test (and the next test class) gets this app's own one. */
    @Before
    @After
    public void freshCustomizationDb() {
        ReflectionHelpers.setStaticField(CustomizationDb.class, "instance", null);
    }

    @Test
    public void editorMakesSavesAndAppliesACustomTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);

        // the store's "create theme" button: a new theme from the defaults
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomizationInfo info = new CustomizationInfo();
        info.setDefaults(host);
        info.customizationId = -1;
        CustomizationActivity.startForResult(host, info, 9001);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CustomizationActivity editor = Robolectric.buildActivity(CustomizationActivity.class, intent).setup().get();
        StartKeyboard.idle();

        // a background gradient first: the editor takes its colours and angle
        RecyclerView gradients = editor.findViewById(R.id.bg_gradient_list);
        gradients.measure(0, 0);
        gradients.layout(0, 0, 1000, 200);
        gradients.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(editor.customization.hasBgGradient);
        assertArrayEquals(ColorGradient.PRESETS[1].colors, editor.customization.gradColors);
        // the user taps the third colour of the background colours (position 0 is the picker)
        RecyclerView colours = editor.findViewById(R.id.bg_color_list);
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 200);
        int picked = Colors.palette[2];
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(picked, editor.customization.bgColor);
        // on a 320x470 screen the page buttons under the pages are whole: a finger on "Phông" shows the font page
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        View fontTab = ((ViewGroup) editor.findViewById(R.id.group_opts_tab_heading)).getChildAt(3);
        Rect shown = new Rect();
        assertTrue(fontTab.getGlobalVisibleRect(shown) && shown.height() == fontTab.getHeight() && shown.height() >= 40);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        StartKeyboard.idle();
        assertSame(editor.findViewById(R.id.font_grid_view), editor.pagerView.getCurrentView());
        // the font page lists every font of Fonts.fontPaths (copies packed as assets); the user taps "cour"
        waitFor("the font list", () -> editor.fontAdapter != null);
        GridView fonts = editor.findViewById(R.id.font_grid_view);
        assertEquals(Fonts.fontPaths.length, fonts.getAdapter().getCount());
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1000, 8000);
        int cour = Arrays.asList(Fonts.fontPaths).indexOf("fonts/cour.ttf");
        fonts.performItemClick(fonts.getChildAt(cour), cour, cour);
        assertEquals("fonts/cour.ttf", editor.customization.font);

        // a built-in key set, then a grey of the key text colours it shows
        RecyclerView keySets = editor.findViewById(R.id.builtin_key_list);
        keySets.measure(0, 0);
        keySets.layout(0, 0, 1000, 200);
        keySets.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView textColours = editor.findViewById(R.id.key_text_color_list);
        textColours.measure(0, 0);
        textColours.layout(0, 0, 1000, 200);
        textColours.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(0xff757575, editor.customization.keyTextColor);

        // done: stored in customization.db, applied, the editor closes
        int before = CustomizationDb.getInstance(app).customThemes.getAll().size();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        waitFor("the save", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<CustomizationInfo> themes = (List<CustomizationInfo>) CustomizationDb.getInstance(app).customThemes.getAll();
        assertEquals(before + 1, themes.size());

        // the keyboard shows it: its background is the picked colour
        StartKeyboard.start(field);
        KeyboardTheme theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        assertTrue(theme instanceof ExternalKeyboardTheme);
        assertEquals(picked, ((ExternalKeyboardTheme) theme).getCustomizationId());
        // and its keys are drawn in the picked font, read from the packed asset
        Typeface keys = KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyTypeface();
        String font = ((ShadowTypeface) Shadow.extract(keys)).getFontDescription().getFamilyName();
        assertTrue(font, font.endsWith("fonts/cour.ttf"));
        assertEquals(0xff757575, themes.get(themes.size() - 1).keyTextColor);
        assertEquals(0xff757575, ((ExternalKeyboardTheme) theme).getColor(0, "keyTextColor"));
    }

    @Test
    public void aKeyBorderWithoutShadowIsDrawnOverTheKeyFill() throws Exception {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomizationInfo info = new CustomizationInfo();
        info.setDefaults(host);
        info.customizationId = -1;
        CustomizationActivity.startForResult(host, info, 9001);
        CustomizationActivity editor = Robolectric.buildActivity(CustomizationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StartKeyboard.idle();

        // the user picks custom keys, gives them a border (no shadow) and saves
        RecyclerView customKeys = editor.findViewById(R.id.custom_key_list);
        customKeys.measure(0, 0);
        customKeys.layout(0, 0, 1000, 200);
        customKeys.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((SeekBar) editor.findViewById(R.id.stroke_size_seek_bar)).setProgress(4);
        assertEquals(0, editor.customization.shadowSize);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        waitFor("the save", editor::isFinishing);

        // the keyboard draws a key: the border goes over the fill, so none of it is covered
        StartKeyboard.start(field);
        Drawable key = ((ExternalKeyboardTheme) KeyboardSwitcher.getInstance().getCurrentTheme()).getDrawable("keyBackground");
        key.setBounds(0, 0, 100, 100);
        List<Paint.Style> painted = new ArrayList<>();
        key.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                painted.add(paint.getStyle());
                super.drawRoundRect(rect, rx, ry, paint);
            }
        });
        assertEquals(Arrays.asList(Paint.Style.FILL, Paint.Style.STROKE), painted);
    }

    @Test
    public void anEditKeptOverARotationStillAsksBeforeBackDiscardsIt() throws Exception {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomizationInfo info = new CustomizationInfo();
        info.setDefaults(host);
        info.customizationId = -1;
        CustomizationActivity.startForResult(host, info, 9001);
        ActivityController<CustomizationActivity> controller = Robolectric.buildActivity(
                CustomizationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView colours = controller.get().findViewById(R.id.bg_color_list);
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 200);
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();

        // the device turns, then the user presses back: the edit is not dropped unasked
        CustomizationActivity editor = controller.recreate().get();
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.customization_discard_changes), message.getText().toString());
    }

    @Test
    public void themePackOfTheChosenThemesIsStoredAndApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);

        // the store's "create pack" button
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemePackInfo packInfo = new ThemePackInfo();
        packInfo.id = -1;
        ThemePackActivity.startForPack(host, packInfo);
        ThemePackActivity packScreen = Robolectric.buildActivity(ThemePackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor("the theme list", () -> packScreen.themeAdapter != null);
        assertTrue(packScreen.allThemes.size() >= 2);

        // the user picks two of the keyboard's own themes, saves and names the pack
        RecyclerView grid = packScreen.findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 20000);
        for (int i = 0, picked = 0; picked < 2 && i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
            if (cell instanceof ThemePackActivity$ThemeAdapter$ViewHolderNormal
                    && ((ThemePackActivity$ThemeAdapter$ViewHolderNormal) cell).themeInfo.packageName == null) {   // built in
                ((ThemePackActivity$ThemeAdapter$ViewHolderNormal) cell).thumbnailView.performClick();
                picked++;
            }
        }
        assertEquals(2, packScreen.selectedThemes.size());
        packScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit_theme_name)).setText("Bộ của tôi");
        nameDialog.findViewById(R.id.positiveButton).performClick();
        waitFor("the save", packScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(packScreen).getResultCode());
        ThemePackInfo saved = CustomizationDb.getInstance(app).themePack.getThemePack(packScreen.pack.id);
        assertEquals("Bộ của tôi", saved.label);

        // the keyboard takes a theme of the pack
        StartKeyboard.start(field);
        KeyboardTheme theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        boolean inPack = false;
        for (Object item : packScreen.allThemes) {
            ThemeInfo info = (ThemeInfo) item;
            inPack |= info.themeId.equals(theme.name) && saved.containsTheme(info);
        }
        assertTrue(theme.name + " is a theme of the pack", inPack);
    }

    @Test
    public void aPackAppliedAfterABiggerPackSameDayTakesOneOfItsOwnThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemePackInfo pack = new ThemePackInfo();
        pack.readFromJson(new JSONObject("{\"snapshot\": \"\", \"label\": \"Hai chủ đề\", \"themes\": ["
                + "{\"id\": \"laban\", \"name\": \"laban\"}, {\"id\": \"labanV2\", \"name\": \"labanV2\"}]}"));
        long packId = CustomizationDb.getInstance(app).themePack.insert(pack);
        // today's pick of a bigger pack applied earlier: its fifth theme
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("THEME_PACK_LAST_DATE", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
                .putInt("THEME_PACK_LAST_THEME", 4).commit();

        KeyboardTheme$ThemeId id = new KeyboardTheme$ThemeId();
        id.packageName = "com.quadeno.inputmethod.labankeyPack";
        id.themeValue = String.valueOf(packId);
        String picked = ThemePackInfo.resolveThemeId(app, id).themeValue;
        assertTrue(picked, picked.equals("laban") || picked.equals("labanV2"));
    }
}
