package com.android.inputmethod.keyboard.gesture_tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** K9: gesture shortcuts on the keys (swipe left from the delete key; holding the space bar opens the G-spot cursor navigation). */
@RunWith(RobolectricTestRunner.class)
public class GestureShortcutTest {

    private static void touch(MainKeyboardView view, int action, float x, float y, long t) {
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aSwipeLeftFromTheDeleteKeyDeletes() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "xin chaof ban".toCharArray()) {
            assertTrue(StartKeyboard.tap(view, c));
        }
        Key delete = view.getKeyboard().getKey(-4);
        float x = delete.hitBox.exactCenterX(), y = delete.hitBox.exactCenterY();
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, t);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x - i * delete.width / 3f, y, t + i * 20);
        }
        touch(view, MotionEvent.ACTION_UP, x - 10 * delete.width / 3f, y, t + 240);
        StartKeyboard.idle();
        // the press deletes one (delete fires on the down), the swipe out of the key to the left one more
        // (PointerTracker -> DeleteDetector -> LatinIME.onDeleteGesture)
        assertEquals("xin chào b", field[0].getText().toString());
        // a plain tap deletes only one
        assertTrue(StartKeyboard.tap(view, -4));
        assertEquals("xin chào ", field[0].getText().toString());
    }

    @Test
    public void holdingTheSpaceBarOpensTheCursorNavigation() throws InterruptedException {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key space = view.getKeyboard().getKey(' ');
        float x = space.hitBox.exactCenterX(), y = space.hitBox.exactCenterY();
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, t);
        // the G-spot check compares wall-clock times (300 ms)
        Thread.sleep(400);
        StartKeyboard.idle();
        assertTrue("navigation panel shown", view.isNavigationActive());
        touch(view, MotionEvent.ACTION_UP, x, y, t + 500);
        StartKeyboard.idle();
        assertEquals("no space typed", "", field[0].getText().toString());
        assertTrue("closed on release", !view.isNavigationActive());
    }

    @Test
    public void theTipDimsTheKeyboardAroundTheKey() {
        View content = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.keyboard_slide_tip_view, null);
        content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 400, 300);
        ((GestureFrameView) content.findViewById(R.id.keyboard_button_frame)).setBounds(100, 100, 200, 150);
        List<Rect> bands = new ArrayList<>();
        content.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                bands.add(new Rect(rect));
                super.drawRect(rect, paint);
            }
        });
        // the band left of the key's hole, the full height of the tip
        assertTrue(bands.contains(new Rect(0, 0, 100, 300)));
    }
}
