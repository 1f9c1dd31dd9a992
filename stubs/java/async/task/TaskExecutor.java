/* Stand-in for the small task library the ad SDK imports as async.task (no registry serves it):
 * runs onPreExecute on the calling thread, doInBackground on a worker thread, onPostExecute on
 * the main thread. */
package async.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static <T> void execute(final BaseTask<T> task) {
        if (task == null) {
            return;
        }
        task.onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
