/*
 * Checks the main screen's in-app update check and the data-binding code for fragment_main under
 * Robolectric. The update test builds MainActivity, then swaps its AdsManager's infoProvider and
 * infoTask for a FakeAppUpdateManager subclass that counts started flows, and reattaches
 * OnCreateTaskListener to the new task. It expects one immediate flow at start, no new one on a
 * resume while nothing is in progress, and a second once the user has accepted. The binding tests
 * inflate fragment_main with no parent and bind it through DataBindingUtil, or straight through
 * DataBinderMapperImpl to reach its tag checks.
 */
package com.jaldanor.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.MainActivityBinding;
import app.vpn.client.binding.FragmentMainBinding;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.tasks.TaskExecutors;
import com.jaldanor.cakevpn.views.MainActivity;
import com.vpnclient.app.AdsManager;
import com.vpnclient.app.OnCreateTaskListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** In-app update check and the data-binding mapper. */
public class UpdateAndBindingTest extends AppTestBase {

    /** Play Core's fake manager, counting the update flows started. */
    static class CountingUpdateManager extends FakeAppUpdateManager {
        /**
         * Calls to startUpdateFlowForResult over the whole test; expected to read 1 after start
         * and 2 after the resume that follows acceptance.
         */
        int flows;

        CountingUpdateManager(Context context) {
            super(context);
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity,
                int requestCode) {
            // Counted before delegating, so a call counts even when the fake declines to start a
            // flow.
            flows++;
            // Delegating lets the fake record the flow's type, which getTypeForUpdateInProgress
            // reads back below.
            return super.startUpdateFlowForResult(info, type, activity, requestCode);
        }
    }

    @Test
    public void anAvailableUpdateStartsTheImmediateFlowAndOneInProgressResumes() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Read after setup(), so the replacements below come after the activity has been created.
        AdsManager adsManager = controller.get().adsManager;
        CountingUpdateManager fake = new CountingUpdateManager(app);
        // 2 is the available version code the fake reports, which makes an update available to the
        // check.
        fake.setUpdateAvailable(2);
        adsManager.infoProvider = fake;
        adsManager.infoTask = fake.getAppUpdateInfo();
        // As MainActivity.onCreate joins it.
        adsManager.infoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                new OnCreateTaskListener(adsManager));
        idle(16);
        assertEquals(1, fake.flows);
        // Boxed because the getter returns an Integer; assertEquals with an int and an Integer
        // will not compile, being ambiguous between the long and Object overloads.
        assertEquals(Integer.valueOf(AppUpdateType.IMMEDIATE), fake.getTypeForUpdateInProgress());

        // A pause and resume before acceptance must not start a second flow, since no update is in
        // progress yet.
        controller.pause().resume();
        idle(16);
        assertEquals("nothing in progress yet", 1, fake.flows);
        // Acceptance puts the fake's immediate update in progress, which is the state the resume
        // path restarts.
        fake.userAcceptsUpdate();
        controller.pause().resume();
        idle(16);
        assertEquals(2, fake.flows);
    }

    @Test
    public void fragmentMainBindsEveryViewThroughTheAppMapper() {
        View root = LayoutInflater.from(app).inflate(R.layout.fragment_main, null);
        FragmentMainBinding binding = DataBindingUtil.bind(root);
        // The variable is typed FragmentMainBinding, but the app's mapper must hand out a
        // MainActivityBinding for this layout.
        assertTrue(binding instanceof MainActivityBinding);
        // Field names do not follow the ids (adContainer holds ad_view_container, statusText holds
        // logTv, flagImage holds selectedServerIcon), so each pairing is checked by id.
        assertEquals(R.id.ad_view_container, binding.adContainer.getId());
        assertEquals(R.id.byteInTv, binding.byteInText.getId());
        assertEquals(R.id.byteOutTv, binding.byteOutText.getId());
        assertEquals(R.id.connectionStatus, binding.connectionStatus.getId());
        assertEquals(R.id.durationTv, binding.durationText.getId());
        assertEquals(R.id.ipTv, binding.ipText.getId());
        assertEquals(R.id.lastPacketReceiveTv, binding.lastPacketText.getId());
        assertEquals(R.id.logTv, binding.statusText.getId());
        assertEquals(R.id.selectedServerIcon, binding.flagImage.getId());
        assertEquals(R.id.vpnBtn, binding.vpnBtn.getId());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void aWrongTagIsRefusedAndAMissingOneToo() {
        // Built directly rather than through DataBindingUtil, so the failures come from the
        // mapper's own tag checks.
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View root = LayoutInflater.from(app).inflate(R.layout.fragment_main, null);
        // The tag names another layout while the requested id stays fragment_main; the mapper must
        // refuse this mismatch.
        root.setTag("layout/fragment_other_0");
        try {
            mapper.getDataBinder(null, root, R.layout.fragment_main);
            fail();
        } catch (IllegalArgumentException expected) {
            // The message must name the offending tag.
            assertTrue(expected.getMessage().contains("layout/fragment_other_0"));
        }
        root.setTag(null);
        try {
            mapper.getDataBinder(null, root, R.layout.fragment_main);
            fail();
        } catch (RuntimeException expected) {
            // Caught as RuntimeException because only the message is pinned, not the exception's
            // class.
            assertEquals("view must have a tag", expected.getMessage());
        }
    }
}
