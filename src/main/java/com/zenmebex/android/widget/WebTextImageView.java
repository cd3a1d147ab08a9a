/*
 * A text view that fetches an image by URL on a background thread and shows it as the left
 * compound drawable, optionally resized or made circular. Each setImageURL call stores the URL as
 * the view's tag and starts a request through ImageLoader. The response is decoded on the callback
 * thread, then posted to the main thread. There it is applied only if the tag still matches, so a
 * reused view ignores stale results. Detaching the view cancels the last tracked request.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.zenmebex.android.util.Log;
import com.zenmebex.android.util.UI;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WebTextImageView extends AppCompatTextView {

  static final String LOG_TAG = "com.analogdevices.adievents.WebTextImageView";
  /**
   * The most recent request only; each setImageURL call overwrites it, so earlier calls are no
   * longer reachable for cancellation.
   */
  private Call call;
  /**
   * Runs on the main thread after a successful response whose URL still matches the tag, even when
   * decoding yielded no bitmap; it never runs on failure or a non-success status.
   */
  private Runnable onLoadFinished;

  public WebTextImageView(Context context) {
    super(context);
  }

  public WebTextImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WebTextImageView(Context context, Drawable localDrawable) {
    super(context);
    this.setCompoundDrawables(localDrawable, null, null, null);
  }


  public void setOnLoadFinished(Runnable target) {
    this.onLoadFinished = target;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (call != null) {
      ImageLoader.getInstance(getContext()).cancelRequest(call);
    }
  }

  public void setImageURL(String url) {
    setImageURL(url, 0, 0, false);
  }

  public void setImageURL(String url, boolean circle) {
    setImageURL(url, 0, 0, circle);
  }


  public void setImageURL(String url, final int height, final int width) {
    setImageURL(url, height, width, false);
  }

  /**
   * Zero or negative height and width mean the bitmap's own size is kept for that dimension.
   */
  public void setImageURL(String url, final int height, final int width, boolean makeCircle) {
    // Set the URL as a tag on the view so that we can verify we have
    // the right image when we are done loading
    setTag(url);

    // Make asynchronous request for the image

    call = ImageLoader.getInstance(getContext()).asyncRequest(url, new Callback(){

      @Override
      public void onFailure(Call call, IOException e) {
        Log.e(LOG_TAG, "Unexpected response " + e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
          Log.e(LOG_TAG, "Unexpected response " + response.code());
          response.close();
          return;
        }

        // Decoding happens here on the network callback thread, keeping the main thread free of
        // the work.
        final InputStream input = response.body().byteStream();

        final Bitmap bitmap = UI.decodeStream(input, null);
        if (input != null) {
          input.close();
        }

        Runnable displayImage = () -> {
          // Make sure that this view was not reused in a different location
          if (getTag() != null && getTag().toString().equals(url)) {
            onImageLoadFinished(bitmap, height, width, makeCircle);
          }
        };

        // Apply the image on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(displayImage);
      }
    });

  }

  /**
   * Called only on the main thread, after the tag check, so it can safely touch view state.
   */
  private void onImageLoadFinished(Bitmap bitmap, int height, int width, boolean makeCircle) {
    if (null != bitmap) {
      // If 0's were supplied, keep the original size of the bitmap
      int myHeight = height > 0 ? height : bitmap.getHeight();
      int myWidth = width > 0 ? width : bitmap.getWidth();

      //this method sets the image to the view
      RoundedBitmapDrawable rd = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
      // setCompoundDrawables uses the drawable's existing bounds, so without this the image would
      // have zero size.
      rd.setBounds(0, 0, myWidth, myHeight);
      rd.setCircular(makeCircle);

      this.setCompoundDrawables(rd, null, null, null);
    }
    // Reached whether or not a bitmap was applied.
    if (this.onLoadFinished != null) {
      this.onLoadFinished.run();
    }
  }
}
