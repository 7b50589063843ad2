// Stand-in for ML Kit's Chinese options, which are not served.
package com.google.mlkit.vision.text.chinese;

public class ChineseTextRecognizerOptions {

  public static class Builder {
    public ChineseTextRecognizerOptions build() {
      return new ChineseTextRecognizerOptions();
    }
  }
}
