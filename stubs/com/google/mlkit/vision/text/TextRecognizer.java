// Stand-in for ML Kit's text recognizer, which is not served: reads with Debian's tesseract.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.common.InputImage;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class TextRecognizer {

  private volatile boolean closed;

  public Task<Text> process(InputImage image) {
    if (closed) {
      return Tasks.forException(new IllegalStateException("The recognizer is closed"));
    }
    return MLTaskExecutor.getInstance().scheduleCallable(() -> recognize(image));
  }

  public void close() {
    closed = true;
  }

  private static Text recognize(InputImage image) throws Exception {
    Process tesseract = new ProcessBuilder("tesseract", "stdin", "stdout", "-l", "chi_sim+eng", "tsv")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // A binary PGM: a Bitmap's pixels made grey, or a YUV image's Y plane.
    try (OutputStream pgm = new BufferedOutputStream(tesseract.getOutputStream())) {
      pgm.write(("P5\n" + image.getWidth() + " " + image.getHeight() + "\n255\n").getBytes());
      Bitmap bitmap = image.getBitmapInternal();
      // Unlike ML Kit, this stub ignores the input's rotation and the plane's pixel stride. It
      // only reads bitmap or media-image inputs, so an InputImage made from a byte array or buffer
      // fails here.
      Image.Plane luma = bitmap == null ? image.getMediaImage().getPlanes()[0] : null;
      for (int y = 0; y < image.getHeight(); y++) {
        for (int x = 0; x < image.getWidth(); x++) {
          if (luma != null) {
            pgm.write(luma.getBuffer().get(y * luma.getRowStride() + x));
          } else {
            int p = bitmap.getPixel(x, y);
            pgm.write((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
          }
        }
      }
    }
    String tsv = new String(tesseract.getInputStream().readAllBytes(), "UTF-8");
    if (tesseract.waitFor() != 0) {
      throw new IllegalStateException("tesseract exited with " + tesseract.exitValue());
    }
    // Columns: level page block paragraph line word left top width height conf text.
    Text text = new Text();
    Text.TextBlock block = null;
    Text.Line line = null;
    for (String row : tsv.split("\n")) {
      String[] column = row.split("\t");
      if (column[0].equals("2")) {
        text.blocks.add(block = new Text.TextBlock());
      } else if (column[0].equals("4")) {
        block.lines.add(line = new Text.Line());
      } else if (column[0].equals("5") && column.length > 11 && !column[11].isBlank()) {
        int left = Integer.parseInt(column[6]);
        int top = Integer.parseInt(column[7]);
        Rect bounds = new Rect(left, top, left + Integer.parseInt(column[8]), top + Integer.parseInt(column[9]));
        line.elements.add(new Text.Element(column[11].trim(), bounds));
      }
    }
    return text;
  }
}
