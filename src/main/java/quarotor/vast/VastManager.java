package quarotor.vast;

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
}
