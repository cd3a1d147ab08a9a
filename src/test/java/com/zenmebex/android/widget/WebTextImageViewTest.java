/*
 * Robolectric tests for WebTextImageView that load generated PNGs from a MockWebServer and check
 * the left compound drawable the view ends up with. The dispatcher built in the constructor reads
 * the image size from the request path. Each test starts a load, then runs the main looper's
 * pending tasks until the load-finished counter rises. The tests cover sizing and circular
 * cropping, a newer URL replacing an older one, and the cancellation log on detach.
 */
package com.zenmebex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WebTextImageViewTest {
  private final MockWebServer server = new MockWebServer();
  private final WebTextImageView view = new WebTextImageView(RuntimeEnvironment.getApplication());
  private final AtomicInteger finished = new AtomicInteger();

  /** Serves a PNG of /<width>x<height>, slowly under /slow/. */
  public WebTextImageViewTest() {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Keeps the text after the last slash, so "/slow/5x3" becomes "5x3" and splits into width
        // 5 and height 3.
        String[] size = request.getPath().replaceAll(".*/", "").split("x");
        Buffer png = new Buffer();
        try {
          ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB), "png", png.outputStream());
        } catch (IOException e) {
          throw new AssertionError(e);
        }
        // Paths under /slow/ hold their headers back 2 seconds, which leaves the detach test time
        // to cancel before any response arrives.
        return new MockResponse().setBody(png).setHeadersDelay(request.getPath().startsWith("/slow/") ? 2 : 0, TimeUnit.SECONDS);
      }
    });
    // Counts every finished load; load() compares against this count.
    view.setOnLoadFinished(finished::incrementAndGet);
  }

  @After
  public void tearDown() throws IOException {
    server.shutdown();
  }

  /**
   * Polls up to 500 times at 10 ms, about 5 seconds, then checks once more so that a timeout fails
   * the test.
   */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * The count is taken before the request runs, so only a completion after this call ends the
   * wait. Idling the main looper inside each poll runs callbacks posted to it, which Robolectric
   * otherwise leaves pending. Element 0 of the compound drawables is the left one.
   */
  private RoundedBitmapDrawable load(Runnable request) throws InterruptedException {
    int count = finished.get();
    request.run();
    await(() -> {
      shadowOf(Looper.getMainLooper()).idle();
      return finished.get() > count;
    });
    return (RoundedBitmapDrawable) view.getCompoundDrawables()[0];
  }

  @Test
  public void showsTheImageAsItsLeftDrawable() throws InterruptedException {
    RoundedBitmapDrawable image = load(() -> view.setImageURL(server.url("/5x3").toString()));
    assertEquals(new Rect(0, 0, 5, 3), image.getBounds());
    assertFalse(image.isCircular());

    // Arguments 8 and 6 are expected to give bounds 6 wide and 8 high instead of the served 5x3
    // size.
    image = load(() -> view.setImageURL(server.url("/5x3").toString(), 8, 6));
    assertEquals(new Rect(0, 0, 6, 8), image.getBounds());

    image = load(() -> view.setImageURL(server.url("/4x4").toString(), true));
    assertEquals(new Rect(0, 0, 4, 4), image.getBounds());
    assertTrue(image.isCircular());
  }

  @Test
  public void dropsTheResultOfAnOlderUrl() throws InterruptedException {
    view.setImageURL(server.url("/5x3").toString());
    // Waits until the first load has a task queued on the main looper, and starts the second load
    // before that task runs.
    await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
    RoundedBitmapDrawable image = load(() -> view.setImageURL(server.url("/7x2").toString()));
    assertEquals(new Rect(0, 0, 7, 2), image.getBounds());
    // Only the second load reports finishing; the first result is dropped without a callback.
    assertEquals(1, finished.get());
  }

  @Test
  public void cancelsAndLogsTheRequestWhenDetached() throws InterruptedException {
    view.setImageURL(server.url("/slow/5x3").toString());
    view.onDetachedFromWindow();
    // The log entry is written off the test thread, so it is polled for.
    await(() -> !ShadowLog.getLogsForTag(WebTextImageView.LOG_TAG).isEmpty());
    assertEquals("Unexpected response Canceled", ShadowLog.getLogsForTag(WebTextImageView.LOG_TAG).get(0).msg);
  }
}
