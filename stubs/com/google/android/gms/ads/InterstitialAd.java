// Stand-in for the ad service's SDK (no ad network here): only the members Grid Dialer calls.
// A load succeeds at once; showing the ad closes it at once, as a user closing it would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd( Context context )
    {
    }

    public void setAdUnitId( String adUnitId )
    {
    }

    public void loadAd( AdRequest request )
    {
        loaded = true;
    }

    public void setAdListener( AdListener adListener )
    {
        listener = adListener;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        loaded = false;
        listener.onAdClosed();
    }
}
