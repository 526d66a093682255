// Stand-in for the ad service's SDK (no ad network here): only the members Grid Dialer calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    public static void initialize( Context context, String applicationId )
    {
    }
}
