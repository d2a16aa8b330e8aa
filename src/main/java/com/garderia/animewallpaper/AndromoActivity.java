/*
 * Fixes the start-up order that every screen shares: onCreate runs the framework setup, then the
 * subclass's setContentLayout, then loadAds. loadAds shows an interstitial through AdManager only
 * when shouldShowInterstitial returns true. Subclasses answer the other hooks with fixed values.
 */
package com.garderia.animewallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the screen's layout, then its ads, through the hooks below.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  /** Decides whether an ad is shown for a frequency; "none" never shows one. */
  public static class ActivityGate {
    public boolean shouldShow(Context context, String frequency) {
      return !"none".equals(frequency);
    }
  }

  protected abstract boolean isDrawerEnabled();
  public abstract String[] getActivityClasses();
  protected abstract String getSectionName();
  protected abstract String getActivityTitle();
  protected abstract boolean shouldShowInterstitial();
  protected abstract void setContentLayout();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before loadAds runs, and before any subclass code that runs after
    // super.onCreate looks up views or the action bar.
    setContentLayout();
    loadAds();
  }

  public void loadAds() {
    if (shouldShowInterstitial()) {
      AdManager.showInterstitial(this);
    }
  }

  protected void setActionBarTitle(int titleId) {
    // AppCompat returns null here when the screen's theme gives no action bar, so each caller
    // needs a theme that provides one.
    getSupportActionBar().setTitle(titleId);
  }
}
