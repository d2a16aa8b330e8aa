/*
 * Hosts one WebView screen that loads a bundled asset page, picked from an intent extra, from
 * saved state or from a string resource, and sends each navigation through a client that either
 * lets the WebView load it or hands it to another app. A chrome client links page geolocation
 * prompts to Android runtime permissions. It parks the WebView callback and origin in fields until
 * a dialog or onRequestPermissionsResult answers. Page start and finish events drive the refresh
 * item's loading state and record pageUrl, which refresh, Retry and error filtering all read.
 * Pause and resume are forwarded to the WebView and to cookie sync, and the resumed flag gates
 * error dialogs.
 */
package com.garderia.animewallpaper;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

public class Html158624 extends AndromoActivity {

	/**
	 * Answers the storage-quota and geolocation requests that page scripts raise.
	 */
	private final class PageChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate, so an estimate of 5 MB gets a 10 MB quota; quota
			// and totalQuota are not consulted.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {

			// When geolocationEnabled is false, each request is denied at once without touching
			// runtime permissions.
			if (geolocationEnabled) {

				// Both fine and coarse location must be granted; if either is missing, the request
				// flow starts.
				if (ContextCompat.checkSelfPermission(Html158624.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(Html158624.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

					// Kept so the answer can be given later, from the dialog or from
					// onRequestPermissionsResult; a second prompt before then replaces the first.
					// In each invoke call the third argument is retain=false, so the grant is not
					// remembered and the page asks again next time.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;

					// should we show our own request rationale first?
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html158624.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Html158624.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

						String locationMessage = Html158624.this.getString(R.string.location_permission_request);

						// Negative denies at once. Positive starts the system request, whose
						// result comes back in onRequestPermissionsResult under request code 1.
						DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html158624.this, locationPermissions, 1);
										break;
								}
							}

						};

						// Dismissing the dialog without a button counts as a denial, so the page
						// is not left waiting for an answer.
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Html158624.this).
								setMessage(locationMessage).
								setPositiveButton(android.R.string.ok, buttonListener).
								setNegativeButton(android.R.string.cancel, buttonListener);
						builder.setOnCancelListener(cancelListener);
						builder.create().show();

					}
					else {
						// no request rationale - just ask for permission
						ActivityCompat.requestPermissions(Html158624.this, locationPermissions, 1);
					}

				}
				else {
					// we already have location permissions, so just allow the app to use them
					callback.invoke(origin, true, false);
				}

			}
			else {
				// location permissions not enabled, so deny
				callback.invoke(origin, false, false);
			}

		}
	}

	/**
	 * Returns false from handleUrlLoad when the WebView should load a URL itself and true when the
	 * activity dealt with it. It also tracks lastUrl so that an about:blank navigation can replay
	 * the last dispatched URL.
	 */
	private final class PageWebClient extends WebViewClient {

		String lastUrl = "";

		/**
		 * Only a failure whose URL equals pageUrl blanks the view, so errors from sub-resources or
		 * older pages are ignored. Loading about:blank replaces the broken page, and
		 * onPageFinished then clears history so Back cannot return to it. onPageStarted skips
		 * about:blank, so pageUrl still holds the failed page for Retry.
		 */
		private void showLoadError(final WebView view, String url) {

			// ignore if failed URL was not current page
			if (pageUrl == null || !pageUrl.equals(url)) return;

			view.loadUrl("about:blank");

			// show error dialog only while the activity is resumed and not finishing
			if (resumed && !isFinishing()) {
				// The dialog is shown only while the activity is resumed and not finishing;
				// otherwise the page just stays blank.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Html158624.this);
				alertDialog.setTitle("No Internet connection");
				alertDialog.setMessage("Please check your connection and try again.");

				alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (pageUrl != null) view.loadUrl(pageUrl);
					}
				});

				alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
				alertDialog.create().show();
			}

		}

		/**
		 * Records the URI in lastUrl before trying, so a replay sees it even if the launch fails.
		 * Any exception while building or starting the intent shows a toast and returns false.
		 */
		private boolean launchExternalUri(Uri uri, String type) {
			lastUrl = uri.toString();

			try {
				Intent intent = FeatureFlags.buildIntent(uri, type);
				startActivity(intent);
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}

			return true;
		}

		/**
		 * Checks run in a fixed order: internal links, then fixed schemes, then the
		 * external-handler branch, then the asset and about:blank special cases. Each launch
		 * branch returns true, so the WebView never tries to render a scheme it was not given.
		 */
		private boolean handleUrlLoad(WebView view, Uri urlUri) {

			String scheme = urlUri.getScheme();
			String url = urlUri.toString();

			final boolean isInternalLink = UriInspector.isInternal(urlUri);

			// Internal links are always consumed, whether openInternal succeeds or not; a failure
			// only adds a toast.
			if (isInternalLink) {

				if (FeatureFlags.openInternal(Html158624.this, urlUri)) {
					lastUrl = urlUri.toString();
				}
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInspector.describe(urlUri)), Toast.LENGTH_SHORT).show();
					lastUrl = urlUri.toString();
				}

				return true;
			}

			// hand special schemes to external apps
			if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				launchIntentWithFallback(Intent.ACTION_DIAL, IntentBuilder.withFlags(UriInspector.normalize(urlUri), 5432), R.string.dialer_not_available);
				return true;
			}

			// sms and smsto reach this branch only when externalHandlersEnabled is false; when it
			// is true they fall through to the external-handler branch below.
			if (!externalHandlersEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalUri(IntentBuilder.withFlags(urlUri, 5432), scheme);
				return true;
			}

			if ("mailto".equals(scheme)) {

				launchIntentWithFallback(Intent.ACTION_VIEW, IntentBuilder.withFlags(urlUri, 5418), R.string.no_email_clients_configured);
				return true;
			}

			if ("geo".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentBuilder.withFlags(urlUri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}

			if ("market".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentBuilder.withFlags(urlUri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}

			if ("vnd.youtube".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentBuilder.withFlags(urlUri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}

			// hand links to external apps
			if (externalHandlersEnabled) {

				// Declared outside the try so the catch can tell how far it got: a non-null uri
				// means conversion worked and only the launch failed.
				Uri uri = null;
				String newUrl = null;
				try {
					// let the webview load this link itself
					if (UriInspector.isWebLink(urlUri)) {
						lastUrl = url;
						return false;
					}

					// otherwise, try to get the native intended app to handle the URL
					uri = IntentBuilder.toNativeUri(urlUri);
					newUrl = uri.toString();

					// ActivityNotFoundException is caught here with a toast and still counts as
					// handled; any other exception goes to the outer catch.
					try { FeatureFlags.openUrl(view.getContext(), newUrl); } catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = newUrl;
					return true;
				}
				catch (Exception e) {

					// In the catch, a web link is reported by its shortened description, a
					// converted uri by that uri, and anything else by the original; every path
					// returns true.
					if (UriInspector.isWebLink(urlUri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInspector.abbreviate(UriInspector.describe(urlUri))), Toast.LENGTH_SHORT).show();
						lastUrl = url;
						return true;
					}

					if (uri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInspector.describe(uri)), Toast.LENGTH_SHORT).show();
						lastUrl = newUrl;
						return true;
					}

					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInspector.describe(urlUri)), Toast.LENGTH_SHORT).show();
					lastUrl = url;
					return true;
				}
			}

			// This asset URL is always left to the WebView, and lastUrl is not updated.
			if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}

			// For example, after a mailto link lastUrl holds the mailto URI, so a following
			// about:blank navigation relaunches the mail handler. After an ordinary page, the
			// WebView reloads that page instead of showing blank.
			if ("about:blank".equalsIgnoreCase(url)) {

				// re-dispatch the last URL if it used one of the special schemes
				Uri lastUri = Uri.parse(lastUrl);

				final boolean isUriSchemaUsed = lastUri != null ? ("andromo".equals(lastUri.getScheme())
						|| "tel".equals(lastUri.getScheme())
						|| "mailto".equals(lastUri.getScheme())
						|| "geo".equals(lastUri.getScheme())
						|| "market".equals(lastUri.getScheme())
						|| "vnd.youtube".equals(lastUri.getScheme())
						|| "sms".equals(lastUri.getScheme())
						|| "smsto".equals(lastUri.getScheme())) : false;
				if (isUriSchemaUsed) {
					handleUrlLoad(view, lastUri);
					return true;
				}
				else {
					view.loadUrl(lastUrl);
					return true;
				}

			}

			// Any other URL is loaded by the WebView and remembered.
			lastUrl = url;
			return false;
		}

		/**
		 * Sets lastUrl first. On any exception it shows defaultText unless that is 0, then returns
		 * false; callers ignore the result and return true.
		 */
		private boolean launchIntentWithFallback(String action, Uri uri, int defaultText) {

			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
			}
			catch (Exception e) {

				if (defaultText != 0) {
					Toast.makeText(getApplicationContext(), defaultText, Toast.LENGTH_SHORT).show();
				}

				return false;
			}

			return true;
		}

		@Override
		public void onLoadResource(WebView webview, String s) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the refresh item's loading animation started in onPageStarted.
			loading = false;
			if (refreshItem != null) MenuItemCompat.collapseActionView(refreshItem);

			// ensure cookies stored if transitioning pages
			CookieSyncManager.getInstance().sync();

			// Clearing history here keeps Back from reaching the page that showLoadError replaced.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
			// about:blank is excluded so that refresh, Retry and showLoadError keep the last real
			// page.
			if (!url.equals("about:blank")) {
				pageUrl = url; // remember current page URL for refresh
			}
			loading = true;
			setRefreshLoading();
		}

		/**
		 * Older overload; it receives the failing URL as a string.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showLoadError(view, failingUrl);
		}

		/**
		 * This overload also fires for sub-resources, which is why showLoadError compares against
		 * pageUrl.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
			showLoadError(view, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

			// The WebView cannot be used after its renderer is gone. Returning true reports the
			// loss as handled, so the app process is not ended with it. invokeWebViewMethod,
			// refresh, Back and saving the state check for null afterwards.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}

			return true;

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Overload used on newer devices; it passes the request's Uri straight through.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrlLoad(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A null or empty URL is swallowed, and lastUrl is set to it.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}

			Uri urlUri = Uri.parse(url);
			return handleUrlLoad(view, urlUri);
		}
	}

	/**
	 * Requested together with request code 1, which onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	MenuItem refreshItem;
	/**
	 * Static, so all instances of this activity share one gate, even across recreation.
	 */
	private static AndromoActivity.ActivityGate interstitialGate = new AndromoActivity.ActivityGate();
	/**
	 * -1 means not yet looked up; onCreate resolves it once per instance.
	 */
	int themeId = -1;

	private int pendingState = -1;
	private boolean externalHandlersEnabled = false;
	private boolean loading = false;
	/**
	 * Read in onCreate and in each geolocation prompt; false denies every page request.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Applied to five zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Last non-blank page that started loading; it stays null until the first page starts.
	 */
	private String pageUrl;
	private boolean resumed;
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Set to null after renderer loss, so each later use checks it.
	 */
	WebView webView;

	private static final String ASSET_PAGE_BASE = "file:///android_asset/Html158624";

	/**
	 * Normalizing resolves dot segments before the prefix test. ASSET_PAGE_BASE + "/index.html"
	 * gives path /android_asset/Html158624/index.html and passes, while "/../x.html" normalizes to
	 * /android_asset/x.html and fails. "index.html" with no leading slash gives
	 * /android_asset/Html158624index.html and also fails. Bad syntax returns false.
	 */
	private static boolean isWithinAssetPages(String url) {
		try {
			URI uri = new URI(url);
			String path = uri.getPath();
			if (!"file".equals(uri.getScheme()) || path == null) return false;
			String normalized = new URI(null, null, path, null).normalize().getPath();
			return normalized != null && normalized.startsWith("/android_asset/Html158624/");
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
     * Invokes the named method on a WebView class via reflection.
     *
     * @param methodName the name of the method to be invoked
     */
    private void invokeWebViewMethod(String methodName) {
        // Looks up a public no-argument method by name; if it is missing or throws, the failure is
        // ignored.
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
        }
    }

	@Override
	protected final boolean isDrawerEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getSectionName() {
		return "HTML Archive";
	}

	@Override
	protected final String getActivityTitle() {
		// Activity title
		return getString(R.string.Html158624_activity_title);
	}

	/**
	 * Asks the shared static gate under the key "none".
	 */
	@Override
	protected final boolean shouldShowInterstitial() {
		return interstitialGate.shouldShow(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public final void loadAds() {
		super.loadAds();
	}

	/**
	 * Does nothing before the menu exists; onCreateOptionsMenu catches up by checking loading.
	 */
	protected final void setRefreshLoading() {
		if (refreshItem != null) MenuItemCompat.expandActionView(refreshItem);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Looked up only when not already set, so a later onCreate on the same instance keeps the
		// value.
		if (themeId == -1) themeId = AppInitializer.getThemeId(this);

        // set up the action bar title
		setActionBarTitle(R.string.Html158624_activity_title);

		// Created before getInstance() is used in onPause, onResume and onPageFinished.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new PageChromeClient());

		if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PageWebClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Builds the database path from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// Mixed-content mode and third-party cookie acceptance require API 21 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// One flag drives built-in zoom, zoom support, overview mode and wide viewport; on-screen
		// zoom buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Offers each download to an app that views the URL with its MIME type; if none exists,
		// FeatureFlags.openUrl gets the URL instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					FeatureFlags.openUrl(webView.getContext(), url);
				}
			}
		});

		String navPage = "";

		Intent intent = getIntent();

		if (intent != null) {
			navPage = intent.getStringExtra("com.garderia.animewallpaper.NAVIGATION_PAGE");
		}

		// An extra such as "/index.html" loads that asset page and takes priority over saved
		// state; an extra that is null, empty or outside the asset folder falls back to restoring
		// state or to the resource URL.
		if (navPage != null && !navPage.equals("") && isWithinAssetPages(ASSET_PAGE_BASE + navPage)) {
			navPage = ASSET_PAGE_BASE + navPage;
			webView.loadUrl(navPage);
		}
		else if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else
			webView.loadUrl(getString(R.string.Html158624_webview_content));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// Saved so the page client can expand or collapse it; a load already in progress shows as
		// loading at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) setRefreshLoading();
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks WebView history first and reaches super only when there is no history or no
		// WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Loading pageUrl rather than calling reload() means refresh returns to the failed page
		// even while about:blank is showing; reload() is used only before any page has started.
		if (i == R.id.refresh) {
			if (webView != null) {
				if (pageUrl != null)
					webView.loadUrl(pageUrl);
				else
					webView.reload();
			}
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		// Clearing resumed stops showLoadError from opening dialogs while paused.
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Acts only on request code 1 with a prompt still pending; anything else goes to super.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {

			// look for a denied permission in the grant results
			boolean denied = false;
			// Empty results, as when the request is interrupted, count as a denial. Any entry that
			// is not granted denies, so fine denied with coarse granted still answers false.
			if (grantResults.length > 0) {
				for (int code : grantResults) {
					if (code != PackageManager.PERMISSION_GRANTED) {
						denied = true;
						break;
					}
				}
			}
			else {
				// no results, so we must be denied
				denied = true;
			}

			pendingGeoCallback.invoke(pendingGeoOrigin, !denied, false);
			// Cleared so a late duplicate result falls through to super instead of invoking a used
			// callback.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;

		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		// Set after the WebView and cookie sync resume, so error dialogs are allowed from here on.
		resumed = true;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Skipped after renderer loss; the saved state is restored in onCreate only when no
		// navigation extra was given.
		if (webView != null) webView.saveState(outState);
	}

	@Override
	protected void onStart() {
    	super.onStart();
	}

    @Override
    protected void onStop() {
    	super.onStop();
    }

}
