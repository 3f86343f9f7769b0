/*
 * Thread body for one task: runs HttpLoader.load, then reports to the manager, which releases the
 * task's running slot.
 */
package cn.velvinor.service.net;

class TaskRunner extends Thread {

	final TaskManager manager;
	private final HttpLoader task;

    TaskRunner(TaskManager taskmanager, HttpLoader httploader)
    {
        super();
        manager = taskmanager;
        task = httploader;
    }

	@Override
	public void run() {
		task.load();
		manager.onTaskFinished(task);
	}
}
