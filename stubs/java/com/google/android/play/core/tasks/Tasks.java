// Stand-in for Play Core's Tasks: tasks that have already finished. Listeners are called on the
// main thread, as Play Core calls them.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {
    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Done<>(result, null);
    }

    public static <ResultT> Task<ResultT> forException(Exception e) {
        return new Done<>(null, e);
    }

    private static final class Done<ResultT> extends Task<ResultT> {
        private final ResultT result;
        private final Exception exception;

        Done(ResultT result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Done.this);
                }
            });
            return this;
        }

        @Override public boolean isComplete() { return true; }
        @Override public boolean isSuccessful() { return exception == null; }
        @Override public Exception getException() { return exception; }

        @Override
        public ResultT getResult() {
            // On a failed task this stub throws a plain RuntimeException wrapping the cause, while
            // Play Core throws its RuntimeExecutionException.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }
}
