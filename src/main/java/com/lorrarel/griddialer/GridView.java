/*
 * Draws a 3×3 dot grid and lets the user trace a path through it by touch, then hands the finished
 * path to listeners as a Grid_ID. init(DisplayMetrics) must run before the view draws or takes
 * touches, because it builds the points, the path list, the listener list and the offscreen
 * bitmap; any listeners added before it are dropped when it replaces the list. Touch events go
 * through grid_point_at_pos and add_grid_point_to_path, which grow grid_path and set each point's
 * in_use flag, and onDraw renders that state. grid_path_selected freezes input until
 * reset_grid_state clears the path and the flags.
 */
package com.lorrarel.griddialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class GridView extends View
{

    /**
     * Offscreen bitmap the size of the whole display, plus the canvas that draws into it; onDraw
     * paints every layer here and then copies the result onto the view's canvas at 0,0.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private Path mPath;

    /**
     * Last touch position, which onDraw uses to draw a trailing segment from the last chosen point
     * to the finger while touch is enabled.
     */
    private float mX;
    private float mY;

    /**
     * Cleared when a path is handed to listeners, so further touches are ignored until
     * reset_grid_state runs; it also decides whether onDraw draws the trailing segment.
     */
    private boolean enable_touch = true;
    private boolean finger_down = false;

    /**
     * Indexed [column][row]: in init the first index steps the x position and the second the y
     * position, and the midpoint lookup in add_grid_point_to_path indexes the array the same way.
     */
    private GridPoint grid_points[][];
    private float grid_point_size;
    private float selected_grid_point_size;
    private int grid_point_color = Color.argb(128,0,0,0);
    private int selected_grid_point_color = Color.argb(255,0,0,0);
    private float grid_margin;
    private float grid_spacing;
    /**
     * Derived in init as 0.6 of the dot radius, so any value set before init is overwritten.
     */
    public int line_strokeWidth;
    public int line_color = Color.argb(255,0,0,0);
    /**
     * When both flags are set, emboss wins because onDraw checks it first.
     */
    public boolean line_emboss = false;
    public boolean line_blur = false;


    private int backgroundColor = Color.rgb(0,204,204);
    // the points in the path, 1 to 9 of them

    private ArrayList<GridPoint> grid_path;
    ArrayList<GridPathSelectedListener> listeners;

    /**
     * Checked together with enable_touch in onTouchEvent; nothing in this class changes it, so it
     * lets the owner block input from outside.
     */
    public boolean enable = true;


    /**
     * Creates the listener list here, but init replaces it again, so listeners must be registered
     * after init.
     */
    public GridView(Context c)
    {
        this(c, null);
        listeners = new ArrayList<>();
    }

    /**
     * Re-arms the view for a new pattern: touch back on, path emptied, all nine in_use flags
     * cleared, then a redraw. It needs init to have run, since grid_path and grid_points are null
     * before it.
     */
    public void reset_grid_state()
    {
        enable_touch = true;
        grid_path.clear();
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                grid_points[i][j].in_use = false;
            }
        }

        invalidate();
    }

    /**
     * Appends gp to the path unless it is null or already used. When gp and the previous point
     * differ by an even amount in both row and column, the point halfway between them is inserted
     * first if it is still free, so a stroke cannot jump over an unused dot: going from (row 0,
     * col 0) to (row 2, col 2) adds the centre (1, 1) before gp.
     */
    public void add_grid_point_to_path( GridPoint gp )
    {
        if( gp == null )
        {
            return;
        }

        // if gp is not already used
        if (gp.in_use == false)
        {
            // With eight points used, gp is the only free point left, so no midpoint can be
            // missing and adding it completes the pattern at once.
            if( grid_path.size() == 8)
            {
                grid_path.add(gp);
                gp.in_use = true;

                grid_path_selected();
            }
            else if( grid_path.size() == 0  ) // just add first point
            {
                grid_path.add(gp);
                gp.in_use = true;
            }
            else
            {
                GridPoint last_gp = grid_path.get(grid_path.size() - 1);

                // if the pairity of the row and col of last and current point are the same, then check the middle point if it is allready
                // selected, if not add to the list
                if ((last_gp.row + gp.row) % 2 == 0 && (last_gp.col + gp.col) % 2 == 0)
                {
                    GridPoint midpoint = grid_points[(last_gp.col + gp.col) / 2][(last_gp.row + gp.row) / 2];

                    if (!midpoint.in_use)
                    {
                        grid_path.add(midpoint);
                        midpoint.in_use = true;
                    }
                    grid_path.add(gp);
                    gp.in_use = true;
                }
                else
                {
                    grid_path.add(gp);
                    gp.in_use = true;
                }
            }
        }
    }

    /**
     * Returns the first point, scanning column by column, whose square hit area contains (x, y).
     * The test takes the larger of the horizontal and vertical distances, with a half-width of
     * three dot radii: with a 21.6 px radius, a touch within 64.8 px on both axes counts. Between
     * dots it returns null, which add_grid_point_to_path ignores.
     */
    public GridPoint grid_point_at_pos( int x, int y )
    {
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {

                int distance_to_center = Math.max(Math.abs(x - grid_points[i][j].x), Math.abs(y - grid_points[i][j].y));
                if( distance_to_center < 3 * grid_point_size )
                {
                    return grid_points[i][j];
                }
            }
        }

        return null;
    }

    /**
     * Locks touch input and redraws, which also drops the trailing finger segment, then gives each
     * listener its own Grid_ID built from the current path.
     */
    void grid_path_selected()
    {
        enable_touch = false;
        invalidate();

        for( int i = 0 ; i < listeners.size() ; i++ ) {
            listeners.get(i).on_grid_path_selected(new Grid_ID(grid_path));
        }
    }


    /**
     * Sets up the shared stroke paint and the two mask filters; the grid itself waits for init.
     */
    public GridView(Context c, AttributeSet attrs){
        super(c, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);

        mEmboss = new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Scales dp by densityDpi/160 and rounds, e.g. 48 dp at 480 dpi gives 144 px.
     */
    public static float convertDpToPixel(float dp, DisplayMetrics displayMetrics)
    {
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Lays the grid out from the full display size rather than the view's own size. Example at
     * 1080×1920 and 480 dpi: toolbar 144, offset 144 + 1776×0.125 = 366, margin 216, spacing 324,
     * dot radius 21.6, selected radius 32.4, stroke 12, and the top-left dot at (216, 270).
     */
    public void init(DisplayMetrics displayMetrics)
    {
        int toolbar_height = (int)convertDpToPixel(48,displayMetrics);
        int heightOffSet = (int)(toolbar_height + (displayMetrics.heightPixels-toolbar_height)*0.125);
        int H = displayMetrics.heightPixels ;
        int W = displayMetrics.widthPixels ;

        listeners = new ArrayList<>();

        grid_path = new ArrayList<GridPoint>();
        grid_points = new GridPoint[3][3];


        grid_margin = Math.min(W,H)*0.2f;
        grid_spacing = (Math.min(W,H) - 2*grid_margin)/2f;
        grid_point_size = grid_spacing/15f;
        selected_grid_point_size = grid_point_size * 1.5f;

        line_strokeWidth = (int) (grid_point_size * 0.6);

        int x = W/2 - (int)grid_spacing;
        int y = H/2  - heightOffSet - (int)grid_spacing;

        // initialize grid_points
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                // Numbers the dots 1 to 9 left to right, then top to bottom: i=2, j=0 gives 3 and
                // i=0, j=1 gives 4. Grid_ID.make_thumbnail inverts the same formula.
                int point_num = ( j * 3 ) + i + 1;
                int px = (int)(x + i * grid_spacing);
                int py = (int)(y + j * grid_spacing);
                grid_points[i][j] = new GridPoint(point_num, j , i , px , py );
            }
        }

        mBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    /**
     * Repaints everything into mBitmap in layers (background, all dots, the path line, then
     * enlarged dots for used points on top) before copying it to the view. mPaint is shared, so
     * each layer resets the color, style and mask filter it depends on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        mCanvas.drawColor(backgroundColor);

        mPaint.setColor(grid_point_color);
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.FILL);

        // draw base grid
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                mCanvas.drawCircle(grid_points[i][j].x, grid_points[i][j].y , grid_point_size, mPaint);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);

// draw path


        mPaint.setColor(line_color);
        mPaint.setStrokeWidth(line_strokeWidth);
        mPaint.setMaskFilter(null);
        if( line_emboss )
        {
            mPaint.setMaskFilter(mEmboss);
        }
        else if( line_blur )
        {
            mPaint.setMaskFilter(mBlur);
        }

        if( grid_path.size() > 0 )
        {
            mPath = new Path();
            mPath.moveTo(grid_path.get(0).x , grid_path.get(0).y);

            for(int i = 1 ; i < grid_path.size() ; i++ )
            {
                mPath.lineTo(grid_path.get(i).x , grid_path.get(i).y);
            }

            // While input is live the line continues to the current finger position; after
            // selection it ends at the last point.
            if( enable_touch )
            {
                mPath.lineTo(mX , mY);
            }

            mCanvas.drawPath(mPath, mPaint);
        }

        mPaint.setColor(selected_grid_point_color);
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.FILL);
// draw selected grid points ( they are part of path )
        for( int i = 0 ; i < 3 ; i++)
        {
            for( int j = 0 ; j < 3 ; j++)
            {
                if( grid_points[i][j].in_use )
                {
                    mCanvas.drawCircle(grid_points[i][j].x, grid_points[i][j].y , selected_grid_point_size, mPaint);
                }
            }
        }


        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        canvas.restore();
    }


    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;


    /**
     * A press records the position and adds the dot under it, if any, as the first or next point.
     */
    private void touchStart(float x, float y)
    {
        mX = x;
        mY = y;

        finger_down = true;

        add_grid_point_to_path(grid_point_at_pos((int)x, (int)y));
    }

    private void touchMove(float x, float y)
    {
        mX = x;
        mY = y;

        add_grid_point_to_path(grid_point_at_pos((int)x, (int)y));
    }

    /**
     * Lifting the finger with fewer than two points discards the attempt; otherwise the path is
     * handed over. Either way the touch state changes before onTouchEvent redraws.
     */
    private void touchUp()
    {
        finger_down = false;
        if( grid_path.size() <= 1 )
        {
            reset_grid_state(); // user needs to choose at least 2 grid points
        }
        else
        {
            grid_path_selected();
        }

    }


    /**
     * Always reports the event as consumed, so the view keeps receiving the gesture's move and up
     * events even while input is locked and those events are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if( enable_touch && enable )
        {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();
                    break;
            }

        }

        return true;
    }
}
