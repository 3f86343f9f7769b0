/*
 * Binds a list of download tasks to the rows of a ListView. getView inflates a row or reuses one,
 * caches its widgets in a ViewHolder tag, and fills in the name, size and progress. It then picks
 * the control button's label, visibility and click listener from the task's type and state.
 * refreshItem repaints one visible row in place after a listener has acted, and startTask hands a
 * task to a new DownloadStartThread. The listeners reach the task manager through the
 * package-visible downloadManager field.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.activity.MyTextView;
import cn.velvinor.service.dulmgr.util.ResourceUtil;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import java.util.List;

public class DownloadTaskAdapter extends BaseAdapter
{

    private Context context;

    /**
     * Raw list whose elements are cast to DownloadTask on every read; a null element is reported
     * to the task manager instead of being drawn.
     */
    private List tasks;

    /**
     * Kept so refreshItem can map a list position to the child view currently on screen.
     */
    private ListView listView;
    
    /**
     * Package-visible so the click listeners and DownloadStartThread can call the task manager
     * directly through the adapter.
     */
    TaskManager downloadManager;

    public DownloadTaskAdapter(Context context, List tasks, ListView listView)
    {
        this.context = context;
        this.tasks = tasks;
        this.listView = listView;
        // Looked up once from the context, so every listener built by this adapter goes through
        // this same reference.
        downloadManager = TaskManager.getInstance(context);
    }

    /**
     * Redraws a single row without notifying the whole list. ListView only has children for rows
     * on screen, so the position is shifted by the first visible position. For example, with rows
     * 5 to 12 visible, position 7 maps to child 2. If the row is scrolled off, getChildAt returns
     * null and nothing happens.
     */
    public void refreshItem(int position)
    {
        int start = this.listView.getFirstVisiblePosition();
        View convertView = this.listView.getChildAt(position - start);
        if (convertView != null)
        {
            // The row must have been built by getView, so its tag holds a ViewHolder; the holder's
            // widget references are looked up again before they are updated.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.fileName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "fileName"));
            holder.totalSize = (TextView) convertView.findViewById(ResourceUtil.getId(context, "totalSize"));
            holder.deleteButton = (MyTextView) convertView.findViewById(ResourceUtil.getId(context, "btn_download_delete"));
            holder.controlButton = (MyTextView) convertView.findViewById(ResourceUtil.getId(context, "btn_download_control"));
            holder.progressBar = (ProgressBar) convertView.findViewById(ResourceUtil.getId(context, "download_progress"));
            holder.progressText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_progress"));

            // For a null task nothing is drawn: sendTaskMessage is called with 56 and the row is
            // left as it was.
            DownloadTask task = (DownloadTask) this.tasks.get(position);
            if (task == null)
            {
                TaskManager.getInstance(this.context).sendTaskMessage(true, 56, null);
                return;
            }

            // Size is shown in whole kilobytes by integer division, so 1536 bytes reads as 1KB and
            // anything under 1024 bytes reads as 0KB.
            holder.totalSize.setText(new StringBuilder(String.valueOf(task.getTotalSize() / 1024L)).append("KB").toString());
            // Shows the task name, and falls back to the file name when StringUtils.isNotEmpty
            // rejects the task name.
            if (StringUtils.isNotEmpty(task.getTaskName()))
            {
                holder.fileName.setText(task.getTaskName());
            }else
            {
                holder.fileName.setText(task.getFileName());
            }
            long completeSize = task.getCompleteSize();
            long totalSize = task.getTotalSize();
            int prosize = 0;
            // The percentage stays 0 when the total size is 0, which avoids a division by zero.
            // Otherwise it truncates: 300 of 1000 bytes gives 30.
            if (totalSize != 0L) 
            {
                prosize = (int) (completeSize * 100L / totalSize);
            }
            // Unlike getView, this method does not first make the progress widgets visible again,
            // so widgets hidden for state 130 or 134 stay hidden here.
            int taskState = task.getTaskState();
            int taskType = task.getTaskType();
            // Type 10 rows get an interactive control button, and the state decides its label and
            // listener.
            if (10 == taskType)
            {
                switch (taskState)
                {
                    // State 56 shows progress and label 1033 with a RetryClickListener, which
                    // starts the task again through startTask.
                    case 56:
                        holder.controlButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        holder.controlButton.setText(StringUtils.getString(1033));
                        holder.controlButton.setOnClickListener(new RetryClickListener(this, task, position));
                        break;
                    // States 128, 131 and 133 share one branch: progress, label 1042 and a
                    // PauseClickListener.
                    case 128:
                    case 131:
                    case 133:
                        holder.controlButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        holder.controlButton.setText(StringUtils.getString(1042));
                        holder.controlButton.setOnClickListener(new PauseClickListener(this, task, position));
                        break;
                    // State 130 hides both progress widgets; INVISIBLE keeps the button's layout
                    // space, where GONE would drop it.
                    case 130:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                        holder.controlButton.setVisibility(View.INVISIBLE);
                        break;
                    // State 132 uses label 1033 like state 56, but attaches a StartClickListener.
                    case 132:
                        holder.controlButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        holder.controlButton.setText(StringUtils.getString(1033));
                        holder.controlButton.setOnClickListener(new StartClickListener(this, task, position));
                        break;
                    // Any other state removes the button from the layout and leaves the progress
                    // widgets as they were.
                    default:
                        holder.controlButton.setVisibility(View.GONE);
                }
            }else if (11 == taskType)
            {
                holder.controlButton.setVisibility(View.INVISIBLE);
                switch (taskState)
                {
                    // States 129, 131 and 133 update both the bar and the percentage text.
                    case 129:
                    case 131:
                    case 133:
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        break;
                    // State 134 hides both progress widgets.
                    case 134:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                        break;
                    // Turns the button that was made INVISIBLE above into GONE, so it no longer
                    // takes layout space.
                    default:
                        holder.controlButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts the task on a new DownloadStartThread, so the task manager's addTask call runs off
     * the caller's thread. A null task is instead reported through sendTaskMessage with 56.
     */
    public void startTask(DownloadTask downloadTask)
    {
        if (downloadTask == null)
        {
            this.downloadManager.sendTaskMessage(true, 56, null);
        } else
        {
           new DownloadStartThread(this, downloadTask).start();
        }
    }

    @Override
    public int getCount()
    {
        // The count comes straight from the list, so null entries still take up rows.
        return tasks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are plain positions.
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A recycled view is reused only if it is a RelativeLayout. Otherwise a new row is
        // inflated, and its widgets are looked up once and cached on the view's tag, so later
        // reuse skips findViewById.
        if (view == null || !(view instanceof RelativeLayout))
        {
            holder = new ViewHolder();
            // The layout and widget ids are resolved by name at runtime through ResourceUtil.
            view = View.inflate(context, ResourceUtil.getLayoutId(context, "dulmgr_adapter_task"), null);
            holder.fileName = (TextView) view.findViewById(ResourceUtil.getId(context, "fileName"));
            holder.totalSize = (TextView) view.findViewById(ResourceUtil.getId(context, "totalSize"));
            holder.deleteButton = (MyTextView) view.findViewById(ResourceUtil.getId(context, "btn_download_delete"));
            holder.controlButton = (MyTextView) view.findViewById(ResourceUtil.getId(context, "btn_download_control"));
            holder.progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(context, "download_progress"));
            holder.progressText = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_progress"));

            view.setTag(holder);
        }
        // The holder is read from the tag on both paths, so new and reused rows are handled the
        // same way from here.
        holder = (ViewHolder) view.getTag();
        final DownloadTask task = (DownloadTask) tasks.get(position);
        if (task == null)
        {
            // For a null task the view is returned without being bound.
            TaskManager.getInstance(context).sendTaskMessage(true, 56, null);
        } else
        {
            holder.totalSize.setText(new StringBuilder(String.valueOf(task.getTotalSize() / 1024L)).append("KB").toString());
            if (StringUtils.isNotEmpty(task.getTaskName()))
            {
                holder.fileName.setText(task.getTaskName());
            }else
            {
                holder.fileName.setText(task.getFileName());
            }
            long completeSize = task.getCompleteSize();
            long totalSize = task.getTotalSize();
            int prosize = 0;
            if (!(totalSize == 0))
            {
            	prosize = (int) (completeSize * 100 / totalSize);
            }
            int type = task.getTaskType();
            int state = task.getTaskState();
            // Both progress widgets are made visible first, because a recycled row may have hidden
            // them for state 130 or 134.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);

            // Type 10 uses the same state mapping as refreshItem, but with other listeners. State
            // 56 gets a RestartClickListener, the pause branch a PauseLogClickListener, and state
            // 132 a ResumeClickListener.
            if (10 == type)
            {
            	switch (state)
                {
                    case 56:
                        holder.controlButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        holder.controlButton.setText(StringUtils.getString(1033));
                        holder.controlButton.setOnClickListener(new RestartClickListener(this, task, position));
                        break;
                    case 128:
                    case 131:
                    case 133:
                        holder.controlButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        holder.controlButton.setText(StringUtils.getString(1042));
                        holder.controlButton.setOnClickListener(new PauseLogClickListener(this, task, position));
                        break;
                    case 130:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                        holder.controlButton.setVisibility(View.INVISIBLE);
                        break;
                    case 132:
                        holder.controlButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        holder.controlButton.setText(StringUtils.getString(1033));
                        holder.controlButton.setOnClickListener(new ResumeClickListener(this, task, position));
                        break;
                    default:
                        holder.controlButton.setVisibility(View.GONE);
                        break;
                }
            }else if (11 == type)
            {
                // As in refreshItem, type 11 rows show progress only.
                holder.controlButton.setVisibility(View.INVISIBLE);
                switch (state)
                {
                    case 129:
                    case 131:
                    case 133:
                        holder.progressBar.setProgress(prosize);
                        holder.progressText.setText(new StringBuilder(String.valueOf(prosize)).append("%").toString());
                        break;
                    case 134:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                        break;
                    default:
                        holder.controlButton.setVisibility(View.GONE);
                }
            }

            // The delete button is bound for every non-null task, whatever its type or state.
            holder.deleteButton.setText(StringUtils.getString(1034));
            // Each listener captures the task, and the position where it takes one, at bind time.
            // Binding the row again replaces them when the row is reused.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, task));
        }
        return view;
    }

}
