/*
 * Callback that CountdownView calls once its countdown reaches zero.
 */
package kk.quarotor.common;

public interface CountdownCallback {
    void onFinish();
}
