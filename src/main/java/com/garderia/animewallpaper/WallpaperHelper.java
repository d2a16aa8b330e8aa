/*
 * Chooses how a wallpaper gets set, based on the API level. canSetStream and needsSettingsPrompt
 * always answer opposite ways. openSettings is the fallback that hands the choice to the system's
 * wallpaper picker.
 */
package com.garderia.animewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** What the device offers for setting a wallpaper. */
public final class WallpaperHelper {
  private WallpaperHelper() {}

  /** WallpaperManager, and so setStream, came with API 5. */
  public static boolean canSetStream() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
  }

  /** Without setStream the user must set the wallpaper in the settings. */
  public static boolean needsSettingsPrompt() {
    return !canSetStream();
  }

  public static void openSettings(Activity activity) {
    // When no app handles ACTION_SET_WALLPAPER, startActivity throws ActivityNotFoundException to
    // the caller.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
