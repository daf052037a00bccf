/*
 * Retrofit call adapter factory that wraps each Call-returning API method so that async callbacks
 * are delivered through the given executor. get() claims only Call return types, and adapt() wraps
 * the raw call in ExecutorCallbackCall. That wrapper forwards every operation to the delegate and
 * moves only enqueue's two callbacks onto the executor. MainThreadExecutor is an executor that
 * posts them to the main looper.
 */
package com.syvinor.jarvis.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter that hands every enqueued call's callback, response or failure, on to the given
 * executor; an error response reaches onResponse with no body.
 */
public class ErrorHandlingExecutorCallAdapterFactory extends CallAdapter.Factory {

    private final Executor callbackExecutor;

    public ErrorHandlingExecutorCallAdapterFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit asks
        // the next factory.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // For a method returning Call<List<Issue>>, the upper bound of type argument 0 is
        // List<Issue>, which the converter then decodes the body into.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                return new ExecutorCallbackCall<>(callbackExecutor, call);
            }
        };
    }

    /**
     * Runs each task on the main thread.
     */
    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            // post queues the task even when the caller is already on the main thread, so a task
            // never runs inline inside execute.
            handler.post(r);
        }
    }

    static final class ExecutorCallbackCall<T> implements Call<T> {
        private final Executor callbackExecutor;
        private final Call<T> delegate;

        ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Passing this wrapper rather than the delegate gives the callback the
                            // same call object it enqueued, so cancel or clone on that object
                            // still goes through the executor.
                            callback.onResponse(ExecutorCallbackCall.this, response);
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ExecutorCallbackCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous execution bypasses the executor, so the response returns on the calling
            // thread.
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A Retrofit call runs only once, so a retry needs a clone. Wrapping the clone keeps
            // its callbacks on the same executor.
            return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
