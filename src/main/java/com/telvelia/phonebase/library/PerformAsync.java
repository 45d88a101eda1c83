package com.telvelia.phonebase.library;

import android.os.AsyncTask;

/**
 * Runs one piece of work off the main thread and hands its result back on the main thread.
 */
public class PerformAsync {

    public interface IPerformAsync {
        /**
         * Runs on a background thread. Its return value is passed to onPerformAsyncResult.
         */
        Object onPerformAsyncBackground(Object input);

        /**
         * Runs on the main thread with the input given to run and the background step's output.
         */
        void onPerformAsyncResult(Object input, Object output);
    }

    /**
     * Starts the work at once. Tasks run side by side, so a slow download does not hold up the
     * others. The returned task can be cancelled; a cancelled task skips onPerformAsyncResult.
     */
    public static AsyncTask run(Object input, IPerformAsync callback) {
        return new Task(input, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class Task extends AsyncTask<Void, Void, Object> {
        private final Object input;
        private final IPerformAsync callback;

        Task(Object input, IPerformAsync callback) {
            this.input = input;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            return callback.onPerformAsyncBackground(input);
        }

        @Override
        protected void onPostExecute(Object output) {
            callback.onPerformAsyncResult(input, output);
        }
    }
}
