/*
 * Runs a subclass's doInBackground on a shared cached thread pool, then posts the result through a
 * Handler on the main looper, so onPostExecute always runs after it and on the main thread.
 */
package com.obbemex.bitmaploading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, then hands its result to onPostExecute on the main
 * thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * One pool for every task; a cached pool starts a new thread when none is idle, so tasks never
     * queue behind each other.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the post below is skipped and onPostExecute never runs.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
