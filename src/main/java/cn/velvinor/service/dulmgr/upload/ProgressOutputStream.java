/*
 * Forwards each write to the wrapped stream, then counts the bytes and reports them on the owning
 * UploadTask's task. The first write sends UI code 324, and later writes report at most once per
 * second by saving completeSize and sending 323 unless the task runs in background. The array
 * write also computes speed and posts state 129 to TaskManager. When the owner's cancelled2 flag
 * is set, the stream is closed right after the write.
 */
package cn.velvinor.service.dulmgr.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends FilterOutputStream {
	final UploadTask owner;
	private long bytesWritten = 0L;
	private long lastReportTime = 0L;

	public ProgressOutputStream(UploadTask owner,
			OutputStream out) {
		super(out);
		this.owner = owner;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		if (owner.cancelled2 == true) {
			close();
			return;
		}
		// bytesWritten is zero only before the first counted write, so 324 goes out once per
		// stream.
		if (bytesWritten == 0 && !owner.task.isBG()) {
			owner.sendMessage(owner.task,
					324);
		}
		bytesWritten = bytesWritten + 1;
		final long now = System.currentTimeMillis();

		if (now - lastReportTime > 1000L) {
			owner.task.setCompleteSize(bytesWritten);
			owner.taskDao.updateTask(owner.task);
			if (owner.listener2 != null) {
				owner.task
						.setTaskState(129);
				owner.listener2.onStateChanged(owner.task);
			}
			if (!owner.task.isBG())
				owner.sendMessage(owner.task,
						323);
			lastReportTime = now;
		}

	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		out.write(buffer, offset, count);
		if (owner.cancelled2 == true) {
			close();
			return;
		}
		if (bytesWritten == 0 && !owner.task.isBG()) {
			owner.sendMessage(owner.task,
					324);
		}
		bytesWritten = bytesWritten + count;

		final long now = System.currentTimeMillis();

		if (now - lastReportTime > 1000L) {
			owner.task.setCompleteSize(bytesWritten);
			// As in BaseUploadTask.writeBody, endTime holds the byte count at the last report, and
			// the speed computed from it goes into startTime.
			if (owner.task.getEndTime() > 0) {
				float time = (now - lastReportTime) / 1000f;
				long downLoadSpeed = (long) ((owner.task
						.getCompleteSize() - owner.task.getEndTime()) / time);
				owner.task.setStartTime(downLoadSpeed);
			}
			owner.task.setEndTime(owner.task.getCompleteSize());
			owner.taskDao.updateTask(owner.task);
			owner.task
					.setTaskState(129);
			if (owner.listener2 != null) {
				owner.listener2.onStateChanged(owner.task);
			}
			if (owner.task.getHandler() != null) {
				owner.handler.sendTaskMessage(
						129, owner.task);
			}
			if (!owner.task.isBG())
				owner.sendMessage(owner.task,
						323);
			lastReportTime = now;
		}

	}

}
