/*
 * Handles the update info fetched at creation. When an update is available and the immediate type
 * is allowed, it starts the full-screen immediate flow for the held activity, whose result returns
 * to that activity under UPDATE_REQUEST_CODE. In every other state it does nothing.
 */
package com.vpnclient.app;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * On create: an available update that allows the immediate type starts the immediate flow.
 */
public class OnCreateTaskListener implements OnSuccessListener<AppUpdateInfo> {
    public final AdsManager adsManager;

    public OnCreateTaskListener(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                adsManager.infoProvider.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE,
                        adsManager.activity, AdsManager.UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
