/*
 * Routes integer message codes onto two Android Handlers: progressHandler feeds a DownloadListener
 * and commandHandler feeds a MessageListener. Each handler is built in its setter without an
 * explicit Looper, so it binds to the Looper of the thread calling the setter, and messages sent
 * from worker threads are delivered there. A setter must run before the matching send: sendCommand
 * and sendProgress use their handler directly, while sendDelayedCommand does nothing while
 * progressHandler is null.
 */
package update;

import android.os.Handler;
import android.os.Message;

import app.callback.DownloadListener;
import app.callback.MessageListener;

public class MessageDispatcher
{
    private static MessageDispatcher instance;
    private Handler commandHandler;
    private Handler progressHandler;


    public static MessageDispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    public void sendCommand(int cmd)
    {
        commandHandler.sendEmptyMessage(cmd);
    }

    /**
     * The percent is computed in float and truncated by the cast: 512 of 2048 bytes gives 25, and
     * 2047 of 2048 gives 99.95, which becomes 99. With both values 0 the result is NaN, which
     * casts to 0.
     */
    public void sendProgress(long loadCount, long totalSize)
    {
        Message msg = new Message();
        msg.what = 1235;
        float percent = loadCount * 100.0f / totalSize;
        msg.arg1 = (int) percent;
        progressHandler.sendMessage(msg);
    }

    /**
     * Each call replaces progressHandler, but messages already queued on the old handler still go
     * to the old listener. A null listener leaves the previous handler in place.
     */
    public void setDownloadListener(final DownloadListener listener)
    {
        if (listener == null)
        {
            return;
        }

        progressHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // 下载进度
                    case 1235:
                        listener.onProgress(msg.arg1);
                        break;

                    // 下载失败
                    case 1237:
                        listener.onCancel();
                        break;

                    // 下载完成
                    case 1236:
                        listener.onComplete();
                        break;

                    // 下载任务已创建
                    case 1234:
                        listener.onLinkCreated();
                    default:
                        break;
                }

                // Returning false passes the message on to the Handler's own handleMessage, which
                // is the empty default here.
                return false;
            }
        });
    }

    public void setUpdateEventListener(final MessageListener listener)
    {
        if (listener == null)
        {
            return;
        }

        commandHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 2:
                        listener.onStart();
                        break;

                    case 3:
                        listener.onStop();
                        break;

                    // 错误提示，错误码在 arg1 中
                    case 100:

                        listener.onMessage(msg);
                        break;

                    case 4:
                        listener.onFinish();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    public void sendDelayedCommand(int cmd)
    {
        if (progressHandler == null)
        {
            return;
        }

        // Posted with a 1 ms delay through the handler's queue, so the call returns at once and
        // the listener runs later on the handler's thread.
        progressHandler.sendEmptyMessageDelayed(cmd, 1);
    }
}
