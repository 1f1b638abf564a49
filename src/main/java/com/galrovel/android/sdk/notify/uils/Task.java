/*
 * Exposes WebTask under the notify package, so notify tasks implement doTask.
 */
package com.galrovel.android.sdk.notify.uils;

import com.galrovel.android.sdk.share.overseas.utils.WebTask;

public interface Task extends WebTask {
}
