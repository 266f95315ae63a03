/*
 * Callback that VastManager attaches to an ad; VastAd's fireStart invokes it on the main thread.
 */
package quarotor.vast;

public interface CompleteListener {
    void onComplete();
}
