/*
 * Plays the script host in a Robolectric test. It loads the registry class so the plug-in factory
 * is registered, then makes the plug-in and its OCR. It runs detect on the image file named by the
 * image system property, prints each element's text and box or else the error, and releases the
 * OCR.
 */
package org.lormerex.autojspro.plugin.mlkit.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.google.mlkit.vision.text.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormerex.plugin.sdk.PluginRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The script host's part; the README runs it. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

  static class Callback implements OCR.ResultCallback {
    OCR.OCRResult result;
    Throwable error;
    int calls;

    public void onSuccess(OCR.OCRResult result) {
      this.result = result;
      calls++;
    }

    public void onError(Throwable error) {
      this.error = error;
      calls++;
    }

    /**
     * Polls up to 600 times at 100 ms each, about a minute, and idles the paused main looper so
     * posted callbacks can run. It returns even on timeout, which leaves both result and error
     * null.
     */
    Callback await() throws InterruptedException {
      for (int i = 0; i < 600 && calls == 0; i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      return this;
    }
  }

  @Test
  public void run() throws Exception {
    Class.forName("org.lormerex.autojspro.plugin.mlkit.ocr.MyPluginRegistry");
    Context app = RuntimeEnvironment.getApplication();
    OCR ocr = ((PluginMLKit) PluginRegistry.createDefaultPlugin(app, app, "", null)).create();
    Callback callback = new Callback();
    ocr.detect(BitmapFactory.decodeFile(System.getProperty("image")), callback);
    if (callback.await().error != null) {
      System.out.println("onError: " + callback.error);
    } else {
      for (Text.Element element : callback.result.getElements()) {
        System.out.println(element.getText() + " " + element.getBoundingBox());
      }
    }
    ocr.release();
  }
}
