/*
 * Sends signed, asynchronous GET requests that ask for JSON, using one shared OkHttp client with
 * fixed connect and read timeouts. asyncRequest builds an Authorization header from the URL path,
 * the current time and a secret, then enqueues the call. It returns the Call so the caller can
 * cancel it. getInstance lazily creates a single shared loader.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.net.Uri;

import com.zenmebex.android.util.CryptoUtils;
import com.zenmebex.android.util.DateFormats;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebinarLoader {
  public static final String LOG_TAG = "com.analogdevices.adievents.WebinarLoader";

  private OkHttpClient client;

  private static WebinarLoader instance = null;

  public WebinarLoader(Context context) {
    this.client = new OkHttpClient().newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build();
  }

  public static WebinarLoader getInstance(Context context)
  {
    if (instance == null) {
      instance = new WebinarLoader(context);
    }
    return instance;
  }


  /**
   * The builder defaults to GET, matching the verb in the signed string; the callback runs on an
   * OkHttp thread, not the main thread.
   */
  public Call asyncRequest(String url, String secret, Callback callback) {
    String authorization = authorizationHeader(url, secret);

    Request request = new Request.Builder()
        .header("Accept-Version", "v1.0")
        .header("Accept", "application/json")
        .header("Content-Type", "application/json")
        .header("Authorization", authorization)
        .url(url)
        .build();

    Call call = client.newCall(request);
    call.enqueue(callback);
    return call;
  }

  // Signs "GET <path> <timestamp>" with the secret using HMAC-SHA256
  String authorizationHeader(String url, String secret) {
    String path = Uri.parse(url).getPath();
    String timestamp = DateFormats.getServerFormat().format(new Date());

    String signature = "";
    String stringToSign = String.format("GET %s %s\n\n", path, timestamp);
    try {
      signature = CryptoUtils.hmacSha256(stringToSign, secret);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    }
    // The timestamp is sent alongside the signature so the server can rebuild the same signed
    // string.
    return String.format("HMAC-SHA256 Signature=%s, Timestamp=%s", signature, timestamp);
  }

}
