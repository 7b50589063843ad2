/*
 * Robolectric tests with native graphics, so text drawn on a bitmap becomes real pixels for the
 * recognizer. They cover loading through the registry with its host version gate, the argument
 * helpers, the launcher activity, detection from a Bitmap and from a YUV Image, and detection
 * after release. JUnit makes a new instance per test, so the bitmap and callback fields are never
 * shared between tests.
 */
package org.lormerex.autojspro.plugin.mlkit.ocr;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.media.Image;
import android.widget.TextView;

import com.google.mlkit.vision.text.Text;

import java.nio.ByteBuffer;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormerex.plugin.sdk.PluginRegistry;
import org.lormerex.plugin.sdk.PluginUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginMLKitTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private final Bitmap twoLines = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
  private final HostExample.Callback callback = new HostExample.Callback();

  /**
   * A host with createScopedAppContext that records the scoped context it receives and returns it
   * unchanged, so the test can check that the plug-in passed its scoped context there.
   */
  public static class ScopingHost {
    Context askedFor;

    public Context createScopedAppContext(Context app, Context scoped) {
      askedFor = scoped;
      return scoped;
    }
  }

  @Test
  public void hostLoadsThePluginThroughTheRegistry() throws Exception {
    Class.forName("org.lormerex.autojspro.plugin.mlkit.ocr.MyPluginRegistry");
    // VERSION_NAME is a shared static, so it is set before each create: with 9.2.10-0 create
    // throws, and with 9.2.11-0 it succeeds.
    com.stardust.lormerex.BuildConfig.VERSION_NAME = "Pro 9.2.10-0";
    assertThrows(UnsupportedOperationException.class, new PluginMLKit(app, app, "", null)::create);
    com.stardust.lormerex.BuildConfig.VERSION_NAME = "Pro 9.2.11-0";
    ScopingHost host = new ScopingHost();
    PluginMLKit scoped = (PluginMLKit) PluginRegistry.createDefaultPlugin(app, app, host, null);
    PluginMLKit plain = (PluginMLKit) PluginRegistry.createDefaultPlugin(app, app, "", null);
    assertSame(app, host.askedFor);
    assertEquals("plugin-mlkit", plain.getAssetsScriptDir());
    assertNotSame(scoped.create(), scoped.create());
  }

  @Test
  public void missingArgumentsThrow() {
    assertThrows(NullPointerException.class, () -> PluginUtils.requireNonNull(null));
    Exception e = assertThrows(NullPointerException.class, () -> PluginUtils.getNotNull(Map.of(), "image"));
    assertEquals("image is null in args: {}", e.getMessage());
  }

  @Test
  public void openingTheAppShowsTheReadme() throws Exception {
    TextView text = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.text);
    assertTrue(text.getText().toString().startsWith("ML Kit OCR plug-in\n"));
  }

  /**
   * Paints size-40 text on white, with its left edge at x=20 and baselines at y=60 and y=130. The
   * bounds check in the bitmap test is built around these numbers.
   */
  private OCR createOcr() {
    Canvas canvas = new Canvas(twoLines);
    canvas.drawColor(Color.WHITE);
    Paint paint = new Paint();
    paint.setTextSize(40);
    canvas.drawText("Hello world", 20, 60, paint);
    canvas.drawText("\u4e2d\u6587 \u8bc6\u522b", 20, 130, paint);
    return new PluginMLKit(app, app, "", null).create();
  }

  /** Tesseract splits Chinese words its own way. */
  private Text.Element read() throws InterruptedException {
    // Joins element texts with spaces. The English words must come first as separate words, but
    // the Chinese part only has to match once spaces are removed. The method returns the first
    // element, which must be Hello.
    String words = "";
    for (Text.Element element : callback.await().result.getElements()) {
      words += element.getText() + " ";
    }
    assertTrue(words, words.startsWith("Hello world ") && words.replace(" ", "").equals("Helloworld\u4e2d\u6587\u8bc6\u522b"));
    return callback.result.getElements().get(0);
  }

  @Test
  public void detectBitmapGivesWordsInReadingOrderWithBounds() throws Exception {
    createOcr().detect(twoLines, callback);
    // Hello starts at x=20 on baseline 60 with size 40, so its box must fall within 15..120 across
    // and 20..65 down.
    assertTrue(new Rect(15, 20, 120, 65).contains(read().getBoundingBox()));
  }

  @Test
  public void detectYuvImageReadsItsYPlane() throws Exception {
    OCR ocr = createOcr();
    // A row stride of 500 against a width of 480 leaves 20 unused bytes per row, so the reader
    // must step rows by stride.
    ByteBuffer luma = ByteBuffer.allocate(500 * 160);
    for (int y = 0; y < 160; y++) {
      for (int x = 0; x < 480; x++) {
        // The drawn pixels are grey, so the green channel equals their luma.
        luma.put(y * 500 + x, (byte) Color.green(twoLines.getPixel(x, y)));
      }
    }
    ocr.detect(new Image() {
      public int getFormat() { return ImageFormat.YUV_420_888; }
      public int getWidth() { return 480; }
      public int getHeight() { return 160; }
      public long getTimestamp() { return 0; }
      public int getTransform() { return 0; }
      public int getScalingMode() { return 0; }
      public void close() {}
      public Plane[] getPlanes() {
        return new Plane[] {new Plane() {
          public int getRowStride() { return 500; }
          public int getPixelStride() { return 1; }
          public ByteBuffer getBuffer() { return luma; }
        }};
      }
    }, callback);
    read();
  }

  @Test
  public void detectAfterReleaseReachesOnError() throws Exception {
    OCR ocr = createOcr();
    ocr.release();
    ocr.detect(twoLines, callback);
    assertNotNull(callback.await().error);
    // The error must arrive through the callback exactly once.
    assertEquals(1, callback.calls);
  }
}
