/*
 * Lets the user pick a photo, rotate and crop it, and choose a dim level, then returns the saved
 * image with a color and the dim amount to the caller. onCreate sets up the crop view and launches
 * the picker at once. onActivityResult checks the MIME type of the picked image and loads it into
 * the crop view. The crop menu item crops and saves, and three callbacks drive the progress dialog
 * and the result. All steps share one progressDialog field, and each step dismisses the previous
 * dialog before it shows a new one.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.inputmethod.labankey.customization.imagepicker.ImagePickerActivity;
import com.quadeno.labankey.view.CropImageView;
import com.quadeno.labankey.view.CustomDialog;

import java.io.File;

/**
 * Crops image and provide dim value
 */
public class PhotoCropActivity extends TransitionActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Its progress at save time is returned as the dim amount.
     */
    SeekBar dimSeekBar;
    /**
     * Set by the crop callback from the cropped bitmap and read by the save callback; it stays 0
     * if no crop has succeeded.
     */
    int pickedColor;
    private CropImageView cropView;
    private ProgressDialog progressDialog;

    /**
     * A successful load only removes the progress dialog. A failed load offers retry or cancel,
     * and the callback itself is handed to the choice listener.
     */
    private final LoadCallback loadCallback = new PickImageChoiceListener(this) {
        @Override public void onSuccess() {
            dismissProgress();
        }
        @Override public void onError() {
            dismissProgress();
            CustomDialog builder = new CustomDialog(PhotoCropActivity.this);
            builder.setMessageText(builder.getContext().getText(R.string.photo_fail_to_load));
            builder.setPositiveButton(R.string.retry, new PhotoCropChoiceListener(this, 0));
            builder.setNegativeButton(android.R.string.cancel, new PhotoCropChoiceListener(this, 1));
            builder.show();
        }
    };

    /**
     * A successful crop leaves the progress dialog up, because saveCallback dismisses it once the
     * save ends.
     */
    private final CropCallback cropCallback = new ProcessImageListener(this) {
        @Override public void onSuccess(Bitmap cropped) {
            pickedColor = CustomizationFactory.extractColor(cropped);
        }

        @Override public void onError() {
            dismissProgress();
            CustomDialog builder = new CustomDialog(PhotoCropActivity.this);
            builder.setMessageText(builder.getContext().getText(R.string.cannot_crop_image));
            builder.setPositiveButton(R.string.ok, new PhotoCropChoiceListener(this, 2));
            builder.show();
        }
    };

    /**
     * Only a successful save sets RESULT_OK, with the output URI, the extracted color and the seek
     * bar progress under the two extra keys, and then finishes. After a failed save the dialog
     * closes and the user stays on the crop screen.
     */
    private final SaveCallback saveCallback = new SaveCallback() {
        @Override public void onSuccess(Uri outputUri) {
            dismissProgress();
            Intent intent = new Intent();
            intent.setData(outputUri);
            intent.putExtra("PhotoCropActivity.EXTRA.COLOR",   pickedColor);
            intent.putExtra("PhotoCropActivity.EXTRA.DIM_AMOUNT", dimSeekBar.getProgress());
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override public void onError() {
            dismissProgress();
        }
    };

    /** The load callback; its failure dialog (PhotoCropChoiceListener 0 and 1) reaches the activity through it. */
    abstract static class PickImageChoiceListener implements LoadCallback {
        /**
         * The activity is captured at construction for use by the dialog listeners created inside
         * the callback.
         */
        final PhotoCropActivity activity;

        PickImageChoiceListener(PhotoCropActivity activity) {
            this.activity = activity;
        }
    }

    /** The crop callback; its failure dialog (PhotoCropChoiceListener 2) reaches the activity through it. */
    abstract static class ProcessImageListener implements CropCallback {
        final PhotoCropActivity activity;

        ProcessImageListener(PhotoCropActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Static entry point, so code that holds the activity can launch the picker again.
     */
    public static void openImagePicker(PhotoCropActivity activity)
    {
        activity.startImagePicker();
    }

    private void startImagePicker()
    {
        Intent intent;
        try
        {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The intent actually launched is the explicit ImagePickerActivity one. The request
            // code 10011 must match the check in onActivityResult.
            intent = new Intent(this, ImagePickerActivity.class);
            startActivityForResult(intent, 10011);
        } catch (ActivityNotFoundException e) {
            CustomDialog.showMessage(this,
                    getString(R.string.no_application_to_handle_image_picking),
                    getString(R.string.please_install_photo_gallery_application));
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10011) {
            // A cancelled or empty pick closes the activity, so the caller gets no image.
            if ((resultCode != RESULT_OK) || (data == null)) {
                finish();
            }
            else {
                Uri source = data.getData();
                // A null URI leaves the activity open with nothing loaded.
                if (source != null) {
                    String type = null;
                    if (source.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                        type = getContentResolver().getType(source);
                    } else {
                        // For URIs that are not content URIs, the type comes from the lowercased
                        // text after the last dot: ".../photo.JPG" gives "jpg". With no dot, or a
                        // dot only at index 0, the extension is empty.
                        int idx = source.toString().lastIndexOf('.');
                        String ext = (idx > 0) ? source.toString().substring(idx + 1) : "";
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
                    }
                    // Null, empty or non-image types show a retry dialog instead of loading.
                    if (TextUtils.isEmpty(type) || (!type.startsWith("image/"))) {
                        CustomDialog builder = new CustomDialog(this);
                        builder.setMessageText(builder.getContext().getText(R.string.photo_not_image));
                        builder.setPositiveButton(R.string.retry, new PhotoCropDialogListener(this, 0));
                        builder.setNegativeButton(R.string.use_stock_photo, new PhotoCropDialogListener(this, 1));
                        builder.show();
                    }
                    else {
                        // Dismiss first, because the next line overwrites the field and the old
                        // dialog could then never be closed.
                        dismissProgress();
                        progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_image));
                        cropView.N(source, loadCallback);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_holo_dark));

        // The crop view is set up before startImagePicker, so it is ready when the pick result
        // arrives.
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.J();
        cropView.I();
        cropView.H(Bitmap.CompressFormat.JPEG);

        dimSeekBar = (SeekBar) findViewById(R.id.change_brightness_seekbar);
        dimSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.left_rotate_button).setOnClickListener(this);
        findViewById(R.id.right_rotate_button).setOnClickListener(this);

        startImagePicker();
    }

    @Override public final void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.left_rotate_button:
                cropView.G(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.right_rotate_button:
                cropView.G(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes without calling setResult, so the caller receives RESULT_CANCELED.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_crop:
                dismissProgress();
                progressDialog = ProgressDialog.show(this, null, getString(R.string.cropping_image));
                // The output file is named after the current time in milliseconds inside the app's
                // private files directory, so each crop writes to a new file.
                cropView.M(Uri.fromFile(new File(getFilesDir(), String.valueOf(System.currentTimeMillis()))),
                        cropCallback, saveCallback);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, whether from the user or from code. It passes to the crop
        // view the color that Colors.withAlpha builds from black and the progress value.
        int backgroundColor = Colors.withAlpha(Color.BLACK, progress);
        cropView.K(backgroundColor);
    }

    @Override public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Can be called before any dialog exists because of the null check. The field is not cleared,
     * so later calls dismiss the same dialog again. Any Throwable from dismiss is printed and
     * swallowed, so the caller carries on.
     */
    public final void dismissProgress()
    {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }
}
