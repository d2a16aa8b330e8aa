/*
 * Wraps startActivity in one static call, so every screen starts another screen through the same
 * method.
 */
package com.garderia.animewallpaper;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's own screens. */
public final class ActivityLauncher {
  private ActivityLauncher() {}

  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
