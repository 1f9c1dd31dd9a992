/* Stand-in for the small task library the ad SDK imports as async.task (no registry serves it):
 * a task with a step before, one in the background and one after, run by TaskExecutor. */
package async.task;

public abstract class BaseTask<T> {
    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }
}
