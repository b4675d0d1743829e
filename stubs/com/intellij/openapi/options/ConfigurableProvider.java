// Stand-in for the host's provider of a settings page.
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
  public abstract Configurable createConfigurable();
}
