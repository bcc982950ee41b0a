/*
 * Data-binding class for the main fragment layout. At construction it gathers the layout's views
 * through VIEWS_WITH_IDS, passes them to the FragmentMainBinding superclass and tags the root view
 * with itself. The layout has no variables or observed fields, so binding state is one dirty bit
 * in mDirtyFlags. The constructor and invalidateAll set that bit, executeBindings clears it and
 * hasPendingBindings reads it, each under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.vpn.client.binding.FragmentMainBinding;

import com.jaldanor.cakevpn.R;

public class MainActivityBinding extends FragmentMainBinding  {

    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0 holds the root layout,
     * so numbering starts at 1 and the array needs 11 slots.
     */
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    public final RelativeLayout rootLayout;
    public long mDirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS.put(R.id.logTv, 1);
        VIEWS_WITH_IDS.put(R.id.connectionStatus, 2);
        VIEWS_WITH_IDS.put(R.id.durationTv, 3);
        VIEWS_WITH_IDS.put(R.id.lastPacketReceiveTv, 4);
        VIEWS_WITH_IDS.put(R.id.byteInTv, 5);
        VIEWS_WITH_IDS.put(R.id.byteOutTv, 6);
        VIEWS_WITH_IDS.put(R.id.ipTv, 7);
        VIEWS_WITH_IDS.put(R.id.vpnBtn, 8);
        VIEWS_WITH_IDS.put(R.id.selectedServerIcon, 9);
        VIEWS_WITH_IDS.put(R.id.ad_view_container, 10);
    }

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, collectBindings(bindingComponent, root));
    }

    private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must match VIEWS_WITH_IDS: vpnBtn was put at 8, so bindings[8] is cast to Button,
        // and a mismatched layout would throw ClassCastException here.
        super(bindingComponent, root, 0, (FrameLayout) bindings[10], (TextView) bindings[5], (TextView) bindings[6], (LinearLayout) bindings[2], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[1], (ImageView) bindings[9], (Button) bindings[8]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the plain tag; the keyed tag set next is separate and maps the root view back to
        // this binding.
        rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // One dirty bit set: hasPendingBindings() is true until executeBindings() clears it.
            mDirtyFlags = 0x1L;
        }
        // Schedules a pass that runs executeBindings, which clears the initial dirty bit.
        requestRebind();
    }

    // Collects the layout's views into an array indexed as in VIEWS_WITH_IDS
    private static Object[] collectBindings(DataBindingComponent bindingComponent, View root) {
        // 11 is the slot count: the root plus the ten ids mapped above.
        Object[] bindings = mapBindings(bindingComponent, root, 11, null, VIEWS_WITH_IDS);
        return bindings;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With nothing to bind, executing only clears the dirty bit.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that executeBindings() and the constructor write under.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }
}
