/*
 * Asks the package manager for the manifest entry of the context's own Activity class and returns
 * that entry's theme resource. A class that has no manifest entry returns 0 instead of throwing.
 */
package com.garderia.animewallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Start-up values that a screen reads once. */
public final class AppInitializer {
  private AppInitializer() {}

  /** The theme resource id that the manifest gives the calling screen. */
  public static int getThemeId(Context context) {
    try {
      return context.getPackageManager()
          .getActivityInfo(new ComponentName(context, context.getClass()), 0).getThemeResource();
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }
}
