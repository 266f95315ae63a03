/*
 * Process-wide holder that hands an ad to VastVideoActivity. show stores the ad and its listener,
 * then starts the activity in a new task. The activity reads the ad back through
 * getInstance().getAd() in onCreate.
 */
package quarotor.vast;

import android.content.Context;
import android.content.Intent;

public class VastManager {
    private static VastManager instance;

    private VastAd ad;

    public static VastManager getInstance() {
        if (instance == null) {
            instance = new VastManager();
        }
        return instance;
    }

    public VastAd getAd() {
        return ad;
    }

    /**
     * Plays the ad in VastVideoActivity; listener hears when the ad starts.
     */
    public void show(Context context, VastAd ad, CompleteListener listener) {
        this.ad = ad;
        ad.listener = listener;
        context.startActivity(new Intent(context, VastVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
