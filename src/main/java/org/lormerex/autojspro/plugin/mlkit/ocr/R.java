package org.lormerex.autojspro.plugin.mlkit.ocr;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_launcher = 2130968597;

    private drawable() {}
  }

  public static final class id {
    public static final int text = 2131034197;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 2131165184;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131230720;

    private string() {}
  }
}
