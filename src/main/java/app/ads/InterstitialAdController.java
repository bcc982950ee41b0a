/*
 * Listens for Facebook ads SDK interstitial events and logs each one under one tag. When a shown
 * ad is dismissed, it asks the owner's interstitial to load again so a new ad can be requested.
 */
package app.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdController implements InterstitialAdListener {

    public final MainFragment owner;

    public InterstitialAdController(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("FAST_VPN_TAG", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.e("FAST_VPN_TAG", "Interstitial ad dismissed.");
        // The owner must have set interstitialAd before any dismissal arrives, otherwise this line
        // throws NullPointerException.
        owner.interstitialAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {Log.e("FAST_VPN_TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());

    }

    @Override
    public void onAdLoaded(Ad ad) {Log.d("FAST_VPN_TAG", "Interstitial ad is loaded and ready to be displayed!");

    }

    @Override
    public void onAdClicked(Ad ad) {Log.d("FAST_VPN_TAG", "Interstitial ad clicked!");

    }

    @Override
    public void onLoggingImpression(Ad ad) {Log.d("FAST_VPN_TAG", "Interstitial ad impression logged!");

    }
}
