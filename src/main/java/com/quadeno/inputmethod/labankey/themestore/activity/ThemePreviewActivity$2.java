/*
 * Panel listener that, once the sliding panel is fully expanded, runs the activity's download
 * action and logs the event, but only for themes not yet redeemed.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.inputmethod.labankey.themestore.slidinguppanel.SlidingUpPanelLayout$PanelSlideListener;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemePreviewActivity$2 implements SlidingUpPanelLayout$PanelSlideListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$2(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPanelExpanded() {
        if (!activity.redeemed) {
            activity.downloadClick();
            CounterLogger.log(activity, "rel_from_dtl");
        }
    }
}
