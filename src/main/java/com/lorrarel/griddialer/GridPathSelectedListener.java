package com.lorrarel.griddialer;

/*
GridPathSelectedListener
Classes can implement an instance of this interface to listen for Grid events.
 */

public interface GridPathSelectedListener
{
    /**
     * Registered through GridView.listeners and receives the id of the drawn path.
     */
    void on_grid_path_selected(Grid_ID gpath_id );
}
