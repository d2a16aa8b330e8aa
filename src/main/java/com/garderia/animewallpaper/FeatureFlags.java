/*
 * Gathers static switches and link launchers. openUrl and buildIntent hand a URI to other apps.
 * openInternal checks an andromo: link against the calling screen's section list before it starts
 * that screen by class name.
 */
package com.garderia.animewallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

/** This build's feature switches and the ways a link leaves the current screen. */
public final class FeatureFlags {
  private FeatureFlags() {}

  /** The wallpaper feature is on in this build. */
  public static boolean isBlocked() {
    return false;
  }

  /** Views the URL in another app; ActivityNotFoundException reaches the caller. */
  public static void openUrl(Context context, String url) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /** The intent that opens an sms or smsto URI in the messaging app. */
  public static Intent buildIntent(Uri uri, String scheme) {
    return new Intent(Intent.ACTION_SENDTO, uri);
  }

  /**
   * Starts the section that an andromo: URI names, such as
   * andromo:com.garderia.animewallpaper.Gallery223237, if it is one of the screen's sections.
   */
  public static boolean openInternal(AndromoActivity activity, Uri uri) {
    // For andromo:com.garderia.animewallpaper.Gallery223237 the scheme-specific part is the full
    // class name after the colon.
    String section = uri.getSchemeSpecificPart();
    // An unlisted section starts nothing and returns false, so the caller decides how to report
    // the link.
    if (!Arrays.asList(activity.getActivityClasses()).contains(section)) {
      return false;
    }
    // setClassName with the activity as the package context starts the named class inside this
    // app.
    activity.startActivity(new Intent().setClassName(activity, section));
    return true;
  }
}
