/*
 * Sends one request through WebinarLoader's asyncRequest to a MockWebServer with one queued JSON
 * reply, and waits for the callback to pass back the body. It then checks the recorded request's
 * method and headers, and recomputes the HMAC-SHA256 Authorization signature with the same secret.
 */
package com.zenmebex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WebinarLoaderTest {
  @Test
  public void sendsASignedRequestAndHandsOnTheResponse() throws Exception {
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody("[{\"id\":1}]"));
    // Passes the body, or the failure text, from the callback thread to the test thread.
    BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);

    WebinarLoader.getInstance(RuntimeEnvironment.getApplication()).asyncRequest(server.url("/api/webinars?page=2").toString(), "s3cret", new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        bodies.add("failed: " + e);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        bodies.add(response.body().string());
      }
    });

    // poll returns null after 5 seconds without a result, which fails this assertion.
    assertEquals("[{\"id\":1}]", bodies.poll(5, TimeUnit.SECONDS));
    RecordedRequest request = server.takeRequest();
    server.shutdown();
    assertEquals("GET", request.getMethod());
    assertEquals("v1.0", request.getHeader("Accept-Version"));
    assertEquals("application/json", request.getHeader("Accept"));
    assertEquals("application/json", request.getHeader("Content-Type"));

    // The signature must be 64 hex digits, which is a 32-byte HMAC-SHA256 value. The timestamp is
    // any run of non-space characters.
    Matcher authorization = Pattern.compile("HMAC-SHA256 Signature=(\\p{XDigit}{64}), Timestamp=(\\S+)").matcher(request.getHeader("Authorization"));
    assertTrue(request.getHeader("Authorization"), authorization.matches());
    // The timestamp must be in UTC to the second, for example 2000-01-01T00:00:00Z.
    assertTrue(authorization.group(2), authorization.group(2).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    // The signed text is the method, a space, the path without its "?page=2" query, a space, the
    // timestamp, and two newlines.
    byte[] expected = mac.doFinal(("GET /api/webinars " + authorization.group(2) + "\n\n").getBytes(StandardCharsets.UTF_8));
    // HexFormat.of() writes lower-case digits, so the header must use lower case too.
    assertEquals(HexFormat.of().formatHex(expected), authorization.group(1));
  }
}
