/*
 * Callback for started, stopped, paused and resumed state changes.
 */
package com.common.ui.callback;

public interface StateListener {

	public void onStarted();
    public void onStopped();
    public void onPaused();
    public void onResumed();
}
