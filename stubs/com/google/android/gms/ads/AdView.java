// Stand-in for the AdMob SDK (not rebuilt): only the members the app calls.
// A banner is a plain view that shows a placeholder line once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import d.d.b.b.a.e_2;
import d.d.b.b.a.f_2;

public class AdView extends TextView {
    public String adUnitId;
    public f_2 adSize;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set again here; the SDK's AdView throws when the unit id or size is set twice.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads the request: the banner shows its placeholder at the set size. */
    public void a(e_2 request) {
        if (adSize != null && adSize.b > 0) {
            setHeight((int) (adSize.b * getResources().getDisplayMetrics().density));
        }
        setText("AdMob banner");
    }
}
