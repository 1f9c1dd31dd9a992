package com.quadeno.inputmethod.labankey.customization.imagepicker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quadeno.inputmethod.labankey.customization.imagepicker.listener.OnImageLoaderListener;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Folder;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the gallery's pictures, newest first, on a background thread and reports them (with one
 * folder per bucket) on the main thread.
 */
public class ImageLoader {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void loadImages(final OnImageLoaderListener listener) {
        new Thread(() -> {
            try {
                List<Image> images = new ArrayList<>();
                LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                try (Cursor cursor = context.getContentResolver().query(collection, projection, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        Image image = new Image(id, cursor.getString(1), ContentUris.withAppendedId(collection, id));
                        images.add(image);
                        String bucket = cursor.getString(2);
                        if (bucket != null) {
                            Folder folder = folders.get(bucket);
                            if (folder == null) {
                                folder = new Folder(bucket);
                                folders.put(bucket, folder);
                            }
                            folder.getImages().add(image);
                        }
                    }
                }
                List<Folder> folderList = new ArrayList<>(folders.values());
                mainHandler.post(() -> listener.onImagesLoaded(images, folderList));
            } catch (RuntimeException e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }
}
