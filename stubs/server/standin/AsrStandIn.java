/*
 * Stand-in for the speech recognition server (wss://socket.asr.example/client/ws/speech, VoiceSocketClient):
 * a WebSocket endpoint that takes 16-bit little-endian mono PCM in binary frames (rate from the request's
 * content-type) and answers in the AsrResponse JSON the client parses: partial results while it hears sound,
 * a final one ("total-length" set) once 200 ms of silence follow the sound, or on a text "EOS". It recognises
 * no words: its transcript tells how much sound it heard ("âm thanh 300 ms": 10 ms frames whose peak passes
 * 1000). OkHttp's pings get pongs. The audio the voice test feeds the microphone is data/asr/a_300ms.wav.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLSocket;

public final class AsrStandIn {
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private AsrStandIn() {}

    public static void register() {
        StandInServer.handleRaw("socket.asr.example", AsrStandIn::session);
    }

    /** One recognition session: the WebSocket handshake, then frames until the client closes. */
    static void session(SSLSocket socket) throws IOException {
        try (SSLSocket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String head = readHead(in);
            Matcher key = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)").matcher(head);
            if (!head.startsWith("GET /client/ws/speech") || !key.find()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept(key.group(1)) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Matcher rate = Pattern.compile("rate=(\\d+)").matcher(head.substring(0, head.indexOf('\r')));
            Recognizer recognizer = new Recognizer(rate.find() ? Integer.parseInt(rate.group(1)) : 16000);
            while (true) {
                int b0 = in.read();
                if (b0 < 0) return;
                int b1 = in.readUnsignedByte();
                long length = b1 & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
                switch (b0 & 0x0f) {
                    case 0x2:   // audio
                        for (String answer : recognizer.hear(payload)) send(out, 0x1, answer.getBytes(StandardCharsets.UTF_8));
                        break;
                    case 0x1:   // "EOS": the client has no more audio
                        if ("EOS".equals(new String(payload, StandardCharsets.UTF_8)) && !recognizer.done) {
                            send(out, 0x1, recognizer.answer(true).getBytes(StandardCharsets.UTF_8));
                        }
                        break;
                    case 0x9:   // ping
                        send(out, 0xA, payload);
                        break;
                    case 0x8:   // close
                        send(out, 0x8, payload);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /** Sound/silence per 10 ms frame, carried across the client's buffers. */
    static final class Recognizer {
        final String id = UUID.randomUUID().toString();
        final int frameSamples;
        final int rate;
        long samples;
        int inFrame;
        int peak;
        int soundFrames;
        int silenceAfterSound;
        boolean done;
        private int odd = -1;

        Recognizer(int rate) {
            this.rate = rate;
            this.frameSamples = rate / 100;
        }

        /** The answers the audio received so far calls for: a partial every 100 ms of sound, the final at the end of speech. */
        List<String> hear(byte[] pcm) {
            List<String> answers = new ArrayList<>();
            for (byte b : pcm) {
                if (odd < 0) {
                    odd = b & 0xff;
                    continue;
                }
                int sample = (short) (odd | (b << 8));
                odd = -1;
                samples++;
                peak = Math.max(peak, Math.abs(sample));
                if (++inFrame < frameSamples || done) continue;
                if (peak > 1000) {
                    soundFrames++;
                    silenceAfterSound = 0;
                    if (soundFrames % 10 == 0) answers.add(answer(false));
                } else if (soundFrames > 0 && ++silenceAfterSound == 20) {
                    answers.add(answer(true));
                }
                inFrame = 0;
                peak = 0;
            }
            return answers;
        }

        String answer(boolean last) {
            done |= last;
            String text = "âm thanh " + soundFrames * 10 + " ms";
            return "{\"status\":0,\"id\":\"" + id + "\",\"segment\":0,\"result\":{\"hypotheses\":[{\"transcript\":\"" + text
                    + "\",\"transcript_normed\":\"" + text + "\"}],\"final\":" + last + "}"
                    + (last ? ",\"segment-start\":0.0,\"segment-length\":" + (double) samples / rate
                    + ",\"total-length\":" + (double) samples / rate : "") + "}";
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int c = in.read();
            if (c < 0) throw new IOException("connection closed in the request head");
            head.write(c);
            matched = (c == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) out.write((int) ((long) payload.length >> shift));
            }
            out.write(payload);
            out.flush();
        }
    }
}
