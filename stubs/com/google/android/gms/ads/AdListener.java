// Stand-in for the ad service's SDK (no ad network here): only the members Grid Dialer calls.
package com.google.android.gms.ads;

public class AdListener
{
    public void onAdFailedToLoad( int errorCode )
    {
    }

    public void onAdClosed()
    {
    }
}
