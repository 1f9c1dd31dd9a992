package com.quadeno.labankey.themestore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For the store and theme screen tests: waiting for what the screens load on worker threads, finding shown texts. */
public final class ScreenWait {

    private ScreenWait() {}

    /** Runs the main looper (and the screens' worker threads) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The shown view whose text is text, or null. */
    public static View findText(View root, String text) {
        return find(root, text, false);
    }

    /** The shown view whose text contains text, or null. */
    public static View findTextContaining(View root, String text) {
        return find(root, text, true);
    }

    /** The list cell (a direct child of a RecyclerView) that holds view. */
    public static View cellOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static View find(View root, String text, boolean part) {
        if (root instanceof TextView && root.isShown()) {
            CharSequence shown = ((TextView) root).getText();
            if (part ? shown.toString().contains(text) : text.contentEquals(shown)) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
