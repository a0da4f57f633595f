/*
 * onPreExecute runs on the thread that calls execute, doInBackground on the task's worker thread,
 * and onPostExecute is posted back to the main looper.
 */
package tn.tnplayer.net.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on this task's own executor and hands its result to onPostExecute on the main
 * thread. The caller shuts the executor down when it is done with the task.
 */
public abstract class AsyncTaskExecutor<Params, Progress, Result> {

    /**
     * There is one worker thread per task instance, so repeated execute calls on the same task run
     * one after another, never at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params);

    protected void onPostExecute(Result result) {
    }

    public void execute() {
        onPreExecute();
        executor.execute(() -> {
            // execute takes no arguments, so doInBackground is always handed null here.
            Result result = doInBackground(null);
            // onPostExecute runs only when the main looper handles this message, so under
            // Robolectric the looper has to be idled.
            handler.post(() -> onPostExecute(result));
        });
    }

    public void shutDown() {
        // shutdown lets queued work finish but rejects any later execute call.
        executor.shutdown();
    }
}
