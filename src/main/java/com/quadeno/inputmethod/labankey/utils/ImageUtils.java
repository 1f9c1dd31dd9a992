/*
 * Wraps one Glide request that is built step by step in a single Object field. The constructor
 * stores a RequestManager, one load call turns it into a request builder, the option methods
 * replace it with the builder they return, and into or intoTarget starts the load. Each option
 * method checks the runtime builder type and does nothing when no branch matches, for example
 * before a load call. downloadBitmap and with are static helpers that do not touch this state.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.BaseTarget;
import com.quadeno.inputmethod.labankey.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ImageUtils {
  public ImageUtils(Context context) {
    request = Glide.with(context);
  }

  /**
   * Fetches and decodes an image on the calling thread; returns null on any IOException or when
   * the bytes cannot be decoded.
   */
  public static Bitmap downloadBitmap(String urlString) {
    HttpURLConnection urlConnection = null;
    InputStream inputStream = null;
    try {
      URL url = new URL(urlString);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setDoInput(true);
      urlConnection.connect();
      inputStream = urlConnection.getInputStream();
      return BitmapFactory.decodeStream(inputStream);
    } catch (IOException e) {
      return null;
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  /**
   * Holds the RequestManager until a load method runs, and the current request builder afterwards.
   */
  private Object request = null;

  public final void centerCrop() {
    // The subclass types are checked before GenericRequestBuilder because both builders extend it;
    // here there is no generic branch, so other builder types stay unchanged.
    if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      request = b.centerCrop();
    } else if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      request = b.centerCrop();
    }
  }

  public final void dontTransform() {
    if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      request = b.dontTransform();
    } else if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      request = b.dontTransform();
    } else if (request instanceof GenericRequestBuilder) {
      GenericRequestBuilder b = (GenericRequestBuilder) request;
      request = b.dontTransform();
    }
  }

  public final void setErrorImage() {
    if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      request = b.error(R.drawable.error_image);
    } else if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      request = b.error(R.drawable.error_image);
    } else if (request instanceof GenericRequestBuilder) {
      GenericRequestBuilder b = (GenericRequestBuilder) request;
      request = b.error(R.drawable.error_image);
    }
  }

  /**
   * Like centerCrop, builders of other types are left unchanged.
   */
  public final void fitCenter() {
    if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      request = b.fitCenter();
    } else if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      request = b.fitCenter();
    }
  }

  public final void preferRgb565() {
    // Must follow a load call directly, since the cast expects the DrawableTypeRequest a load
    // method returns; afterwards request is a BitmapRequestBuilder, so later options take their
    // bitmap branches.
    DrawableTypeRequest r = ((DrawableTypeRequest) request);
    BitmapTypeRequest b = r.asBitmap();
    request = b.format(DecodeFormat.PREFER_RGB_565);
  }

  public final Bitmap loadBitmapSync(int width, int height)
      throws InterruptedException, ExecutionException {
    DrawableTypeRequest r = ((DrawableTypeRequest) request);
    BitmapTypeRequest b = r.asBitmap();
    // Blocks until Glide delivers the decoded bitmap at the given size; a load failure reaches the
    // caller as an ExecutionException.
    return (Bitmap) b.into(width, height).get();
  }

  /**
   * Starts the request for the view; if no load method ran yet, nothing matches and nothing is
   * loaded.
   */
  public final void into(ImageView imageView) {
    if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      b.into(imageView);
    } else if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      b.into(imageView);
    } else if (request instanceof GenericRequestBuilder) {
      GenericRequestBuilder b = (GenericRequestBuilder) request;
      b.into(imageView);
    }
  }

  public final void intoTarget(BaseTarget target) {
    if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      b.into(target);
    } else if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      b.into(target);
    } else if (request instanceof GenericRequestBuilder) {
      GenericRequestBuilder b = (GenericRequestBuilder) request;
      b.into(target);
    }
  }

  public final void loadUri(Uri uri) {
    // Valid only once, on a fresh instance: after a load, request is no longer a RequestManager
    // and a second load call throws ClassCastException.
    RequestManager r = (RequestManager) request;
    request = r.load(uri);
  }

  public final void loadResource(Integer res) {
    RequestManager r = (RequestManager) request;
    request = r.load(res);
  }

  public final void loadUrl(String url) {
    RequestManager r = (RequestManager) request;
    request = r.load(url);
  }

  public final void setPlaceholder(Integer placeholder) {
    // Like the other option methods, this replaces request with the returned builder, so options
    // add up in call order.
    if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      request = b.placeholder(placeholder);
    } else if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      request = b.placeholder(placeholder);
    } else if (request instanceof GenericRequestBuilder) {
      GenericRequestBuilder b = (GenericRequestBuilder) request;
      request = b.placeholder(placeholder);
    }
  }

  public final void setOverride(int width, int height) {
    if (request instanceof DrawableRequestBuilder) {
      DrawableRequestBuilder b = (DrawableRequestBuilder) request;
      request = b.override(width, height);
    } else if (request instanceof BitmapRequestBuilder) {
      BitmapRequestBuilder b = (BitmapRequestBuilder) request;
      request = b.override(width, height);
    } else if (request instanceof GenericRequestBuilder) {
      GenericRequestBuilder b = (GenericRequestBuilder) request;
      request = b.override(width, height);
    }
  }

  /** Glide's request manager for the context (the store screens load thumbnails through it). */
  public static RequestManager with(Context context) {
    // Gives callers direct access to Glide's request manager without going through an instance's
    // builder state.
    return Glide.with(context);
  }
}
