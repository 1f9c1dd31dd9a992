package com.quadeno.inputmethod.labankey.customization.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.imagepicker.adapter.ImagePickerAdapter;
import com.quadeno.inputmethod.labankey.customization.imagepicker.listener.OnImageLoaderListener;
import com.quadeno.inputmethod.labankey.customization.imagepicker.listener.OnImageSelectionListener;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Folder;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Image;
import com.quadeno.inputmethod.labankey.customization.imagepicker.widget.GridSpacingItemDecoration;

import java.util.List;

/**
 * Shows the gallery's pictures in a grid; tapping one returns its Uri as the result data
 * (RESULT_OK). Asks for the read permission first where the platform needs it.
 */
public class ImagePickerActivity extends AppCompatActivity implements OnImageSelectionListener, OnImageLoaderListener {
    private static final int REQUEST_READ_IMAGES = 23;
    private static final int COLUMNS = 3;

    private ImagePickerAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_picker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        emptyText = findViewById(R.id.text_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(COLUMNS,
                (int) (2 * getResources().getDisplayMetrics().density)));
        adapter = new ImagePickerAdapter(this, this);
        recyclerView.setAdapter(adapter);

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            new ImageLoader(this).loadImages(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ImageLoader(this).loadImages(this);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onImagesLoaded(List<Image> images, List<Folder> folders) {
        adapter.setImages(images);
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, R.string.imagepicker_error_load, Toast.LENGTH_SHORT).show();
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionChanged() {
        Image image = adapter.getSelectedImage();
        if (image != null) {
            Intent data = new Intent();
            data.setData(image.getUri());
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
