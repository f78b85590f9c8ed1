/*
 * Builds GET and POST requests as Runnables, submits each to ThreadManager at once and returns it,
 * so a caller can later pass it to removeTask. Each task opens an HttpURLConnection and hands the
 * open connection to HttpCallback.parseResponse on HTTP 200. Any other status is reported through
 * onError as a ConnectException, and the connection is always disconnected in finally. Callbacks
 * therefore run on a pool thread, and parseResponse must read everything it needs before
 * returning, because the connection is closed right after.
 */
package update;

import braletro.logTool.FBDebug;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.callback.HttpCallback;

public class HttpUrlManager
{
    private static HttpUrlManager instance;

    private HttpUrlManager(){
    }

    /**
     * Double-checked: the lock is taken only while instance is still null.
     */
    public static HttpUrlManager getInstance() {
        if (instance == null) {
            synchronized (HttpUrlManager.class) {
                if (instance == null) {
                    instance = new HttpUrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * The task is submitted before it is returned, so it may already be running or finished when
     * the caller receives it.
     */
    public Runnable createGetTask(final String url, final HttpCallback callback)
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection connection = null;

                try
                {
                    URL destUrl = new URL(url);

                    connection = (HttpURLConnection) destUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    // Connect and read each time out after 10 seconds; the timeout surfaces as an
                    // exception reported through onError.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Connection", "Keep-Alive");

                    connection.connect();
                    int responseCode = connection.getResponseCode();

                    if(responseCode == HttpURLConnection.HTTP_OK)
                    {
                        callback.parseResponse(connection);
                    }
                    else
                    {
                        // Any status other than 200, including 201 or 204, is reported as a bare
                        // ConnectException that carries no status code.
                        callback.onError(new ConnectException());
                    }
                }
                catch (Exception e)
                {
                    callback.onError(e);
                    FBDebug.logE("HttpUrlManager  url: " + url, e);
                }
                finally
                {
                    if(connection != null)
                    {
                        connection.disconnect();
                    }
                }
            }
        };

        ThreadManager.getInstance().execute(task);
        return task;
    }

    /**
     * Returns null without submitting anything when content is null or empty, so no callback ever
     * fires and callers must handle the null result.
     */
    public Runnable createPostTask(final String url, final byte[] content, final HttpCallback callback)
    {
        if(content == null || content.length == 0)
            return null;

        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection urlConnection = null;

                try{
                    URL destUrl = new URL(url);

                    urlConnection = (HttpURLConnection) destUrl.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Charset", "UTF-8");// 设置字符集

                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    // POST allows 20 seconds each for connect and read, twice the GET limits.
                    urlConnection.setConnectTimeout(20*1000);
                    urlConnection.setReadTimeout(20 * 1000);
                    urlConnection.setUseCaches(false);

                    // getOutputStream opens the connection implicitly, which is why no explicit
                    // connect call is made. The body is written as raw bytes with no Content-Type
                    // set here.
                    OutputStream out = urlConnection.getOutputStream();

                    out.write(content);
                    out.flush();
                    out.close();

                    // Blocks until the server answers the body written above.
                    int responseCode = urlConnection.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK)
                    {
                        callback.parseResponse(urlConnection);
                    }
                    else
                    {
                        callback.onError(new ConnectException());
                    }
                }
                catch(MalformedURLException e){
                    callback.onError(e);
                    FBDebug.logE("FBCrashHandler  MalformedURLException doUploadPost  url:" + url, e);
                }
                catch (IOException e) {
                    callback.onError(e);
                    FBDebug.logE("FBCrashHandler  IOException doUploadPost   url:" + url, e);
                }
                catch (Exception e) {
                    callback.onError(e);
                    FBDebug.logE("FBCrashHandler  Exception doUploadPost   url:" + url, e);
                }
                finally {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        };

        ThreadManager.getInstance().execute(task);
        return task;
    }
}
