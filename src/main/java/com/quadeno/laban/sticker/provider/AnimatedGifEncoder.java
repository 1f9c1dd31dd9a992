package com.quadeno.laban.sticker.provider;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes GIF89a files from bitmaps: start(stream), one addFrame per frame, finish(). Colours are
 * reduced to a 256-entry palette per frame with NeuQuant; pixels with alpha below 128 become
 * the frame's transparent colour when the palette has an unused entry for it.
 */
class AnimatedGifEncoder {
    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    private int width;
    private int height;
    /** Delay between frames in hundredths of a second. */
    private int delay;
    /** Loop count for animations: 0 = forever, -1 = no loop block. */
    private int repeat = -1;

    public void setDelay(int ms) {
        delay = Math.round(ms / 10.0f);
    }

    public void setRepeat(int count) {
        repeat = count;
    }

    public boolean start(OutputStream os) {
        if (os == null) return false;
        out = os;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap bitmap) {
        if (!started || bitmap == null) return false;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);

            // NeuQuant reads B, G, R bytes; transparent pixels are learned as white.
            byte[] bgr = new byte[w * h * 3];
            boolean hasTransparent = false;
            for (int i = 0, k = 0; i < argb.length; i++) {
                int c = argb[i];
                if (Color.alpha(c) < 128) {
                    hasTransparent = true;
                    c = Color.WHITE;
                }
                bgr[k++] = (byte) Color.blue(c);
                bgr[k++] = (byte) Color.green(c);
                bgr[k++] = (byte) Color.red(c);
            }
            NeuQuant nq = new NeuQuant(bgr, bgr.length, 10);
            nq.learn();
            nq.unbiasNetwork();
            nq.buildNetIndex();
            byte[] palette = nq.getColormap();
            // stored B, G, R: swap to R, G, B for the file
            for (int i = 0; i < palette.length; i += 3) {
                byte t = palette[i];
                palette[i] = palette[i + 2];
                palette[i + 2] = t;
            }

            byte[] indexed = new byte[w * h];
            boolean[] used = new boolean[256];
            for (int i = 0, k = 0; i < indexed.length; i++, k += 3) {
                int index = nq.getNearestIndex(bgr[k] & 0xff, bgr[k + 1] & 0xff, bgr[k + 2] & 0xff);
                indexed[i] = (byte) index;
                if (Color.alpha(argb[i]) >= 128) used[index] = true;
            }
            int transparentIndex = -1;
            if (hasTransparent) {
                for (int i = 0; i < 256; i++) {
                    if (!used[i]) {
                        transparentIndex = i;
                        break;
                    }
                }
                if (transparentIndex >= 0) {
                    for (int i = 0; i < indexed.length; i++) {
                        if (Color.alpha(argb[i]) < 128) indexed[i] = (byte) transparentIndex;
                    }
                }
            }

            if (firstFrame) {
                width = w;
                height = h;
                writeLogicalScreen();
                if (repeat >= 0) writeLoop();
            }
            writeGraphicControl(transparentIndex);
            writeImageDescriptor(w, h);
            out.write(palette, 0, 768);
            writePixels(indexed);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) return false;
        started = false;
        try {
            out.write(0x3b); // trailer
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeLogicalScreen() throws IOException {
        writeShort(width);
        writeShort(height);
        // no global colour table; each frame has its own
        out.write(0);
        out.write(0); // background colour index
        out.write(0); // pixel aspect ratio
    }

    private void writeLoop() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControl(int transparentIndex) throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        int disposal = transparentIndex >= 0 ? 2 : 0; // restore to background under transparency
        out.write((disposal << 2) | (transparentIndex >= 0 ? 1 : 0));
        writeShort(delay);
        out.write(Math.max(transparentIndex, 0));
        out.write(0);
    }

    private void writeImageDescriptor(int w, int h) throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(w);
        writeShort(h);
        // local colour table of 2^(7+1) = 256 entries
        out.write(0x80 | 7);
    }

    /** LZW-compresses 8-bit indices into GIF data sub-blocks. */
    private void writePixels(byte[] indexed) throws IOException {
        final int minCodeSize = 8;
        final int clearCode = 1 << minCodeSize;
        final int endCode = clearCode + 1;
        out.write(minCodeSize);

        BitPacker bits = new BitPacker(out);
        HashMap<Integer, Integer> table = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;
        bits.write(clearCode, codeSize);
        if (indexed.length == 0) {
            bits.write(endCode, codeSize);
            bits.flush();
            out.write(0);
            return;
        }
        int prefix = indexed[0] & 0xff;
        for (int i = 1; i < indexed.length; i++) {
            int c = indexed[i] & 0xff;
            int key = (prefix << 8) | c;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, codeSize);
            if (nextCode < 4096) {
                table.put(key, nextCode);
                nextCode++;
                // widen once the table has outgrown the code size (readers add entries one code late)
                if (nextCode > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // table full: start again
                bits.write(clearCode, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                nextCode = endCode + 1;
            }
            prefix = c;
        }
        bits.write(prefix, codeSize);
        bits.write(endCode, codeSize);
        bits.flush();
        out.write(0); // block terminator
    }

    /** Packs codes least significant bit first into sub-blocks of at most 255 bytes. */
    private static class BitPacker {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength;
        private int current;
        private int bitCount;

        BitPacker(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            current |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                addByte(current & 0xff);
                current >>>= 8;
                bitCount -= 8;
            }
        }

        private void addByte(int b) throws IOException {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }

        void flush() throws IOException {
            if (bitCount > 0) {
                addByte(current & 0xff);
                current = 0;
                bitCount = 0;
            }
            flushBlock();
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
