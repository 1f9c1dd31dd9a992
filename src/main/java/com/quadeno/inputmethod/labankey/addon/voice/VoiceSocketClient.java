/*
 * Streams microphone audio as 16 kHz mono 16-bit PCM over a WebSocket to a speech recognition
 * service, and relays volume, partial and final transcripts and errors to a listener.
 * startListening takes transient audio focus, then startRecording builds the AudioRecord, opens
 * the socket and starts a thread that reads buffers, sends them and measures peak level. The
 * socket listener parses server text into AsrResponse and posts results through the handler. The
 * volatile recording flag is shared state: the socket callbacks, the focus listener and
 * stopRecording clear it to end the read loop. When the loop ends, teardown is posted to the
 * handler thread.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.quadeno.labankey.report.Crashlytics;

import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;


import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;

class VoiceSocketClient {

    /**
     * Callbacks run on the handler's thread; onError receives ERROR_NETWORK, ERROR_AUDIO_FOCUS, or
     * the literal codes -3 (server status or bad JSON), -4 (recorder left recording state) and 0
     * (no final result).
     */
    public interface VoiceInputListener {
        void onVolumeChanged(int volume);
        void onPartialResult(String results);
        void onFinalResult(String results);
        void onError(int errorCode);
    }

    private static final String TOKEN = "YOUR_ASR_TOKEN";

    // Handler message codes
    private static final int MSG_VOLUME = 101;
    private static final int MSG_PARTIAL_RESULT = 102;
    private static final int MSG_ERROR = 103;
    private static final int MSG_FINAL_RESULT = 104;

    // Error codes passed to the listener
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_AUDIO_FOCUS = -2;

    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * Must agree with rate=16000 in the content-type parameter built by buildRequest.
     */
    private static final int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    @SuppressWarnings({ "SpellCheckingInspection", "StringBufferReplaceableByString" })
    private static Request buildRequest(Map<String, String> mapParam) {
        StringBuilder mainParam = new StringBuilder()
                .append("content-type=audio/x-raw,layout=interleaved,rate=16000,format=S16LE,channels=1")
                .append("&model=youtube")
                .append("&token=" + TOKEN);

        if (mapParam != null) {
            for (String keyParam : mapParam.keySet()) {
                mainParam.append('&')
                        .append(keyParam)
                        .append('=')
                        .append(mapParam.get(keyParam));
            }
        }

        return new Request.Builder()
                .url("wss://socket.asr.example/client/ws/speech?" + mainParam.toString())
                .build();
    }

    AudioManager audioManager;

    /**
     * Any loss, including a transient or duckable one, ends the session by clearing the recording
     * flag.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopRecording();
            }
        }
    };

    AudioFocusRequest focusRequest;

    private Request request;

    /**
     * Volatile because it is written by the recorder thread, the socket callback threads and the
     * focus listener, and read by the read loop.
     */
    volatile boolean recording;
    /**
     * Set only by a final result; the teardown reads it to decide whether to report error 0.
     */
    boolean responded = false;

    byte[] buffer;
    AudioRecord audioRecord;

    /**
     * Reset when recording starts and on each server message while recording; the loop stops once
     * more than 5000 ms pass without a reset.
     */
    long lastAudioTime = 0;

    /**
     * Highest sample in the last buffer, from 0 to 32767; negative samples never raise it.
     */
    int peakLevel = 0;

    Context context;
    VoiceInputListener listener;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no listener, every message is dropped.
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ERROR:
                    listener.onError((int) msg.obj);
                    break;
                case MSG_PARTIAL_RESULT:
                    listener.onPartialResult((String) msg.obj);
                    break;
                case MSG_FINAL_RESULT:
                    listener.onFinalResult((String) msg.obj);
                    break;
                case MSG_VOLUME:
                    listener.onVolumeChanged(msg.arg1);
                    break;
            }
        }
    };

    /**
     * The request is built once and reused for every session.
     */
    VoiceSocketClient(Context context, VoiceInputListener listener, Map<String, String> params) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        this.request = buildRequest(params);
    }

    final void startListening() {
        // Prevent re-open socket
        if (audioRecord != null || recording) {
            return;
        }

        // The check is strictly greater than O, so API 26 itself takes the stream-based focus call
        // below.
        if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.O) {
            AudioAttributes focusAttribution = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // Delayed gain is refused, so the request is either granted or fails at once.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(focusAttribution)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(focusListener, new Handler())
                    .build();

            if (audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                startRecording();
            } else {
                Message.obtain(handler, MSG_ERROR, ERROR_AUDIO_FOCUS).sendToTarget();
            }
        } else {
            if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                startRecording();
            } else {
                Message.obtain(handler, MSG_ERROR, ERROR_AUDIO_FOCUS).sendToTarget();
            }
        }
    }

    final void stopRecording() {
        // Only clears the flag; teardown happens after the loop notices it, at most one blocking
        // read later.
        recording = false;
    }

    private void startRecording() {
        // If the recorder cannot be built, focus is released and the failure is reported with the
        // focus error code.
        if (!initRecorder()) {
            if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
            Message.obtain(handler, MSG_ERROR, ERROR_AUDIO_FOCUS).sendToTarget();
            return;
        }

        // Must be true before the socket opens, so that a quick failure's stop holds, and before
        // the thread starts, or the loop would exit at once.
        recording = true;
        responded = false;

        // webSocket is assigned before the thread starts, so the loop can send from its first read
        // while the connection opens asynchronously.
        connectSocket();

        audioRecord.startRecording();

        lastAudioTime = System.currentTimeMillis();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    // Stop if the recorder is no longer recording
                    if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        Message.obtain(handler, MSG_ERROR, -4).sendToTarget();
                        recording = false;
                    } else {
                        int readBytes = audioRecord.read(buffer, 0, buffer.length);
                        // EOF OR Error returns a value less than 0; only the bytes read are sent
                        if (webSocket != null && readBytes > 0) {
                            webSocket.send(ByteString.of(buffer, 0, readBytes));
                        }
                        peakLevel = 0;
                        // readBytes / 2 samples are scanned; a zero or negative read scans nothing
                        // and reports a peak of 0.
                        for (int i = 0; i < readBytes / 2; i++) {
                            // Little-endian: the low byte is masked, the high byte shifted into
                            // place; bytes 0x10, 0xFF give 0xFF10, which is -240 as a short.
                            short int16le = (short) ((buffer[2 * i] & 0xFF) | buffer[2 * i + 1] << 8);
                            if (int16le > peakLevel) {
                                peakLevel = int16le;
                            }
                        }

                        // A volume message is posted after every read, even a failed one.
                        Message message = Message.obtain(handler, MSG_VOLUME);
                        message.arg1 = peakLevel;
                        message.sendToTarget();
                    }

                    // Stop recording if no message from server in 5 secs
                    if ((System.currentTimeMillis() - lastAudioTime) > 5000L) {
                        recording = false;
                    }
                }

                // Teardown runs on the handler thread, after any result messages already queued.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If nothing available, report no asr response
                        if (!responded) {
                            // Posted as a new message, so the listener sees this error after the
                            // teardown below has run.
                            Message.obtain(handler, MSG_ERROR, 0).sendToTarget();
                        }

                        // cancel drops the connection at once without a closing handshake.
                        webSocket.cancel();
                        webSocket = null;

                        if (audioRecord != null) {
                            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                                audioRecord.stop();
                            }

                            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                audioRecord.release();
                            }

                            // Clearing the field lets startListening open a new session.
                            audioRecord = null;
                        }

                        if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.O) {
                            audioManager.abandonAudioFocusRequest(focusRequest);
                        } else {
                            audioManager.abandonAudioFocus(focusListener);
                        }
                    }
                });
            }
        }, "AudioRecorder Thread").start();
    }

    private boolean connectSocket() {
        // A new client is built per session, pinging every second; the return value is always true
        // and callers ignore it.
        webSocket = new OkHttpClient.Builder()
                .pingInterval(1000L, TimeUnit.MILLISECONDS).build()
                .newWebSocket(request, socketListener);

        return true;
    }

    private boolean initRecorder() {
        // 16 kHz, 16 bits per sample, mono audio recorder
        int bufferSize1 = AudioRecord.getMinBufferSize(
                DEFAULT_SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, DEFAULT_AUDIO_FORMAT);

        if (bufferSize1 < 0) {
            return false;
        }

        audioRecord = new AudioRecord(
                DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE,
                AudioFormat.CHANNEL_IN_MONO, DEFAULT_AUDIO_FORMAT,
                bufferSize1);

        // The constructor can yield an object that is not initialized; it is released and the
        // start is refused.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            return false;
        }

        // Each read fills at most this many bytes.
        buffer = new byte[bufferSize1];

        return true;
    }

    /**
     * Set by connectSocket, read by the recorder thread, cancelled and cleared by the teardown.
     */
    WebSocket webSocket;

    private WebSocketListener socketListener = new WebSocketListener() {

        @Override
        public final void onMessage(WebSocket socket, String text) {
            // Messages arriving after the session stops are dropped and do not reset the timeout.
            if (!recording) return;

            lastAudioTime = System.currentTimeMillis();

            try {
                AsrResponse response = AsrResponse.parse(text);

                // report asr error
                if (response.status != 0) {
                    // A nonzero status is reported as -3 and logged, but recording continues.
                    Message.obtain(handler, MSG_ERROR, -3).sendToTarget();
                    FirebaseAnalytics.logEvent(
                            context, "ASR", "ASR_ERROR_CODE_" + response.status);
                    return;
                }

                // responded is set before the flag is cleared, so the teardown does not also
                // report a missing response.
                if (response.hasTotalLength) {
                    Message.obtain(handler, MSG_FINAL_RESULT, response.transcript).sendToTarget();
                    responded = true; // a result arrived, no need to report a missing response
                    stopRecording();  // stop in here, not after socket close
                } else {
                    Message.obtain(handler, MSG_PARTIAL_RESULT, response.transcript).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.recordNonNetworkException(e);
                Message.obtain(handler, MSG_ERROR, -3).sendToTarget();
                FirebaseAnalytics.logEvent(context, "ASR", "ASR_ERROR_EXCEPTION_JSON");
            }
        }

        @Override
        public final void onClosed(WebSocket socket, int code, String reason) {
            // 1000 is the normal WebSocket closure code; other codes are logged.
            if (code != 1000) {
                FirebaseAnalytics.logEvent(context, "ASR", "ASR_ERROR_CLOSED_" + String.valueOf(code));
            }

            // A server close without a final result leads the teardown to report error 0.
            stopRecording();
        }

        @Override
        public final void onFailure(WebSocket socket, Throwable e, Response response) {
            FirebaseAnalytics.logEvent(
                    context, "ASR", "ASR_ERROR_EXCEPTION_" + e.getClass().getSimpleName());

            e.printStackTrace();

            Crashlytics.recordNonNetworkException(e);
            // After this network error, the teardown may also report 0 if no final result arrived.
            Message.obtain(handler, MSG_ERROR, ERROR_NETWORK).sendToTarget();
            stopRecording();
        }
    };
}
