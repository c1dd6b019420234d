/*
 * Runs a subclass's doInBackground on one worker thread shared by all loaders, then posts the
 * result through a Handler to the thread that built the loader, where the loader's state decides
 * whether to deliver it. onForceLoad cancels any pending task and submits a new one tagged with a
 * fresh generation. onReset bumps the generation so that late results are dropped. The result is
 * cached in data, so a later start redelivers it without loading again.
 */
package io.gallero.sdk.util.loading;

import android.content.Context;
import android.content.Loader;
import android.os.Handler;

import io.gallero.sdk.util.log.Logger;
import io.gallero.sdk.util.log.LoggerProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public abstract class SingleThreadLoader<D> extends Loader<D> {

    /**
     * Handler() binds to the Looper of the constructing thread, so posted results run there.
     */
    private final Handler handler = new Handler();
    private final Logger logger = LoggerProvider.getLogger();

    /**
     * Static and created once under the class lock, so loads from every loader instance run one
     * after another on a single thread.
     */
    private static ExecutorService executor;
    private Future future;
    private D data;
    // Advanced on every forceLoad and reset; only a result carrying the latest value is applied.
    private int loadGeneration;

    public SingleThreadLoader(Context context) {
        super(context);
        synchronized (SingleThreadLoader.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
    }

    // used to deliver the result on the MainThread
    private void dispatchOnLoadComplete(final D data) {
        future = null;
        this.data = data;
        if (isAbandoned()) {
            logger.d("Loader", "Loader was abandoned, not delivering");
        } else if (isStarted()) {
            logger.d("Loader", "Delivering new result=" + data);
            deliverResult(data);
        } else {
            logger.d("Loader", "Loader was stopped, not delivering");
        }
    }

    // Method to be overridden in subclasses to load data in background
    protected abstract D doInBackground();

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        // submit the Runnable
        try {
            if (future != null)
                future.cancel(true);
            // Pre-increment tags the task with the new generation. For example, a second forceLoad
            // moves 1 to 2, so the first task's result is ignored even if cancel did not stop it.
            future = executor.submit(loadDataTask(++loadGeneration));
        } catch (RejectedExecutionException e) {
            deliverResult(null);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // cancel the task
        if (future != null) {
            future.cancel(true);
        }
        this.data = null;
        this.future = null;
        loadGeneration++;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (data != null) {
            deliverResult(data);
        } else {
            // With no cached data, a load starts if the content changed or nothing is in flight;
            // otherwise the pending task's result will arrive and be delivered.
            if (takeContentChanged() || future == null) {
                forceLoad();
            } else {
                logger.d("OCR", "Doing nothing");
            }
        }
    }

    // Builds the runnable used as a simple "Callable" to get the data in background from within onForceLoad
    private Runnable loadDataTask(final int generation) {
        return new Runnable() {
            @Override
            public void run() {
                D loaded = null;
                try {
                    // A RuntimeException leaves loaded null, so null is still posted and cached.
                    loaded = doInBackground();
                } catch (RuntimeException e) {
                    logger.d("Loader", "Load failed: " + e);
                }
                final D result = loaded;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration) {
                            dispatchOnLoadComplete(result);
                        }
                    }
                });
            }
        };
    }
}
