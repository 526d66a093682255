package com.lorrarel.griddialer;

/**
 * One dot of the 3x3 grid: its number 1-9, its row and column, its position in pixels, and
 * whether the current path passes through it.
 */
public class GridPoint
{
    public int index;
    public int row;
    public int col;
    public int x;
    public int y;
    public boolean in_use = false;

    public GridPoint( int _index, int _row, int _col, int _x, int _y )
    {
        index = _index;
        row = _row;
        col = _col;
        x = _x;
        y = _y;
    }
}
