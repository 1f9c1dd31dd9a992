package com.quadeno.labankey.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.isseiaoki.simplecropview.callback.Callback;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photo crop view of the theme editor: shows a picture fitted in the view with a crop frame
 * of the keyboard's shape over it; the frame is moved by dragging. The picture can be turned by
 * 90 degrees. Loading, cropping and saving run on a worker thread and report to the
 * simplecropview callbacks on the main thread.
 * The short method names are the ones PhotoCropActivity calls: N load, M crop and save, G rotate,
 * H output format, K overlay colour, J keyboard-shaped frame, I frame guide lines.
 */
public class CropImageView extends View {
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Width over height of the keyboard a background is cut for. */
    private static final float KEYBOARD_RATIO = 1.6f;
    private static final int MAX_SIZE = 1600;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();

    private Bitmap bitmap;
    private int rotation;
    private float frameRatio = 0;
    private boolean showGuides;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private float lastX;
    private float lastY;

    private LoadCallback loadCallback;
    private CropCallback cropCallback;
    private SaveCallback saveCallback;
    private Bitmap croppedBitmap;
    private Uri loadedUri;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xBB000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The crop frame takes the keyboard's shape. */
    public final void J() {
        frameRatio = KEYBOARD_RATIO;
        layoutFrame();
        invalidate();
    }

    /** Draws thirds guide lines in the frame. */
    public final void I() {
        showGuides = true;
        invalidate();
    }

    public final void H(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    /** The colour over the part of the picture outside the frame. */
    public final void K(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    public final void G(RotateDegrees degrees) {
        rotation = (rotation + degrees.getValue() + 360) % 360;
        layoutFrame();
        invalidate();
    }

    /** Loads the picture at uri (scaled down to at most 1600 px). */
    public final void N(final Uri uri, LoadCallback callback) {
        loadCallback = callback;
        new Thread(() -> {
            Bitmap loaded = decode(uri);
            if (loaded == null) {
                mainHandler.post(new CropViewRunnable(callback, 2));
            } else {
                loadedUri = uri;
                mainHandler.post(new CropBitmapRunnable(this, loaded));
            }
        }).start();
    }

    /** Crops the framed part, then writes it to saveUri in the output format. */
    public final void M(final Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        this.cropCallback = cropCallback;
        this.saveCallback = saveCallback;
        if (bitmap == null) {
            mainHandler.post(new CropViewRunnable(cropCallback, 2));
            return;
        }
        final Rect source = frameInBitmap();
        final Bitmap image = bitmap;
        final int degrees = rotation;
        new Thread(() -> {
            boolean cropDone = false;
            try {
                Matrix rotate = new Matrix();
                rotate.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), rotate, true);
                Bitmap cropped = Bitmap.createBitmap(rotated, source.left, source.top, source.width(), source.height());
                croppedBitmap = cropped;
                mainHandler.post(new CropViewRunnable(this, 1));
                cropDone = true;
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    if (out == null || !cropped.compress(compressFormat, 90, out)) {
                        throw new IOException("cannot write " + saveUri);
                    }
                }
                mainHandler.post(new CropUriRunnable(this, saveUri, 1));
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                if (cropDone) {
                    mainHandler.post(new CropViewRunnable(saveCallback, 2));
                } else {
                    mainHandler.post(new CropViewRunnable(cropCallback, 2));
                }
            }
        }).start();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    // ----- results, on the main thread

    static void onBitmapLoaded(CropImageView view, Bitmap loaded) {
        view.bitmap = loaded;
        view.rotation = 0;
        view.layoutFrame();
        view.invalidate();
        onLoadFinished(view);
    }

    static void onLoadFinished(CropImageView view) {
        if (view.loadCallback != null) {
            view.loadCallback.onSuccess();
        }
    }

    static void onCropFinished(CropImageView view) {
        if (view.cropCallback != null) {
            view.cropCallback.onSuccess(view.croppedBitmap);
        }
    }

    static void onUriLoaded(CropImageView view, Uri uri) {
        view.loadedUri = uri;
    }

    static void onUriSaved(CropImageView view, Uri uri) {
        if (view.saveCallback != null) {
            view.saveCallback.onSuccess(uri);
        }
    }

    /** A failed step: the callback that was waiting for it is told. */
    static void onFailed(Callback callback) {
        if (callback != null) {
            callback.onError();
        }
    }

    // ----- layout and drawing

    private int rotatedWidth() {
        return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private int rotatedHeight() {
        return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) rotatedWidth(), getHeight() / (float) rotatedHeight());
        float w = rotatedWidth() * scale;
        float h = rotatedHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        float fw = w;
        float fh = h;
        if (frameRatio > 0) {
            if (w / h > frameRatio) {
                fw = h * frameRatio;
            } else {
                fh = w / frameRatio;
            }
        }
        frameRect.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
    }

    /** The frame in the rotated picture's pixels. */
    private Rect frameInBitmap() {
        float scale = imageRect.width() / rotatedWidth();
        int left = (int) ((frameRect.left - imageRect.left) / scale);
        int top = (int) ((frameRect.top - imageRect.top) / scale);
        int width = Math.max(1, Math.min(rotatedWidth() - left, (int) (frameRect.width() / scale)));
        int height = Math.max(1, Math.min(rotatedHeight() - top, (int) (frameRect.height() / scale)));
        return new Rect(Math.max(0, left), Math.max(0, top), Math.max(0, left) + width, Math.max(0, top) + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, overlayPaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect, framePaint);
        if (showGuides) {
            for (int i = 1; i < 3; i++) {
                float x = frameRect.left + frameRect.width() * i / 3;
                float y = frameRect.top + frameRect.height() * i / 3;
                canvas.drawLine(x, frameRect.top, x, frameRect.bottom, framePaint);
                canvas.drawLine(frameRect.left, y, frameRect.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
                dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
                frameRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
