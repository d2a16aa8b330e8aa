/*
 * Static checks on a URI's scheme, plus helpers that word a link for a message. The scheme checks
 * compare exact lower-case strings, so normalize first when a link may use capitals.
 */
package com.garderia.animewallpaper;

import android.net.Uri;

/** Tells what kind of link a URI is, and words it for a toast. */
public final class UriInspector {
  private static final int MAX_DESCRIPTION_LENGTH = 60;

  private UriInspector() {}

  /** Links to the app's own screens use the andromo scheme. */
  public static boolean isInternal(Uri uri) {
    return "andromo".equals(uri.getScheme());
  }

  public static boolean isWebLink(Uri uri) {
    String scheme = uri.getScheme();
    return "http".equals(scheme) || "https".equals(scheme);
  }

  public static Uri normalize(Uri uri) {
    return uri.normalizeScheme();
  }

  public static String describe(Uri uri) {
    return uri.toString();
  }

  public static String abbreviate(String description) {
    if (description.length() <= MAX_DESCRIPTION_LENGTH) return description;
    // Example: a 75-character text keeps its first 57 characters and adds three dots, 60
    // characters in all.
    return description.substring(0, MAX_DESCRIPTION_LENGTH - 3) + "...";
  }
}
