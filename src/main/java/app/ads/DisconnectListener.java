/*
 * Stops the VPN of the given MainFragment when the positive button of its disconnect dialog is
 * pressed.
 */
package app.ads;

import android.content.DialogInterface;

public class DisconnectListener implements DialogInterface.OnClickListener {
    public final MainFragment fragment;

    public DisconnectListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.stopVpn();
    }
}
