/*
 * Callbacks for the start, each message, finish and stop of message delivery.
 */
package app.callback;

import android.os.Message;

public interface MessageListener {
	public void onStart();
	
	public void onMessage(Message message);

	public void onFinish();

	public void onStop();
}
