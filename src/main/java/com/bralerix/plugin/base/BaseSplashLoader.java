package com.bralerix.plugin.base;

/**
 * Loads a splash ad once: a cached one is shown at once, else one request runs, and the subclass
 * shows the result when it finishes.
 */
public abstract class BaseSplashLoader {
    private boolean loading;
    private boolean loaded;

    protected abstract void requestSplash();

    protected abstract void scheduleShow();

    protected abstract boolean hasCachedSplash();

    protected abstract boolean isDisabled();

    public void load() {
        // While a request runs, further calls do nothing. Subclasses must call stopLoading when it
        // ends, or a later load can never start a request.
        if (isDisabled() || loading) {
            return;
        }
        // After markLoaded, later calls show straight away without a new request.
        if (loaded || hasCachedSplash()) {
            scheduleShow();
        } else {
            loading = true;
            requestSplash();
        }
    }

    protected void stopLoading() {
        loading = false;
    }

    protected void markLoaded() {
        loaded = true;
    }
}
