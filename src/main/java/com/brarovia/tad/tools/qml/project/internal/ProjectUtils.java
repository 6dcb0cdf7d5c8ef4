/*
 * Turns a location element from the plugin configuration into a directory URI, expanding a leading
 * "@name" into the value of that system property.
 */
package com.brarovia.tad.tools.qml.project.internal;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.IConfigurationElement;

public final class ProjectUtils {
  private ProjectUtils() {
    // no instances allowed
  }

  private static final Logger logger = Logger.getLogger("qml.project.wizard");

  /**
   * After parsing, the store's URI is rebuilt with a trailing slash so later relative resolve
   * calls land inside the directory; if the file-system store lookup fails, the URI is returned as
   * first parsed.
   */
  public static URI convertToDirectory(IConfigurationElement location) throws Exception {
    String candidate = location.getValue();
    URI uri;
    if (candidate.startsWith("@")) {
      uri = convertToUserURILocation(candidate);
    } else {
      uri = new URI(candidate);
    }

    try {
      uri = EFS.getStore(uri).toURI();
      uri = new URI(uri.getScheme(), uri.getSchemeSpecificPart() + "/", uri.getFragment());
    } catch (Exception e) {
      logger.log(Level.FINE, e.getMessage(), e);
    }

    return uri;
  }

  private static URI convertToUserURILocation(String candidate) throws URISyntaxException {
    // For "@user.home/templates", endIndex is the first slash, so replaceable is "user.home" and
    // "/templates" is appended to that property's value.
    int endIndex = candidate.indexOf("/");
    String replaceable = candidate.substring(1, endIndex);
    String property = System.getProperty(replaceable);

    return new URI("file", property + candidate.substring(endIndex), null);
  }
}
