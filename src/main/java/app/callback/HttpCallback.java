/*
 * Callback for an HTTP request: reads the response from the connection, or reports the exception.
 */
package app.callback;

import java.net.HttpURLConnection;

public interface HttpCallback {

	public String parseResponse(HttpURLConnection httpConn);
	
	public void onError(Exception e);
}
