/*
 * Runs each subclass's run once, on one shared daemon Timer thread, after start sets the delay.
 * Pending workers are kept by id in a shared table, so getWorker can find one and cancel it.
 */
package jet.web.dhtml.task;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

// A task run once after a delay; known by its id until it has run or is cancelled.
public abstract class Worker
{
	private static final Timer TIMER = new Timer("dhtml-worker", true);
	private static final Hashtable WORKERS = new Hashtable();
	private static final AtomicLong SEQ = new AtomicLong();

	/**
	 * Ids run task1, task2 and so on across all workers while the class is loaded.
	 */
	private final String taskId = "task" + SEQ.incrementAndGet();
	private TimerTask timerTask;

	public static Worker getWorker(String taskId)
	{
		return (Worker) WORKERS.get(taskId);
	}

	public String getTaskId()
	{
		return taskId;
	}

	protected void start(long delayMs)
	{
		WORKERS.put(taskId, this);
		timerTask = new TimerTask()
		{
			public void run()
			{
				// Removed before run, so getWorker no longer finds a worker that has started.
				WORKERS.remove(taskId);
				Worker.this.run();
			}
		};
		// Negative delays become 0, because Timer.schedule rejects them.
		TIMER.schedule(timerTask, Math.max(0, delayMs));
	}

	public void cancel()
	{
		// cancel does not stop a run that has already started.
		WORKERS.remove(taskId);
		if (timerTask != null)
			timerTask.cancel();
	}

	protected abstract void run();
}
