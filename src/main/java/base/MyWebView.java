/*
 * Configures a WebView after inflation with its own client and settings. Each finished page load
 * is appended to a URL list that drives back navigation. When an activity is set, PDF, market,
 * mail, phone and "except:" links are handed to other apps through intents. Cookies read during
 * resource loads are written back for the finished page. The client and chrome setters replace the
 * installed handlers.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import java.util.ArrayList;
import java.util.List;

public class MyWebView extends WebView {
	private Activity activity;

	private WebViewClient client;
	private WebChromeClient chrome;

	private String currentURL;
	private String currentPageTitle;

	private List<String> history = new ArrayList<>();

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			client = new WebViewClient() {
				// Holds the cookie string for the most recently loaded resource, which is set
				// again on the finished page's URL.
				private String loginCookie;

				@Override
				public void onLoadResource(WebView view, String url) {

					CookieManager cookieManager = CookieManager.getInstance();
					loginCookie = cookieManager.getCookie(url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					currentURL = getUrl();
					currentPageTitle = getTitle();

					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setCookie(url, loginCookie);
					cookieManager.setAcceptCookie(true);

					// Every finished load is appended, including reloads, so the list can hold
					// repeats.
					history.add(currentURL);
				}

				@Override
				public void onPageStarted(WebView view, String url,
										  Bitmap favicon) {
					if (activity != null) {
						Intent intent = null;
						// Loading stops in this view only when an intent was built, and nothing is
						// intercepted unless setActivity was called.
						if (url.endsWith("pdf")
								|| url.startsWith("market://")) {
							intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(url));
						} else if (url.startsWith("mailto:")) {
							intent = new Intent(Intent.ACTION_SENDTO, Uri
									.parse(url));
						} else if (url.startsWith("tel:")) {
							intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse(url));
						} else if (url.startsWith("except:")) {
							String s = url.substring(7, url.length() - 1);
							intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(s));
						}
						if (intent != null) {
							activity.startActivity(intent);
							
							view.stopLoading();
						}
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						// Loads the URL explicitly only when the hit test type is unknown; every
						// other case returns false and the WebView loads the URL itself.
						if (view.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
							if (!url.equals("about:blank")
									&& !getUrl().equals(url)) {
								loadUrl(url);
								return true;
							}
						}
					} catch (Exception e) {
					}

					return false;
				}

				@Override
				public void onReceivedSslError(WebView view,
											   SslErrorHandler handler, SslError error) {
					// Any certificate error cancels the load.
					handler.cancel();
				}

				@Override
				public void onReceivedHttpAuthRequest(WebView view,
													  HttpAuthHandler handler, String host, String realm) {
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(false);

					String[] usernamePassword = view.getHttpAuthUsernamePassword(host,
							realm);

					if (usernamePassword != null) {
						// Proceeds with credentials stored for this host and realm; without them
						// the request is cancelled.
						handler.proceed(usernamePassword[0], usernamePassword[1]);
					} else {
						handler.cancel();
					}
				}
			};

			chrome = new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}
			};

			// Clears all stored credentials and then stores the single entry that
			// onReceivedHttpAuthRequest looks up.
			WebViewDatabase.getInstance(getContext())
					.clearHttpAuthUsernamePassword();
			setHttpAuthUsernamePassword("～ホスト～", "MembersOnly", "～名前～",
					"～パスワード～");

			setWebViewClient(client);
			setWebChromeClient(chrome);

			WebSettings settings = getSettings();
			settings.setSupportMultipleWindows(false);
			settings.setLoadsImagesAutomatically(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setSaveFormData(true);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
			settings.setDomStorageEnabled(true);
			settings.setDisplayZoomControls(false);
		}
	}

	public void loadFile(String file) {
		loadFile("", file);
	}

	public void loadFile(String path, String file) {
		loadUrl("file:///android_asset/"
				+ ((path != null && path.length() > 0 && !path.endsWith("/")) ? path
						+ "/"
						: "") + file);
	}

	/**
	 * Needs at least two entries, because the last entry is the current page.
	 */
	public boolean canGoBackByHistory() {
		return history != null && history.size() > 1;
	}

	public void goBackByHistory() {
		if (history != null && history.size() >= 2) {
			// Example: with history [A, B, C] this loads B and leaves [A]; B is added back when it
			// finishes loading.
			String url = history.get(history.size() - 2);
			// 現在のページと戻り先を履歴から外す（戻り先は読込完了時に再登録される）
			for (int i = 0; i < 2; i++) {
				history.remove(history.size() - 1);
			}
			loadUrl(url);
		}
	}

	//	***** Getter Setter *****
	public WebViewClient getClient() {
		return client;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setClient(WebViewClient client) {
		this.client = client;
		this.setWebViewClient(client);
	}

	public WebChromeClient getChrome() {
		return chrome;
	}

	public void setChrome(WebChromeClient chrome) {
		this.chrome = chrome;
		this.setWebChromeClient(chrome);
	}

	public String getCurrentURL() {
		return currentURL;
	}

	public void setCurrentURL(String currentURL) {
		// Setting the URL also loads it, and onPageFinished then overwrites currentURL with the
		// URL that was actually loaded.
		this.currentURL = currentURL;
		
		this.loadUrl(currentURL);
	}

	public String getCurrentPageTitle() {
		return currentPageTitle;
	}

	public void setCurrentPageTitle(String currentPageTitle) {
		this.currentPageTitle = currentPageTitle;
	}
}
