/*
 * Holds a traced pattern as the ordered list of dot numbers taken from GridPoint.index. It
 * compares patterns so that a path and its reverse count as the same, and it renders a pattern to
 * a small bitmap with a file-style name.
 */
package com.lorrarel.griddialer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class Grid_ID
{
    /**
     * Ordered dot numbers; make_thumbnail needs each one to lie in 1–9, since 0 or 10 would index
     * outside the 3×3 array.
     */
    public ArrayList<Integer> pattern;


    public Grid_ID()
    {
        pattern = new ArrayList<>();
    }

    public Grid_ID( List<GridPoint> gp )
    {
        pattern = new ArrayList<>();
        for( int i = 0 ; i < gp.size() ; i++ )
        {
            pattern.add(gp.get(i).index);
        }
    }

    /**
     * Equal when the lengths match and the sequences agree either in order or with one reversed:
     * [1, 5, 9] equals [9, 5, 1] but not [1, 9, 5]. Two empty patterns compare equal because
     * neither loop runs and both flags stay true.
     */
    public static boolean is_equal( Grid_ID g1 , Grid_ID g2)
    {
        if( g1.pattern.size() != g2.pattern.size() )
        {
            return false;
        }

        boolean match_forward = true;
        boolean match_reverse = true;

        for( int i = 0 ; i < g1.pattern.size() ; i++ )
        {
            if( g1.pattern.get(i) != g2.pattern.get(i) )
            {
                match_forward = false;
                break;
            }
        }

        for( int i = 0 ; i < g1.pattern.size() ; i++ )
        {
            if( g1.pattern.get(i) != g2.pattern.get(g2.pattern.size() - 1 - i) )
            {
                match_reverse = false;
                break;
            }
        }

        return match_forward || match_reverse;
    }


    /**
     * Rebuilds a fixed 3×3 grid at 50, 100 and 150 px on a 200 px square, marks the pattern's
     * dots, and draws the same layers as GridView with fixed sizes. A number n maps back to column
     * (n−1)%3 and row (n−1)/3, so 6 becomes [2][1].
     */
    public Bitmap make_thumbnail()
    {
        int gsize = 200;

        Bitmap mBitmap = Bitmap.createBitmap(gsize, gsize, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        Paint mPaint = new Paint();
        Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        int x = 50;
        int y = 50;
        int d = 50;
        ArrayList<GridPoint> grid_path = new ArrayList<>();
        GridPoint grid_points[][] = new GridPoint[3][3];

        // initialize grid_points
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                int point_num = ( j * 3 ) + i + 1;
                int px = x + i * d;
                int py = y + j * d;
                grid_points[i][j] = new GridPoint(point_num, j , i , px , py );
            }
        }


        for( int i = 0 ; i < pattern.size() ; i++ )
        {
            grid_points[(pattern.get(i)-1) % 3][(pattern.get(i)-1) / 3].in_use = true;
            grid_path.add(grid_points[(pattern.get(i)-1) % 3][(pattern.get(i)-1) / 3]);
        }

        mCanvas.drawColor(Color.argb(255,0,204,204));

        mPaint.setColor(Color.argb(128,0,0,0));
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.FILL);

        // draw base grid
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                mCanvas.drawCircle(grid_points[i][j].x, grid_points[i][j].y , 5, mPaint);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);

        // draw path

        mPaint.setColor(Color.argb(255,0,0,0));
        mPaint.setStrokeWidth(5);
        mPaint.setMaskFilter(null);

        if( grid_path.size() > 0 )
        {
            Path mPath = new Path();
            mPath.moveTo(grid_path.get(0).x , grid_path.get(0).y);

            for(int i = 1 ; i < grid_path.size() ; i++ )
            {
                mPath.lineTo(grid_path.get(i).x , grid_path.get(i).y);
            }

            mCanvas.drawPath(mPath, mPaint);
        }

        mPaint.setColor(Color.argb(255,0,0,0));
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.FILL);
        // draw selected grid points ( they are part of path )
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                if( grid_points[i][j].in_use )
                {
                    mCanvas.drawCircle(grid_points[i][j].x, grid_points[i][j].y , 10, mPaint);
                }
            }
        }

        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        return mBitmap;
    }


    /**
     * Appends the numbers after the prefix, e.g. [1, 5, 9] gives thumbnail_159; a pattern and its
     * reverse get different names even though is_equal treats them as equal.
     */
    public String get_thumbnail_name()
    {
        String pattern_name = "thumbnail_";
        for( int i = 0 ; i < pattern.size() ; i++ )
        {
            pattern_name += Integer.toString(pattern.get(i));
        }

        return pattern_name;
    }

}
