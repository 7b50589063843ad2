/*
 * Wraps an ML Kit text recognizer built with Chinese recognizer options. Callers construct one
 * instance, pass a media Image or Bitmap to detect, and get the outcome asynchronously through
 * ResultCallback: either an OCRResult or the raw failure. OCRResult flattens the recognized blocks
 * and lines into one list of elements ordered by reading position. release closes the single
 * recognizer shared by all detect calls, so it belongs after the last detect.
 */
package org.lormerex.autojspro.plugin.mlkit.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OCR {

  public interface ResultCallback {
    void onSuccess(OCRResult result);
    void onError(Throwable rawError);
  }

  /**
   * Keeps the full recognition tree and a flat list of every element from every line of every
   * block.
   */
  public static class OCRResult {
    public final Text text;
    public final List<Text.Element> elements;

    public OCRResult(Text text) {
      this.text = text;
      List<Text.Element> elements = new ArrayList<>();
      for (Text.TextBlock block : text.getTextBlocks()) {
        for (Text.Line line : block.getLines()) {
          elements.addAll(line.getElements());
        }
      }
      // order top-to-bottom, then left-to-right; elements without bounds come first
      Collections.sort(elements, (a, b) -> {
        Rect boundA = a.getBoundingBox();
        Rect boundB = b.getBoundingBox();
        if (boundA == null || boundB == null) {
          // When both boxes are null they compare equal; otherwise the element with the null box
          // sorts first.
          return boundA == boundB ? 0 : (boundA == null ? -1 : 1);
        }
        return compareRect(boundA, boundB);
      });
      // The sorted ArrayList is stored as-is, so callers of getElements share and can modify it.
      this.elements = elements;
    }

    public Text getText() {
      return text;
    }

    public List<Text.Element> getElements() {
      return elements;
    }

  }

  private final TextRecognizer client;
  public OCR() {
    client = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
  }

  public void detect(Image mediaImage, ResultCallback callback) {
    // Rotation 0 means the image is processed as already upright.
    InputImage image = InputImage.fromMediaImage(mediaImage, 0);
    Task<Text> task = client.process(image);
    // Listeners registered without an executor run on the main thread once the task completes.
    task.addOnSuccessListener((result) -> callback.onSuccess(new OCRResult(result)))
        .addOnFailureListener(callback::onError);
  }

  public void detect(Bitmap bitmap, ResultCallback callback) {
    InputImage image = InputImage.fromBitmap(bitmap, 0);
    Task<Text> task = client.process(image);
    task.addOnSuccessListener((result) -> callback.onSuccess(new OCRResult(result)))
        .addOnFailureListener(callback::onError);
  }

  public void release() {
    client.close();
  }

  private static int compareRect(Rect a, Rect b) {
    // Rectangles are ordered by top edge first, then by left edge. For example, tops 10 and 10
    // with lefts 50 and 20 give 50 - 20 = 30, so the second rectangle sorts first.
    return a.top != b.top ? a.top - b.top : a.left - b.left;
  }
}
