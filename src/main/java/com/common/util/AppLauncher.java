/*
 * Opens store pages and links and runs promotion click-throughs. openStore targets the Play Store
 * app directly and falls back to openInBrowser when starting it throws. openPromotion, reached
 * directly or through openThemePage with site "emojitheme", handles two specific packages by
 * loading a click-tracking URL in an offscreen WebView and then opening a store page whose
 * referrer carries the site, app name and caller package. Any other package is passed to
 * Navigator.open with "splash".
 */
package com.common.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.common.R;

import java.net.URLEncoder;

public class AppLauncher {

    /**
     * Any exception from starting the store activity, such as the store app being absent, retries
     * the same URL as a generic view intent, so the result is true when either launch started.
     */
    public static boolean openStore(Context context, String url) {
        boolean hasStore;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            hasStore = true;
        } catch (Exception ex) {
            hasStore = openInBrowser(context, url);
        }
        return hasStore;
    }

    /**
     * Returns false only when startActivity throws, for example when no app handles the URL.
     */
    public static boolean openInBrowser(Context context, String url) {
        boolean result = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    
    public static void openThemePage(String pkgName, Context context) {
        openPromotion(pkgName, context, "emojitheme");
    }

    public static void openPromotion(String pkgName, Context context, String site) {
        if (context == null) {
            return;
        }
        try {
            // The two branches differ mainly in the tracking URL; both format in the Android ID
            // and the app_name string, start the tracking load, then open the store.
            if ("com.qisiemoji.inputmethod".equals(pkgName)) {
                String trackingUrl = String.format("https://control.kochava.com/v1/cpi/click?campaign_id=CAMPAIGN_ID_PLACEHOLDER_1&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1",
                        DeviceInfo.getAndroidId(context), context.getString(R.string.app_name));
                Log.e("android id", DeviceInfo.getAndroidId(context));
                Log.e("android id", trackingUrl);
                String storeUrl = buildPlayUrl(pkgName, context.getString(R.string.app_name), context.getPackageName(), site);
                loadTrackingUrl(((Application) context.getApplicationContext()), trackingUrl);
                openStore(context, storeUrl);
            } else if ("com.emoji.coolkeyboard".equals(pkgName)) {
                String trackingUrl = String.format("https://control.kochava.com/v1/cpi/click?campaign_id=CAMPAIGN_ID_PLACEHOLDER_2&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1",
                        DeviceInfo.getAndroidId(context), context.getString(R.string.app_name));
                String storeUrl = buildPlayUrl(pkgName, context.getString(R.string.app_name), context.getPackageName(), site);
                loadTrackingUrl(((Application) context.getApplicationContext()), trackingUrl);
                openStore(context, storeUrl);
            } else {
                Navigator.open(context, pkgName, "splash");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * The referrer is one query value, so its inner = and & are sent as %3D and %26. Example: site
     * "emojitheme" and app name "My App" give
     * referrer=utm_source%3Demojitheme%26utm_medium%3DMy+App%26utm_campaign%3Dtheme... with the
     * caller package as utm_content. If encoding throws, the raw name is used.
     */
    private static String buildPlayUrl(String appPath, String appName, String appPackage, String site) {
        String appNameEncoded = appName;
        try {
            appNameEncoded = URLEncoder.encode(appName, "UTF-8");
        } catch (Exception ignored) {}
        return "https://play.google.com/store/apps/details?id="+ appPath + "&referrer=utm_source%3D" + site + "%26utm_medium%3D" + appNameEncoded +"%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3D" + appPackage + "%26";
    }
    /**
     * The WebView is built on the application context and never attached to a window, so it only
     * loads the page; since a WebView is created here, callers must be on the main thread.
     */
    private static void loadTrackingUrl(Application context, String url) {
        if(TextUtils.isEmpty(url) || context == null) {
            return;
        }
        WebView webView = new WebView(context);
        Log.d(AppLauncher.class.getSimpleName(), "before load_url: " +  url);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Both overrides return false, so redirects keep loading inside this WebView rather than
        // being handed to another app; request.getUrl is logged only behind an API 21 check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(getClass().getSimpleName(), "Override load_url: " +  url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(getClass().getSimpleName(), "Override real load_url: " +  request.getUrl());
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(getClass().getSimpleName(), "onPageFinished: " +  url);
            }
        });
        webView.loadUrl(url);
    }
    
}
