/*
 * Handles the update info fetched on resume. Only when an immediate update the app started is
 * still in progress, for example after the user left the update screen, does it start the same
 * flow again so the update can finish. Every other state is ignored.
 */
package com.vpnclient.app;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * On resume: an immediate update that was started and is still in progress is resumed.
 */
public class OnResumeTaskListener implements OnSuccessListener<AppUpdateInfo> {
    public final AdsManager adsManager;

    public OnResumeTaskListener(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                adsManager.infoProvider.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE,
                        adsManager.activity, AdsManager.UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
