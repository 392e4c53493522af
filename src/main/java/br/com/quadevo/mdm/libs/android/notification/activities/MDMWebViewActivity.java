/*
 * Shows a web view payload from the launching intent in an in-app WebView with a title and a
 * loader. setupView runs from onPostCreate and for every new intent. It takes the web view either
 * from full notification data, reporting an open first, or from a bare web view extra, and goes
 * back if neither is present. The URL is resolved through one redirect and tagged with the user's
 * advertising id on a background thread, then loaded on the UI thread. Links leading away from
 * that URL go to an external ACTION_VIEW handler and the activity finishes.
 */
package br.com.quadevo.mdm.libs.android.notification.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;
import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class MDMWebViewActivity extends AppCompatActivity {

    /**
     * Set true at the start of setupView and reset to false at its end, so it blocks only a call
     * that re-enters setupView while it runs.
     */
    private Boolean setupData = false;

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        setupView();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setupView();
    }

    /**
     * Public with a View parameter, the signature Android's XML onClick attribute needs; it closes
     * the screen like back.
     */
    public void close(View view) {
        onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupView() {
        if (setupData) return;

        setupData = true;
        try {
            MDMWebView webView = null;

            // Full data is preferred over a bare web view, and only the data path reports an open
            // through processOpen.
            if (MDMNotification.hasData(getIntent())) {
                final MDMData data = MDMNotification.extractData(getIntent());

                MDMNotification.processOpen(data, null, getApplicationContext());

                webView = data.getContent().getWebView();
            } else if (MDMNotification.hasWebView(getIntent())) {
                webView = MDMNotification.extractWebView(getIntent());
            }

            if (webView == null) {
                // With nothing to show, the activity leaves before any content view is set.
                onBackPressed();
                return;
            }

            setContentView(R.layout.activity_web_view);

            ((TextView) findViewById(R.id.mbhWebViewTitle)).setText(webView.getTitle());

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            final WebView mWebview = findViewById(R.id.mbhWebView);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            final String finalUrl = webView.getUrl();

            // expandUrl makes a blocking HTTP request, which Android forbids on the main thread,
            // so it runs here; the WebView itself must then be touched on the UI thread through
            // runOnUiThread.
            new Thread() {
                public void run() {
                    try {
                        final String expandedUrl = MDMWebViewActivity.expandUrl(finalUrl);
                        final String adUrl = MDMWebViewActivity.appendAdIDtoUrl(getApplicationContext(), expandedUrl);

                        MDMWebViewActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    mWebview.setWebViewClient(new WebViewClient() {

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            // Any load whose URL contains the final ad URL stays
                                            // in the WebView; any other link opens externally and
                                            // this activity finishes.
                                            if (url != null && url.contains(adUrl)) {
                                                return false;
                                            }

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(Uri.parse(url));
                                            startActivity(intent);
                                            finish();
                                            return true;
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                            // The loader hides once a page has finished loading.
                                            ProgressBar loader = findViewById(R.id.loader);
                                            loader.setVisibility(View.INVISIBLE);
                                        }
                                    });

                                    mWebview.loadUrl(adUrl);
                                } catch (Throwable t) {
                                    // Failures are logged at INFO level and not rethrown, leaving
                                    // the screen as it is.
                                    LogHandler.logException(new Throwable("Error while loading url.", t), "mdm-notification", Log.INFO);
                                }
                            }
                        });
                    } catch (Throwable t) {
                        LogHandler.logException(new Throwable("Error while setting url.", t), "mdm-notification", Log.INFO);
                    }
                }
            }.start();
        } catch (Throwable t) {
            LogHandler.logException(new Throwable("Error while setting view up.", t), "mdm-notification", Log.INFO);
        }
        setupData = false;
    }

    /**
     * Sends one request without following redirects and returns the Location header of that
     * response, so it resolves a single hop: a short link answering 301 with Location L gives L,
     * while a 200 response or any error gives url unchanged. NO_PROXY bypasses any configured
     * proxy.
     */
    public static String expandUrl(final String url) {
        String location = null;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            connection.setInstanceFollowRedirects(false);
            location = connection.getHeaderField("Location");
            connection.disconnect();
        } catch (Throwable e) {
            LogHandler.logException(e, "mdm-notification", Log.INFO);
        }

        return location != null ? location : url;
    }

    /**
     * When MDMCore has a user, adds an "adid" query parameter with the advertising id, so "p?x=1"
     * becomes "p?x=1&adid=ID"; without a user the URL is only reparsed and returned.
     */
    public static String appendAdIDtoUrl(final Context context, final String url) {
        final MDMUser user = MDMCore.getUser(context);

        return (user != null ?
                Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter("adid", user.getAdvertisingId())
                        .build() :
                Uri.parse(url)
        ).toString();
    }
}
