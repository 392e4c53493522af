/*
 * Supplies one shared thread pool for MDM jobs and logs any failure of a job after it runs.
 * afterExecute pulls out exceptions that submit() keeps inside the returned Future and passes them
 * to LogHandler at error level, tagged with the job's module name when it is an MDMRunnable.
 */
package br.com.quadevo.mdm.libs.android.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor for async jobs
 */
public final class MDMExecutorService extends ThreadPoolExecutor {

    /**
     * Lazily created singleton; creation is synchronized, so there is only one.
     */
    private static ExecutorService executorService;

    private MDMExecutorService(int corePoolSize, int maximumPoolSize,
                               long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Get the singleton instance to MDM default Executor
     *
     * @return the executor service to execute MDM jobs
     */
    public static synchronized ExecutorService getInstance() {
        if (executorService == null) {
            // Core and maximum sizes are equal and the queue has no bound, so up to 1000 threads
            // are created, further tasks wait in the queue, and the zero keep-alive applies to no
            // thread.
            executorService = new MDMExecutorService(1000, 1000, 0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return executorService;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Submitted tasks arrive as a Future whose exception is held inside rather than passed as
        // t, so get() rethrows it.
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                // Checking isDone first keeps get from blocking this worker.
                if (future.isDone()) {
                    future.get();
                }
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                // The cause is logged, not the wrapper.
                t = ee.getCause();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }
        if (t != null) {
            String modulename = null;
            try {
                // Only a directly executed MDMRunnable supplies a module name; a submitted one
                // arrives wrapped in a Future, so its log gets a null name.
                if (r instanceof MDMRunnable) {
                    modulename = ((MDMRunnable) r).getModuleName();
                }
            } catch (Exception ex) {
                modulename = "";
            }
            LogHandler.logException(t, modulename, LogHandler.LEVEL_ERROR);
        }
    }
}
