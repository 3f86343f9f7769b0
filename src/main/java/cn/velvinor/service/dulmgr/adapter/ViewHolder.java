/*
 * Caches a row's six widgets after lookup by id; DownloadTaskAdapter stores it as each row's tag.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.activity.MyTextView;

class ViewHolder {
	TextView fileName;
	TextView totalSize;
	MyTextView deleteButton;
	MyTextView controlButton;
	ProgressBar progressBar;
	TextView progressText;
}
