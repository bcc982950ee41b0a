// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls.
// A banner is a plain view that shows a placeholder line once loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    public final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd() {
        // Set at once; the SDK's loadAd fetches over the network and finishes later.
        setText("Ad banner");
    }

    public void destroy() {
        setText("");
    }
}
