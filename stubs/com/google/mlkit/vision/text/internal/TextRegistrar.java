// Stand-in for ML Kit's text registrar, which is not served.
package com.google.mlkit.vision.text.internal;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public class TextRegistrar implements ComponentRegistrar {

  @Override
  public List<Component<?>> getComponents() {
    return List.of();
  }
}
