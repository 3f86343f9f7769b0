/*
 * Mutable record for one download or upload task: source and save location, sizes in bytes, state
 * and type codes, display options, callback and timing. Other classes read it to build
 * notification text, to find the saved file by joining downloadSavePath and fileName, and to order
 * the task list by creation time, newest first.
 */
package cn.velvinor.service.dulmgr.task;

import android.os.Handler;

import java.util.Map;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;

public class DownloadTask implements Comparable<Object>
{
    /**
     * Tasks with an empty url are left out of the activity's list.
     */
    private String url;
    /**
     * Joined directly with fileName to form the saved file's path, so it must end with a path
     * separator.
     */
    private String downloadSavePath;
    private String fileName;
    /**
     * Numeric state code that DownloadStatusText.getText turns into the status shown in
     * notifications.
     */
    private int taskState;
    /**
     * Bytes; 0 means unknown, in which case getPercent returns 0 and notification progress is not
     * updated.
     */
    private long totalSize;
    private long completeSize;
    private String uploadFilePath;

    private Map filePath;
    /**
     * Key of the notifier's map and the "task_id" extra of the completion broadcast.
     */
    private String taskId;
    private String params;
    private String encoding;

    /**
     * 10 and 11 choose different notification ticker text, and only type 10 files are opened from
     * the list.
     */
    private int taskType;
    private boolean isBG;
    private boolean isUnFinished;
    private boolean isPaused;
    private int redirectTimes = 0;

    private Map parameters;
    private DownloadCallback dulMgrCallback;
    private String uploadResult;
    /**
     * Shown in notifications in preference to fileName when not empty.
     */
    private String taskName;
    /**
     * When not empty, replaces the status text as the finished notification's message.
     */
    private String notifyPrompt;
    /**
     * Sort key for the task list; larger values sort first.
     */
    private long createTime;
    private int uploadType;

    /**
     * The value 21 makes the progress notification open DulMgrActivity when tapped.
     */
    private int displayInList;

    private Handler handler;

    private long startTime;
    private long endTime;

    /**
     * Returns 1 when the other task was created later, so this one sorts after it: this at 100 and
     * other at 200 gives 200 - 100 > 0, so 1; equal times give 0.
     */
    public int compareCreateTime ( DownloadTask task )
    {
        return ( task.getCreateTime() - getCreateTime() > 0L ? 1 :
                 task.getCreateTime() - getCreateTime() < 0L ? -1 : 0 );
    }

    public DownloadCallback getDulMgrCallback()
    {
        return this.dulMgrCallback;
    }

    public void setTaskState ( int taskState )
    {
        this.taskState = taskState;
    }

    public void setTotalSize ( long totalSize )
    {
        this.totalSize = totalSize;
    }

    public void setHandler ( Handler handler )
    {
        this.handler = handler;
    }

    public void setDulMgrCallback ( DownloadCallback dulMgrCallback )
    {
        this.dulMgrCallback = dulMgrCallback;
    }

    public void setUrl ( String url )
    {
        this.url = url;
    }

    public void setParameters ( Map parameters )
    {
        this.parameters = parameters;
    }

    public void setBG ( boolean isBG )
    {
        this.isBG = isBG;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setTaskType ( int taskType )
    {
        this.taskType = taskType;
    }

    public void setCompleteSize ( long completeSize )
    {
        this.completeSize = completeSize;
    }

    public void setDownloadSavePath ( String downloadSavePath )
    {
        this.downloadSavePath = downloadSavePath;
    }

    public void setFilePath ( Map filePath )
    {
        this.filePath = filePath;
    }

    public void setUnFinished ( boolean isUnFinished )
    {
        this.isUnFinished = isUnFinished;
    }

    public String getDownloadSavePath()
    {
        return this.downloadSavePath;
    }

    public void setUploadType ( int uploadType )
    {
        this.uploadType = uploadType;
    }

    public void setCreateTime ( long createTime )
    {
        this.createTime = createTime;
    }

    public void setFileName ( String fileName )
    {
        this.fileName = fileName;
    }

    public void setPaused ( boolean isPaused )
    {
        this.isPaused = isPaused;
    }

    /**
     * Delegates to compareCreateTime, so Collections.sort puts the newest task first; passing
     * anything but a DownloadTask throws ClassCastException.
     */
    @Override
    public int compareTo ( Object other )
    {
        return compareCreateTime( ( DownloadTask ) other );
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setDisplayInList ( int displayInList )
    {
        this.displayInList = displayInList;
    }

    public void setStartTime ( long startTime )
    {
        this.startTime = startTime;
    }

    public void setUploadFilePath ( String uploadFilePath )
    {
        this.uploadFilePath = uploadFilePath;
    }

    public int getTaskState()
    {
        return this.taskState;
    }

    public void setEndTime ( long endTime )
    {
        this.endTime = endTime;
    }

    public void setTaskId ( String taskId )
    {
        this.taskId = taskId;
    }

    public long getTotalSize()
    {
        return this.totalSize;
    }

    public void setEncoding ( String encoding )
    {
        this.encoding = encoding;
    }

    public long getCompleteSize()
    {
        return this.completeSize;
    }

    /**
     * The share done, 0 to 100: 512 of 2048 bytes gives 25. An unknown total size of 0 gives 0.
     */
    public int getPercent()
    {
        return this.totalSize > 0 ? (int) (this.completeSize * 100L / this.totalSize) : 0;
    }

    public void setUploadResult ( String uploadResult )
    {
        this.uploadResult = uploadResult;
    }

    public String getUploadFilePath()
    {
        return this.uploadFilePath;
    }

    public void setTaskName ( String taskName )
    {
        this.taskName = taskName;
    }

    public String getTaskId()
    {
        return this.taskId;
    }

    public void setNotifyPrompt ( String notifyPrompt )
    {
        this.notifyPrompt = notifyPrompt;
    }

    public int getTaskType()
    {
        return this.taskType;
    }

    public boolean isBG()
    {
        return this.isBG;
    }

    public boolean isUnFinished()
    {
        return this.isUnFinished;
    }

    public boolean isPaused()
    {
        return this.isPaused;
    }

    public Map getParameters()
    {
        return this.parameters;
    }

    public String getUploadResult()
    {
        return this.uploadResult;
    }

    public Map getFilePath()
    {
        return this.filePath;
    }

    public int getUploadType()
    {
        return this.uploadType;
    }

    public long getCreateTime()
    {
        return this.createTime;
    }

    public String getTaskName()
    {
        return this.taskName;
    }

    public String getNotifyPrompt()
    {
        return this.notifyPrompt;
    }

    public int getDisplayInList()
    {
        return this.displayInList;
    }

    public Handler getHandler()
    {
        return this.handler;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public long getEndTime()
    {
        return this.endTime;
    }

    /**
     * Lists every field except handler, startTime and endTime; the callback appears through its
     * own toString.
     */
    @Override
    public String toString()
    {
        return "Task [url=" + this.url + ", downloadSavePath="
               + this.downloadSavePath + ", fileName=" + this.fileName
               + ", taskState=" + this.taskState + ", totalSize="
               + this.totalSize + ", completeSize=" + this.completeSize
               + ", uploadFilePath=" + this.uploadFilePath + ", filePath="
               + this.filePath + ", taskId=" + this.taskId
               + ", params=" + this.params + ", parameters="
               + this.parameters + ", encoding=" + this.encoding
               + ", taskType=" + this.taskType + ", isBG=" + this.isBG
               + ", isUnFinished=" + this.isUnFinished + ", isPaused="
               + this.isPaused + ", redirectTimes=" + this.redirectTimes
               + ", dulMgrCallback=" + this.dulMgrCallback
               + ", uploadResult=" + this.uploadResult + ", taskName="
               + this.taskName + ", notifyPrompt=" + this.notifyPrompt
               + ", createTime=" + this.createTime + ", uploadType="
               + this.uploadType + ", displayInList="
               + this.displayInList + "]";
    }
}
