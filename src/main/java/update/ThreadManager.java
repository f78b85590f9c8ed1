/*
 * Holds one shared ThreadPoolExecutor that runs the download polling and HTTP tasks. It is created
 * lazily by createExecutor, or on the first execute or removeTask. With five core and five maximum
 * threads on an unbounded queue, at most five tasks run at once and extra ones wait in order.
 */
package update;

import braletro.logTool.FBDebug;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager
{
    private static ThreadManager instance;
    private final int corePoolSize = 5;
    private final int maximumPoolSize = 5;
    private final long keepAliveSeconds = 3;
    private ThreadPoolExecutor executor;

    public static ThreadManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ThreadManager.class)
            {
                if (instance == null)
                {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true for a null task or when removal throws. Otherwise it returns the result of
     * ThreadPoolExecutor.remove, which is true only if the task was still waiting in the queue and
     * not yet running.
     */
    public boolean removeTask(Runnable task)
    {
        if(task == null)
            return true;

        if(executor == null)
            createExecutor();

        try
        {
            return executor.remove(task);
        }
        catch(Exception e){
            FBDebug.logE("ThreadManager interrupt error", e);
            return true;
        }
    }

    public void createExecutor()
    {
        if (executor == null)
        {
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            // Core threads also stop after 3 idle seconds, so an idle pool keeps no threads alive.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    public void execute(Runnable task)
    {
        if (task == null)
            return;

        try
        {
            if (executor == null)
                createExecutor();

            // AbortPolicy throws on rejection, which with an unbounded queue happens only after
            // shutdown; the exception is logged and the task is dropped.
            executor.execute(task);
        }
        catch (Exception e)
        {
            FBDebug.logE("ThreadManager start error", e);
        }
    }
}
