package com.quadeno.labankey.toolbar.controller;

import static org.junit.Assert.assertEquals;

import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.toolbar.OnSearchWebContent;
import com.quadeno.labankey.toolbar.ToolbarType;
import com.quadeno.labankey.toolbar.model.YouTubeTB;

import java.math.BigInteger;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SearchStandIn;
import standin.StandInServer;

/** A16: the toolbar's video search lists the videos the search server finds for the query, with their details. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        SearchStandIn.register();
    }

    @Test
    public void aVideoSearchListsTheResults() throws Exception {
        ArrayList<ArrayList<YouTubeTB>> results = new ArrayList<>();
        ArrayList<OnSearchWebContent.ResultCode> codes = new ArrayList<>();
        FunctionBar.getInstance(RuntimeEnvironment.getApplication()).search(ToolbarType.YOUTUBE, "nhạc", null,
                new OnSearchWebContent() {
                    @Override public void onStart() {}
                    @Override public void onResults(ArrayList result, ResultCode code) {
                        results.add(result);
                        codes.add(code);
                    }
                });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        assertEquals(OnSearchWebContent.ResultCode.SUCCESS, codes.get(0));
        ArrayList<YouTubeTB> videos = results.get(0);
        assertEquals(2, videos.size());
        assertEquals("Nhạc Tết 2026 - tuyển tập", videos.get(0).getTitle());
        assertEquals("Kênh Nhạc Xuân", videos.get(0).getTitle2());
        assertEquals("45:12", videos.get(0).getDuration());
        assertEquals(new BigInteger("120345"), videos.get(0).getViewCount());
        assertEquals("Nhạc thư giãn buổi sáng", videos.get(1).getTitle());
    }

    @Test
    public void aVideoOfHoursAndMinutesShowsItsLength() throws Exception {
        ArrayList<ArrayList<YouTubeTB>> results = new ArrayList<>();
        FunctionBar.getInstance(RuntimeEnvironment.getApplication()).search(ToolbarType.YOUTUBE, "nhạc", null,
                new OnSearchWebContent() {
                    @Override public void onStart() {}
                    @Override public void onResults(ArrayList result, ResultCode code) {
                        results.add(result);
                    }
                });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        // the second video lasts "PT1H02M": an hour and two minutes, no seconds part
        assertEquals("Nhạc thư giãn buổi sáng", results.get(0).get(1).getTitle());
        assertEquals("01:02:00", results.get(0).get(1).getDuration());
    }
}
