package com.galrovel.android.sdk.notify.uils;

import android.content.Context;

import com.galrovel.android.sdk.share.overseas.utils.WebTaskHandler;

/**
 * Sends a GET request off the UI thread and hands the answer, or null on failure, to the task.
 */
public class TaskHandler extends WebTaskHandler {
	public TaskHandler(Context context, Task task) {
		super(context, task, false);
	}
}
