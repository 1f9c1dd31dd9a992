package com.quadeno.inputmethod.labankey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The keyboard's start (README): LabanKeyApp, then LatinIME bound to an edit field through the service's own
 * lifecycle; types the keys of -Dstart.args through touches on the keyboard view, prints the committed text and
 * the suggestions, and writes target/screenshots/keyboard.png. Not a test: `mvn -q exec:exec` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKeyboard {

    /** The started keyboard, bound to a fresh edit field of a plain activity. */
    public static LatinIME start(EditText[] field) {
        // the switcher outlives a test: an event refresh (one at a time) that the last test left finishing lost its
        // onPostExecute with the main looper's queue, and would keep every later refresh out
        ReflectionHelpers.setField(KeyboardSwitcher.getInstance(), "isReloadingTheme", false);
        // so does the user history (one per locale, for the app's life): one that an earlier test made holds that test's
        // learned words and its files, and each test is a fresh install
        UserHistoryDictionary history = UserHistoryDictionary.getDefaultInstance();
        if (history != null && history.context.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            UserHistoryDictionary.removeForLocale(LocaleUtils.DEFAULT_LOCALE);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field[0] = new EditText(activity);
        activity.setContentView(field[0]);
        // the user has enabled and picked the keyboard
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                ShadowEnabledInputMethodManager.enable(activity).getId());
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = activity.getPackageName();
        InputConnection ic = field[0].onCreateInputConnection(editorInfo);
        Dialog window = ime.getWindow();   // the system would give it a token
        ReflectionHelpers.callInstanceMethod(window, "setToken", ClassParameter.from(IBinder.class, new Binder()));
        ReflectionHelpers.setField(ime, "mShowInputRequested", true);
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, editorInfo),
                ClassParameter.from(boolean.class, false));
        ime.showWindow(true);
        idle();
        return ime;
    }

    /** The keyboard hidden, then shown again on the same field (onStartInputView with the field's first EditorInfo). */
    public static void showAgain(LatinIME ime) {
        ime.hideWindow();
        ReflectionHelpers.setField(ime, "mShowInputRequested", true);
        ime.showWindow(true);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // suggestions are computed on LatinIME's task thread: let it finish, then show its result
        LatinIME ime = LatinIME.getInstance();
        HandlerThread task = ime == null ? null : ReflectionHelpers.getField(ime, "taskThread");
        if (task != null && task.getLooper() != null) {
            shadowOf(task.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A touch down and up at the centre of the key that sends code. */
    public static boolean tap(MainKeyboardView view, int code) {
        Key key = view.getKeyboard().getKey(code);
        if (key == null) return false;
        float x = key.hitBox.exactCenterX(), y = key.hitBox.exactCenterY();
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return true;
    }

    /** A finger's touch down and up at the centre of a view shown in the keyboard's window. */
    public static void touch(View target) {
        if (!target.isShown()) throw new AssertionError("not shown: " + target);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void start() throws Exception {
        EditText[] field = new EditText[1];
        LatinIME ime = start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        String keys = System.getProperty("start.args", "xin chaof");
        for (int i = 0; i < keys.length(); i++) {
            if (!tap(view, keys.charAt(i))) System.out.println("no key for '" + keys.charAt(i) + "'");
        }
        System.out.println("typed:       " + keys);
        System.out.println("committed:   " + field[0].getText());
        System.out.println("suggestions: " + ime.getSuggestedWords());
        View root = ime.getWindow().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/keyboard.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot:  " + out);
    }
}
