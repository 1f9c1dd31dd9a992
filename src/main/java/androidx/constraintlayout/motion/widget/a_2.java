package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.actionloglib.stat.StatLogger;
import com.quadeno.labankey.report.adlog.AdLogUtils;

/**
 * The app's own tasks the compiler moved here, by kind:
 * 13 the strip shows the ad it scheduled (SuggestionStripView.scheduleAdShow),
 * 14 an ad click is logged (off the UI thread, SuggestionStripView),
 * 18 the service shows the ad after the delay when suggestions are hidden (LatinIME),
 * 21 the daily open check of the stats logger (LatinIME's daily tasks).
 */
public final class a_2 implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public a_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                ((SuggestionStripView) first).showAd((Advertisement) second);
                break;
            case 14:
                AdLogUtils.logClick((Context) first, (Advertisement) second);
                break;
            case 18:
                LatinIME.showAdvertisement((LatinIME) first, (Advertisement) second);
                break;
            case 21:
                StatLogger.runDailyOpenCheck((SharedPreferences) first, (Context) second);
                break;
            default:
                throw new IllegalStateException("unknown task " + kind);
        }
    }
}
