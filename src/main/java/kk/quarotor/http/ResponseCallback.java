/*
 * Receives a task's outcome: parsed data, or an error code with a message.
 */
package kk.quarotor.http;

public interface ResponseCallback<T> {
	public void onSuccess(T data);

	public void onError(int errCode, String errMsg);
}
