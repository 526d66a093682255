package com.lorrarel.griddialer;

import android.graphics.Color;

/**
 * Opaque ARGB colors, read when each view is styled. Later changes don't repaint existing views.
 */
public class ColorPalette
{
    // color scheme applied to the app's views
    static public int background = Color.argb( 255, 30, 30, 45 );
    static public int item = Color.argb( 255, 50, 50, 75 );
    static public int text = Color.argb( 255, 255, 255, 255 );
}
