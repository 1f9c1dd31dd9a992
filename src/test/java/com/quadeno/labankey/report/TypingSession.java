package com.quadeno.labankey.report;

import android.content.Context;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.report.statistic.StatisticUtils;

/** Test helper: a typing session on the running keyboard, ended by hiding it (which flushes the key logger). */
public final class TypingSession {
    private TypingSession() {}

    /** Types keys on the keyboard's keys, hides the keyboard and waits for the key logger's report. */
    public static LatinIME typeAndHide(String keys) throws InterruptedException {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : keys.toCharArray()) {
            if (!StartKeyboard.tap(view, c)) throw new AssertionError("no key for " + c);
        }
        Context context = ime.getApplicationContext();
        int before = new StatisticUtils(context).getKeystrokeCount();
        ime.hideWindow();
        for (int i = 0; i < 200 && new StatisticUtils(context).getKeystrokeCount() == before; i++) {
            Thread.sleep(50);
        }
        StartKeyboard.idle();
        return ime;
    }
}
