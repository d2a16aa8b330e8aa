/*
 * Checks app start-up in Robolectric. The launcher lists exactly the Gallery223237 and Html158624
 * screens, in that order. Each screen builds through create, start and resume with its own layout
 * view, its action bar title and AppTheme.
 */
package com.garderia.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherStartsEachSectionWithItsLayoutTitleAndTheme() {
    // setPackage keeps launcher entries of other installed packages out of the query.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage("com.garderia.animewallpaper");
    List<String> entries = new ArrayList<>();
    for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0)) {
      entries.add(entry.activityInfo.name);
    }
    // List equality checks the order as well as the names.
    assertEquals(Arrays.asList("com.garderia.animewallpaper.Gallery223237",
        "com.garderia.animewallpaper.Html158624"), entries);

    Gallery223237 gallery = Robolectric.buildActivity(Gallery223237.class).setup().get();
    assertNotNull(gallery.findViewById(R.id.recycler));
    assertTitle("Photo Index", gallery);
    assertEquals(R.style.AppTheme, gallery.themeId);

    Html158624 html = Robolectric.buildActivity(Html158624.class).setup().get();
    assertNotNull(html.findViewById(R.id.webView1));
    assertTitle("HTML Archive", html);
    assertEquals(R.style.AppTheme, html.themeId);
  }

  private static void assertTitle(String title, AppCompatActivity screen) {
    // A screen with no action bar fails here with a NullPointerException. toString is needed
    // because the title is a CharSequence.
    assertEquals(title, screen.getSupportActionBar().getTitle().toString());
  }
}
