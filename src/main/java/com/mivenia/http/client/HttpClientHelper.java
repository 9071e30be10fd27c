package com.mivenia.http.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests off the UI thread on a small shared pool.
 */
public class HttpClientHelper
{
    /**
     * At most three requests run at once. The rest wait in the pool's unbounded queue, oldest
     * first.
     */
    private static final ExecutorService mPool = Executors.newFixedThreadPool(3, new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            // Daemon threads, so idle workers never keep the process alive.
            Thread thread = new Thread(r, "http-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Returns at once; the outcome arrives later through the request's callback handler.
     */
    public static void execute(ASIHttpRequest request)
    {
        mPool.execute(request);
    }
}
