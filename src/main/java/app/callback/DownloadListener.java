/*
 * Callbacks that report an APK download's progress, cancellation and completion.
 */
package app.callback;

public interface DownloadListener {
	public void onLinkCreated();
	public void onProgress(int percent);
	public void onComplete();
	public void onCancel();
}
