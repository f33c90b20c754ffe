/*
 * Runs one task request against a DataRepository's engine. prepare is called first on every run,
 * and then the request goes down either the new path or the existing path, always with the same
 * callback.
 */
package unnamed;

public final class TaskRunnable implements Runnable {

    public TaskRunnable(DataRepository middleMan, TaskRequest request, TaskCallback taskCallback) {
        this.middleMan = middleMan;
        this.request = request;
        this.taskCallback = taskCallback;
    }

    public final DataRepository middleMan;
    public final TaskRequest request;
    public final TaskCallback taskCallback;

    @Override
    final public void run() {
        DataRepository.getEngine(middleMan).prepare();
        // A null existing value in the request details selects the new path; any non-null value is
        // handled as existing.
        if (request.details.getExisting() == null) {
            DataRepository.getEngine(middleMan).handleNew(request, taskCallback);
        } else {
            DataRepository.getEngine(middleMan).handleExisting(request, taskCallback);
        }
    }
}
