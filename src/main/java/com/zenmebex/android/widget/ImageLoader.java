package com.zenmebex.android.widget;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads images with one shared OkHttp client.
 */
public class ImageLoader {
  private OkHttpClient client;

  private static ImageLoader instance = null;

  public ImageLoader(Context context) {
    this.client = new OkHttpClient();
  }

  /**
   * Creates the instance on the first call. The context is never stored.
   */
  public static ImageLoader getInstance(Context context)
  {
    if (instance == null) {
      instance = new ImageLoader(context);
    }
    return instance;
  }

  /**
   * Enqueues a GET of the URL. The callback runs on an OkHttp worker thread.
   */
  public Call asyncRequest(String url, Callback callback) {
    Call call = client.newCall(new Request.Builder().url(url).build());
    call.enqueue(callback);
    return call;
  }

  public void cancelRequest(Call call) {
    call.cancel();
  }
}
