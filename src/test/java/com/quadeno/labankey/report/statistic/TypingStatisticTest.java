package com.quadeno.labankey.report.statistic;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.report.TypingSession;

import com.quadeno.labankey.AppSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A14: the words of a typing session show on the typing statistics screen. */
@RunWith(RobolectricTestRunner.class)
public class TypingStatisticTest {

    @Before
    public void setUp() {
        AppSingletons.reset();
    }

    @Test
    public void typedWordsAreCountedOnTheStatisticsScreen() throws Exception {
        TypingSession.typeAndHide("xin chaof ban ");
        TypingStatisticActivity activity = Robolectric.buildActivity(TypingStatisticActivity.class).setup().get();
        TextView label = (TextView) ((ViewGroup) activity.findViewById(R.id.statistic_word_header)).getChildAt(1);
        assertEquals(activity.getString(R.string.statistic_word_count, "3"), label.getText().toString());
    }
}
