package com.garderia.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Html158624Test {
  private static final String START_PAGE = "file:///android_asset/Html158624/index.html";

  private static String openedPage(String navigationPage) {
    Intent intent = new Intent().putExtra("com.garderia.animewallpaper.NAVIGATION_PAGE",
        navigationPage);
    Html158624 html = Robolectric.buildActivity(Html158624.class, intent).setup().get();
    return shadowOf(html.webView).getLastLoadedUrl();
  }

  @Test
  public void opensStartPageOrANavigationPageInsideTheArchive() {
    assertEquals(START_PAGE, openedPage(null));
    assertEquals("file:///android_asset/Html158624/page.html", openedPage("/page.html"));
    assertEquals(START_PAGE, openedPage("/../x.html"));
  }

  @Test
  public void recreatedScreenRestoresItsSavedStateInsteadOfTheStartPage() {
    ActivityController<Html158624> controller =
        Robolectric.buildActivity(Html158624.class).setup();
    controller.recreate();
    WebView webView = controller.get().webView;
    assertNull(shadowOf(webView).getLastLoadedUrl());
  }
}
