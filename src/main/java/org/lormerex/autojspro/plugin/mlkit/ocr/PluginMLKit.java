/*
 * Sets up the plugin when the host constructs it. It reads the host's version to decide whether
 * OCR may be created, and asks the host through reflection for a scoped app context when the host
 * offers one. It then initializes ML Kit once per process with its common, text and vision
 * registrars. After that, create hands out fresh OCR instances.
 */
package org.lormerex.autojspro.plugin.mlkit.ocr;

import android.content.Context;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.mlkit.vision.text.internal.TextRegistrar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lormerex.plugin.sdk.Plugin;

public class PluginMLKit extends Plugin {

  /**
   * True only when a version was parsed and is below 9.2.11; an unknown version leaves the plugin
   * allowed.
   */
  private final boolean unsupported;

  public PluginMLKit(Context app, Context scoped, Object host, Object util) {
    super(app, scoped, host, util);
    List<Integer> version = getHostVersion(app);
    // Packs major, minor and patch into one number, ignoring the build part. For example, 9.2.10
    // gives 9002010, which is below 9002011, so it is unsupported.
    unsupported = version != null
        && version.get(0) * 1000000 + version.get(1) * 1000 + version.get(2) < 9002011;
    try {
      // If the host lacks this method or the call fails, the scoped context passed in is used
      // unchanged.
      Method m = host.getClass().getMethod("createScopedAppContext", Context.class, Context.class);
      scoped = (Context) m.invoke(host, app, scoped);
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {}
    initialize(scoped);
  }

  public OCR create() {
    if (unsupported) {
      throw new UnsupportedOperationException("Required at least Pro 9.2.11 to run this plugin");
    }
    return new OCR();
  }

  private static boolean initialized = false;
  /**
   * Synchronized with a static flag, so only the first constructor's context initializes ML Kit.
   */
  private static synchronized void initialize(Context scoped) {
    if (initialized) return;
    MlKitContext.initialize(scoped, Arrays.asList(
        new CommonComponentRegistrar(),
        new TextRegistrar(),
        new VisionCommonRegistrar()
    ));
    initialized = true;
  }

  /**
   * Expects "Pro X.Y.Z-B" and returns [X, Y, Z, B]. Any other shape, or any exception such as a
   * missing class or a non-numeric part, yields null.
   */
  private static List<Integer> getHostVersion(Context context) {
    try {
      ClassLoader loader = context.getClassLoader();
      Class<?> buildConfig = loader.loadClass("com.stardust.lormerex.BuildConfig");
      String version = (String) buildConfig.getField("VERSION_NAME").get(null);
      if (version == null || !version.startsWith("Pro ")) return null;
      String[] split = version.split(" ");
      if (split.length >= 2) {
        version = split[1];
      } else {
        return null;
      }
      split = version.split("-");
      String build;
      // Exactly one hyphen is required.
      if (split.length == 2) {
        version = split[0];
        build = split[1];
      } else {
        return null;
      }
      split = version.split("\\.");
      if(split.length != 3) return null;

      List<Integer> ret = new ArrayList<>();
      for (String s : split) {
        ret.add(Integer.parseInt(s));
      }
      ret.add(Integer.parseInt(build));
      return ret;
    } catch (Throwable e) {
      return null;
    }
  }

  @Override
  public String getAssetsScriptDir() {
    return "plugin-mlkit";
  }

}
