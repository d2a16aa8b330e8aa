/*
 * Turns links into the Uri that an outside app receives. withFlags hands the Uri back unchanged,
 * and toNativeUri unwraps intent: links to their data.
 */
package com.garderia.animewallpaper;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/** The URIs that the screens hand to other apps. */
public final class IntentBuilder {
  private IntentBuilder() {}

  /** The Uri that the launch uses. Nothing says what the number changes, so the Uri stays. */
  public static Uri withFlags(Uri uri, int flags) {
    return uri;
  }

  /** The URI an app opens for a link: an intent: URI's data, else the link itself. */
  public static Uri toNativeUri(Uri uri) throws URISyntaxException {
    if (!"intent".equals(uri.getScheme())) return uri;
    return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
  }
}
