package quarotor.mraid;

/**
 * Where an MRAID ad is: loading until its banner is on screen, then viewable.
 */
public enum AdState {
    /**
     * Every AdUnit starts here until setState moves it on.
     */
    LOADING,
    VIEWABLE
}
