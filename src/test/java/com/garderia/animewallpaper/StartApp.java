/*
 * Starts every launcher activity of the app under Robolectric and prints what each one shows: its
 * action bar title, how many grid thumbnails have decoded, and the URL its web view last loaded.
 * The package manager supplies the activities to start, and each one is built through its full
 * lifecycle before its views are read. For a screen with a grid, waitForThumbnails runs first and
 * polls the main looper until the rows' images are set.
 */
package com.garderia.animewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here, with Robolectric as its host: does the launcher's part (finds the
 * manifest's MAIN/LAUNCHER activities and starts each one whole) and prints what each screen
 * shows. Not a test: run it alone with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    // setPackage limits the query to this app, so activities of other installed packages are never
    // started.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0);
    for (ResolveInfo entry : entries) {
      // Class.forName throws if the class is not on the test classpath, and asSubclass throws if
      // it is not an Activity.
      Class<? extends Activity> screen =
          Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
      // The copy keeps the launcher action and category but names the component, so the activity's
      // getIntent() matches a launcher start.
      Activity activity = Robolectric.buildActivity(screen,
          new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name))
          .setup().get();
      // The cast and getTitle require every launcher activity to be an AppCompatActivity with a
      // support action bar.
      System.out.println("Started " + entry.activityInfo.name + ": title \""
          + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\"");
      RecyclerView grid = activity.findViewById(R.id.recycler);
      if (grid != null) {
        waitForThumbnails(grid);
        int shown = 0;
        // Only the rows the RecyclerView has laid out are counted, so 40 photos may show, for
        // example, 12 decoded thumbnails.
        for (int i = 0; i < grid.getChildCount(); i++) {
          ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
          if (thumbnail.getDrawable() != null) shown++;
        }
        System.out.println("  grid: " + grid.getAdapter().getItemCount() + " photos, "
            + shown + " thumbnails decoded");
      }
      WebView webView = activity.findViewById(R.id.webView1);
      if (webView != null) {
        System.out.println("  page: " + shadowOf(webView).getLastLoadedUrl());
      }
    }
  }

  /** Lets the thumbnails' background decoding finish and post its results. */
  static void waitForThumbnails(RecyclerView grid) throws InterruptedException {
    for (int tries = 0; tries < 100; tries++) {
      // Idling runs the tasks posted to the main looper, which is where background decoding
      // delivers its drawables.
      shadowOf(Looper.getMainLooper()).idle();
      boolean done = true;
      for (int i = 0; i < grid.getChildCount(); i++) {
        ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
        done &= thumbnail.getDrawable() != null;
      }
      // A grid with no children yet is not treated as done, so an empty adapter uses all 100 tries
      // (about 2 seconds) and then returns silently.
      if (done && grid.getChildCount() > 0) return;
      Thread.sleep(20);
    }
  }
}
