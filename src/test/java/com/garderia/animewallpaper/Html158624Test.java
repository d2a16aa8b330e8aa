/*
 * Drives the HTML archive screen in Robolectric through its WebView's shadow. The tests call the
 * WebViewClient and WebChromeClient hooks directly, as the WebView would, then read what the
 * screen loaded, started or showed. They cover the opening page, state restore, how links are
 * routed to other apps, toasts for links nothing can open, load errors and retry, refresh, back
 * navigation, geolocation, downloads, storage quota and a lost renderer. open must run first,
 * because it fills the fields that the other helpers read.
 */
package com.garderia.animewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html158624Test {
  private static final String START_PAGE = "file:///android_asset/Html158624/index.html";
  private static final String PAGE = "file:///android_asset/Html158624/page.html";

  private ActivityController<Html158624> controller;
  private Html158624 html;
  private ShadowWebView web;
  private WebViewClient client;

  /**
   * setup runs create, start and resume, so the WebView and its clients are in place before any
   * test reads them.
   */
  private void open() {
    controller = Robolectric.buildActivity(Html158624.class).setup();
    html = controller.get();
    web = shadowOf(html.webView);
    client = web.getWebViewClient();
  }

  /**
   * true means the screen handled the link itself; false means the WebView loads it.
   */
  private boolean follow(String url) {
    return client.shouldOverrideUrlLoading(html.webView, url);
  }

  private Intent started() {
    // getNextStartedActivity removes the intent it returns, so each call gives the next one in the
    // queue, or null.
    return shadowOf(html).getNextStartedActivity();
  }

  /**
   * A down event then an up event, the pair that a back key press sends.
   */
  private void pressBack() {
    html.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    html.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  private static String openedPage(String navigationPage) {
    // The navigation page is a path below the archive folder.
    Intent intent = new Intent().putExtra("com.garderia.animewallpaper.NAVIGATION_PAGE",
        navigationPage);
    Html158624 html = Robolectric.buildActivity(Html158624.class, intent).setup().get();
    return shadowOf(html.webView).getLastLoadedUrl();
  }

  @Test
  public void opensStartPageOrANavigationPageInsideTheArchive() {
    assertEquals(START_PAGE, openedPage(null));
    assertEquals(PAGE, openedPage("/page.html"));
    // A path that climbs out of the archive with .. falls back to the start page.
    assertEquals(START_PAGE, openedPage("/../x.html"));
  }

  @Test
  public void recreatedScreenRestoresItsSavedPage() {
    open();
    // History is pushed by hand, so the saved state holds both pages, with PAGE current.
    web.pushEntryToHistory(START_PAGE);
    html.webView.loadUrl(PAGE);
    web.pushEntryToHistory(PAGE);
    // recreate saves the instance state and builds a new screen, which must restore PAGE rather
    // than load the start page.
    controller.recreate();
    assertEquals(PAGE, controller.get().webView.getUrl());
  }

  @Test
  public void linksReachTheirAppsAndWebLinksStayInTheWebView() {
    open();
    // tel: links start the dialer with ACTION_DIAL and the number unchanged.
    assertTrue(follow("tel:5550100"));
    Intent dial = started();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:5550100", dial.getDataString());
    assertTrue(follow("about:blank"));
    assertEquals(Intent.ACTION_DIAL, started().getAction());

    assertTrue(follow("smsto:5550100"));
    Intent sms = started();
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("smsto:5550100", sms.getDataString());

    // Each of these schemes goes out as ACTION_VIEW, with the URL unchanged.
    for (String url : new String[] {"mailto:a@example.com", "geo:0,0?q=Tokyo",
        "market://details?id=com.example", "vnd.youtube:abc"}) {
      assertTrue(follow(url));
      Intent view = started();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(url, view.getDataString());
    }

    // An andromo: link that names a listed section starts that screen inside the app.
    assertTrue(follow("andromo:com.garderia.animewallpaper.Gallery223237"));
    assertEquals(Gallery223237.class.getName(), started().getComponent().getClassName());

    // Web links stay in the WebView, so nothing is started.
    assertFalse(follow("https://example.com/"));
    assertNull(started());
  }

  @Test
  public void linksThatNoAppCanOpenShowTheirSchemesToast() {
    open();
    // From here startActivity fails for any intent that nothing resolves, so every link takes its
    // error branch.
    shadowOf(html.getApplication()).checkActivities(true);
    String[][] cases = {
        {"tel:5550100", html.getString(R.string.dialer_not_available)},
        {"sms:5550100", html.getString(R.string.no_app_found_to_open_url)},
        {"mailto:a@example.com", html.getString(R.string.no_email_clients_configured)},
        {"geo:0,0", html.getString(R.string.no_app_found_to_open_map_location)},
        {"market://details?id=x", html.getString(R.string.no_app_found_to_open_market_link)},
        {"vnd.youtube:abc", html.getString(R.string.no_app_found_to_open_url)},
        {"andromo:com.example.Other", "Failed to open andromo:com.example.Other"}};
    for (String[] link : cases) {
      assertTrue(follow(link[0]));
      // The link is the assertion message, so a failure names its case. sms and vnd.youtube share
      // the generic message, and an unlisted andromo section reports the whole link.
      assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void loadErrorShowsABlankPageAndADialogWhoseRetryReloadsIt() {
    open();
    // onPageStarted records PAGE as the page in progress; the error below is for that same URL.
    client.onPageStarted(html.webView, PAGE, null);
    client.onReceivedError(html.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
    // The failed page is replaced by about:blank before the dialog appears.
    assertEquals("about:blank", web.getLastLoadedUrl());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    // The click is handled through the main looper; idling it runs the retry, which loads the
    // failed URL again.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(PAGE, web.getLastLoadedUrl());
  }

  @Test
  public void loadErrorOfAnotherPageOrWhilePausedShowsNoDialog() {
    open();
    client.onPageStarted(html.webView, PAGE, null);
    // An error for START_PAGE while PAGE is loading is ignored, so no blank page replaces it.
    client.onReceivedError(html.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", START_PAGE);
    assertEquals(START_PAGE, web.getLastLoadedUrl());

    // While paused, the blank page still loads, but no dialog is shown.
    controller.pause();
    client.onReceivedError(html.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
    assertEquals("about:blank", web.getLastLoadedUrl());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void refreshReloadsTheCurrentPageAndShowsLoadingUntilItFinishes() {
    open();
    // clickMenuItem runs the refresh item's handler as if the user had tapped it.
    shadowOf(html).clickMenuItem(R.id.refresh);
    assertEquals(1, web.getReloadInvocations());

    client.onPageStarted(html.webView, PAGE, null);
    // The refresh item's action view stays expanded from page start until page finish.
    assertTrue(html.refreshItem.isActionViewExpanded());
    client.onPageFinished(html.webView, PAGE);
    assertFalse(html.refreshItem.isActionViewExpanded());

    // After an error, refresh loads the failed page's URL again, since the WebView then shows
    // about:blank.
    client.onReceivedError(html.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
    shadowOf(html).clickMenuItem(R.id.refresh);
    assertEquals(PAGE, web.getLastLoadedUrl());
  }

  @Test
  public void backWalksTheHistoryThenLeaves() {
    open();
    web.pushEntryToHistory(START_PAGE);
    web.pushEntryToHistory(PAGE);
    // With an earlier page in the history, back calls goBack and the screen stays open.
    pressBack();
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(html.isFinishing());
    // With no page left to go back to, back finishes the screen.
    pressBack();
    assertTrue(html.isFinishing());
  }

  @Test
  public void geolocationRequestIsDeniedOnceWhileGeolocationIsOff() {
    open();
    List<Boolean> answers = new ArrayList<>();
    // The callback records whether the origin was allowed.
    web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
        (origin, allow, retain) -> answers.add(allow));
    // Even a granted result for request code 1 answers false, and the prompt is answered only
    // once.
    html.onRequestPermissionsResult(1, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(List.of(false), answers);
  }

  @Test
  public void downloadGoesToAnAppForItsTypeElseOpensTheUrl() throws Exception {
    open();
    String url = "https://example.com/wallpapers.pdf";
    // checkActivities is off by default, so any intent starts; the download goes out typed with
    // its MIME type.
    web.getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 1);
    Intent typed = started();
    assertEquals("application/pdf", typed.getType());
    assertEquals(url, typed.getDataString());

    // Only the browser added below resolves from here, and nothing takes application/pdf, so the
    // URL is opened untyped.
    shadowOf(html.getApplication()).checkActivities(true);
    ComponentName browser = new ComponentName("com.example.browser", "com.example.Browser");
    IntentFilter webPages = new IntentFilter(Intent.ACTION_VIEW);
    webPages.addCategory(Intent.CATEGORY_DEFAULT);
    webPages.addDataScheme("https");
    shadowOf(html.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(html.getPackageManager()).addIntentFilterForActivity(browser, webPages);
    web.getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 1);
    Intent plain = started();
    assertNull(plain.getType());
    assertEquals(url, plain.getDataString());
  }

  @Test
  public void webViewHooksGrantQuotaAndFollowTheScreensLife() {
    open();
    WebChromeClient chrome = web.getWebChromeClient();
    long[] quota = new long[1];
    // Example: with no current quota and an estimated size of 5,000,000 bytes, the updater is
    // given 10,000,000.
    chrome.onExceededDatabaseQuota(PAGE, "db", 0, 5_000_000L, 0, newQuota -> quota[0] = newQuota);
    assertEquals(10_000_000L, quota[0]);

    // The screen passes its resume and pause on to the WebView.
    assertTrue(web.wasOnResumeCalled());
    controller.pause();
    assertTrue(web.wasOnPauseCalled());
  }

  @Test
  public void goneRendererDestroysTheWebViewAndTheScreenGoesOn() {
    open();
    WebView webView = html.webView;
    // Returning true tells the framework that the app handled the lost renderer, so the process is
    // not killed.
    assertTrue(client.onRenderProcessGone(webView, new RenderProcessGoneDetail() {
      @Override public boolean didCrash() { return true; }
      @Override public int rendererPriorityAtExit() { return 0; }
    }));
    // The dead WebView is destroyed. The steps below check that refresh, a pause, save, stop and
    // resume cycle, and back all still work.
    assertTrue(shadowOf(webView).wasDestroyCalled());
    shadowOf(html).clickMenuItem(R.id.refresh);
    controller.pause().saveInstanceState(new Bundle()).stop().resume();
    pressBack();
    assertTrue(html.isFinishing());
  }
}
