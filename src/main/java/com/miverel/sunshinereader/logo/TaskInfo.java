/*
 * Plain holder for a task's id, name, description, icon, URL and status.
 */
package com.miverel.sunshinereader.logo;

/**
 * @ClassName: TaskInfo.java
 */
public class TaskInfo {
    public int taskId;
    public String taskName;
    public String taskDesc;
    public String taskIcon;
    public String taskUrl;
    public int taskStatus;
}
