// Stand-in for the ad service's SDK (no ad network here): only the members Grid Dialer calls.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
