package kk.quarotor;

import android.content.Context;

import com.common.util.PrefsReader;

import kk.quarotor.http.HttpManager;
import kk.quarotor.image.ImageLoader;

/**
 * Entry of the ad SDK: where its ad requests go. Both addresses are settings.
 */
public class AdSdk {
    private static final AdSdk instance = new AdSdk();
    private Context context;

    public static AdSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so no activity is held; the getters need init first, as
        // context is null until then.
        this.context = context.getApplicationContext();
        HttpManager.getInstance().init(this.context);
        ImageLoader.getInstance().init(this.context);
    }

    /**
     * The bidder's request URL, setting "ad_request_url".
     */
    public String getRequestUrl() {
        // Read on every call, so a stored value replaces the shipped one at once; null when
        // neither exists.
        return PrefsReader.getString(context, "ad_request_url");
    }

    /**
     * The ad server's URL for banner, native and video requests, setting "ad_url".
     */
    public String getAdUrl() {
        return PrefsReader.getString(context, "ad_url");
    }
}
