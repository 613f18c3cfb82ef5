/*
 * Runnable that, when run, submits a new ExecuteTask built from the stored service and callback to
 * that service's executor.
 */
package ads.component;

public final class TaskDispatcher implements Runnable {

    public final AdTaskService owner;
    public final AdTaskCallback callback;

    public TaskDispatcher(AdTaskService executor, AdTaskCallback callback) {
        this.owner = executor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdTaskService owner = this.owner;
        AdTaskCallback callback = this.callback;
        // Each call builds a fresh ExecuteTask, so repeated runs submit separate tasks.
        owner.executor.execute(new ExecuteTask(owner, callback));
    }

}
