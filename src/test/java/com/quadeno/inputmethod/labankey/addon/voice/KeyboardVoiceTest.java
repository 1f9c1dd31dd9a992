package com.quadeno.inputmethod.labankey.addon.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.AsrStandIn;
import standin.StandInServer;

/**
 * K13: the voice add-on opened from the toolbar streams the microphone (Robolectric's AudioRecord fed with a
 * 300 ms sound, then silence, in real time) over the WebSocket to the ASR stand-in and commits its final answer.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardVoiceTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AsrStandIn.register();
        byte[] wav = Files.readAllBytes(new File("stubs/server/data/asr/a_300ms.wav").toPath());
        byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
        long[] read = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());   // the start beep plays
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // the sound (its last read comes short), then a quiet room; at the pace of a 16 kHz 16-bit microphone
                int n = read[0] < pcm.length ? (int) Math.min(size, pcm.length - read[0]) : size;
                for (int i = 0; i < n; i++, read[0]++) data[offset + i] = read[0] < pcm.length ? pcm[(int) read[0]] : 0;
                try {
                    Thread.sleep(n / 32);   // 32 bytes a millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void spokenAudioIsRecognisedAndCommitted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        View inputView = KeyboardSwitcher.getInstance().getInputView();
        inputView.findViewById(R.id.toolbar_mode_voice).performClick();
        StartKeyboard.idle();
        View mic = inputView.findViewById(R.id.voice_view);
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        for (long end = System.currentTimeMillis() + 10000; field[0].length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("âm thanh 300 ms", field[0].getText().toString().toLowerCase());
    }
}
