package tasks;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdLogUtils;

import java.util.List;

/**
 * AdLogUtils.startAdLogTask's work: opens today's log row of every active ad.
 */
public final class DialogConfirmListener implements Runnable {
    private final Context context;
    private final List<Advertisement> activeAds;
    private final long time;

    public DialogConfirmListener(Context context, List<Advertisement> activeAds, long time) {
        this.context = context;
        this.activeAds = activeAds;
        this.time = time;
    }

    @Override
    public void run() {
        AdsDb.getInstance(context).insertAdLogs(activeAds, AdLogUtils.toDate(time));
    }
}
