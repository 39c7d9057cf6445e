/*
 * Keeps one process-wide worker that runs submitted tasks one at a time on a background executor
 * and reports each outcome by completing a future on the main looper. It also keeps one shared
 * future that stands for the tunnel backend once it has been resolved. Callers take the worker,
 * submit a runnable or supplier, and chain onto the returned stage. Because completion is posted
 * through the main-thread handler, non-async stages attached before completion run on the main
 * thread. The backend future is created on first request and never replaced, so whoever completes
 * it makes the backend available to every holder.
 */
package com.pritevex.lib.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.pritevex.lib.backend.Backend;

import java.util.concurrent.Executor;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionStage;

public class AsyncWorkerManager {
    private AsyncWorker asyncWorker;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static AsyncWorkerManager asyncWorkerManager;
    private CompletableFuture<Backend> futureBackend;

    public static AsyncWorkerManager getInstance() {
        if (asyncWorkerManager == null) {
            synchronized (AsyncWorkerManager.class) {
                if (asyncWorkerManager == null) {
                    asyncWorkerManager = new AsyncWorkerManager();
                }
            }
        }
        return asyncWorkerManager;
    }


    private AsyncWorkerManager() {
        // SERIAL_EXECUTOR runs tasks strictly one after another, so a slow task delays every task
        // queued after it.
        asyncWorker = new AsyncWorker(AsyncTask.SERIAL_EXECUTOR, new Handler(Looper.getMainLooper()));
    }

    public synchronized AsyncWorker getAsyncWorker() {
        return asyncWorker;
    }

    /**
     * Synchronized so concurrent first callers share one future instead of each creating its own.
     */
    public synchronized CompletableFuture<Backend> getBackendAsync() {
        if (futureBackend == null) {
            futureBackend = new CompletableFuture<>();
        }
        return futureBackend;
    }


    public static class AsyncWorker {

        private final Executor executor;

        private final Handler handler;

        private AsyncWorker(final Executor executor, final Handler handler) {
            this.executor = executor;
            this.handler = handler;
        }

        /**
         * The runnable runs on the executor thread, and both normal return and any thrown
         * Throwable are handed back through the handler, so the returned stage is never completed
         * on the executor thread.
         */
        public CompletionStage<Void> runAsync(final AsyncRunnable<?> runnable) {
            final CompletableFuture<Void> future = new CompletableFuture<>();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                        // Completing through a post rather than directly moves the dependent
                        // callbacks onto the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                future.complete(null);
                            }
                        });
                    } catch (final Throwable t) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                future.completeExceptionally(t);
                            }
                        });
                    }
                }
            });

            return future;
        }

        /**
         * Works like runAsync but carries the supplier's return value, and a null result completes
         * the stage normally with null.
         */
        public <T> CompletionStage<T> supplyAsync(final AsyncSupplier<T, ?> supplier) {
            final CompletableFuture<T> future = new CompletableFuture<>();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T result = supplier.get();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                future.complete(result);
                            }
                        });
                    } catch (final Throwable t) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                future.completeExceptionally(t);
                            }
                        });
                    }
                }
            });

            return future;
        }

        public void runOnMainThread(final Runnable runnable) {
            handler.post(runnable);
        }

        /**
         * The type parameter E lets lambdas that throw checked exceptions be passed, and the catch
         * of Throwable in the callers handles whatever they throw.
         */
        @FunctionalInterface
        public interface AsyncRunnable<E extends Throwable> {
            void run() throws E;
        }

        @FunctionalInterface
        public interface AsyncSupplier<T, E extends Throwable> {
            T get() throws E;
        }
    }
}
