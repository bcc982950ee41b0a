/*
 * Gives typed access to the main screen's views without findViewById: a generated subclass passes
 * each view in, and the final fields keep that view for the binding's life. The constructor first
 * hands the binding component, root and count of observed local fields to ViewDataBinding.
 */
package app.vpn.client.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of the fragment_main layout: one field per view with an id, in the order the
 * layout's ids sort.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {
    public final FrameLayout adContainer;
    public final TextView byteInText;
    public final TextView byteOutText;
    public final LinearLayout connectionStatus;
    public final TextView durationText;
    public final TextView ipText;
    public final TextView lastPacketText;
    public final TextView statusText;
    public final ImageView flagImage;
    public final Button vpnBtn;

    /**
     * Arguments are matched by position only. Since most of them are TextViews, swapping two still
     * compiles but binds the wrong view.
     */
    protected FragmentMainBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, FrameLayout adContainer, TextView byteInText,
            TextView byteOutText, LinearLayout connectionStatus, TextView durationText,
            TextView ipText, TextView lastPacketText, TextView statusText, ImageView flagImage,
            Button vpnBtn) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.byteInText = byteInText;
        this.byteOutText = byteOutText;
        this.connectionStatus = connectionStatus;
        this.durationText = durationText;
        this.ipText = ipText;
        this.lastPacketText = lastPacketText;
        this.statusText = statusText;
        this.flagImage = flagImage;
        this.vpnBtn = vpnBtn;
    }
}
