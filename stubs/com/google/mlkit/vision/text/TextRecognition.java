// Stand-in for ML Kit's TextRecognition, which is not served.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

public class TextRecognition {

  public static TextRecognizer getClient(ChineseTextRecognizerOptions options) {
    return new TextRecognizer();
  }
}
