/*
 * Null-check helpers: requireNonNull throws a bare NullPointerException. getNotNull's message
 * names the key and the whole map, and its unchecked cast defers type errors to the caller.
 */
package org.lormerex.plugin.sdk;

import java.util.Map;

public class PluginUtils {

  public static <T> T requireNonNull(T obj) {
    if (obj == null) throw new NullPointerException();
    return obj;
  }

  public static <T> T getNotNull(Map<String, ?> map, String key) {
    Object value = map.get(key);
    if (value == null) {
      throw new NullPointerException(key + " is null in args: " + map);
    }
    return (T) value;
  }

}
