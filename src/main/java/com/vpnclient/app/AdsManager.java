/*
 * Creates the Play in-app update manager for one activity and asks it for the update info at once,
 * keeping the pending task. OnCreateTaskListener and OnResumeTaskListener use the manager, the
 * activity and UPDATE_REQUEST_CODE to start the update flow.
 */
package com.vpnclient.app;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;

/**
 * Holds the in-app update manager of an activity and its first request for the update info.
 */
public class AdsManager {
    /** Request code of the update flow. */
    public static final int UPDATE_REQUEST_CODE = 1001;

    public final Activity activity;
    public AppUpdateManager infoProvider;
    public Task<AppUpdateInfo> infoTask;

    public AdsManager(Activity activity) {
        this.activity = activity;
        infoProvider = AppUpdateManagerFactory.create(activity);
        // The request starts in the constructor; a Play Task still gives its result to listeners
        // added after it completes.
        infoTask = infoProvider.getAppUpdateInfo();
    }
}
