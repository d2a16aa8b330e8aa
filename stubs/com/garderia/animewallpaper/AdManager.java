// Stand-in for the ad service, which is not part of this project: it shows no ads and calls no
// network. Only the calls that the screens make are here.
package com.garderia.animewallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
  private AdManager() {}

  /** The banner slot stays empty. */
  public static void loadBanner(Activity activity, LinearLayout adLayout) {}

  /** No interstitial is shown. */
  public static void showInterstitial(Activity activity) {}
}
