// Stand-in for LiteAsync's AsyncTask: runs doInBackground on a shared worker pool and delivers onPreExecute /
// onProgressUpdate / onPostExecute / onCancelled on the main thread; static execute(Runnable) runs a plain job.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {PENDING, RUNNING, FINISHED}

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LiteAsync #" + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    private static volatile Handler mainHandler;

    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean posted = new AtomicBoolean();
    private FutureTask<Result> future;

    private static Handler main() {
        if (mainHandler == null) {
            synchronized (AsyncTask.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /** Runs a plain job on the worker pool. */
    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(POOL, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException(status == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        status = Status.RUNNING;
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                Result result = null;
                try {
                    result = doInBackground(params);
                } finally {
                    postResult(result);
                }
                return result;
            }
        });
        executor.execute(future);
        return this;
    }

    private void postResult(final Result result) {
        if (!posted.compareAndSet(false, true)) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                status = Status.FINISHED;
            }
        });
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (isCancelled()) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        if (future == null) {
            return true;
        }
        boolean result = future.cancel(mayInterruptIfRunning);
        if (result && status == Status.RUNNING) {
            // doInBackground never ran: still report the cancel on the main thread
            postResult(null);
        }
        return result;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final Status getStatus() {
        return status;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        if (future == null) {
            throw new IllegalStateException("not started");
        }
        try {
            return future.get();
        } catch (CancellationException e) {
            return null;
        }
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (future == null) {
            throw new IllegalStateException("not started");
        }
        return future.get(timeout, unit);
    }
}
