/*
 * Plain data record for one saved pattern, serialized by GridContactDB with Gson; grid_img_path
 * holds the thumbnail name passed to ImageSaver.
 */
package com.lorrarel.griddialer;

public class GridContact
{
    public String contact_name;
    public String contact_number;
    public Grid_ID contact_id;
    public String grid_img_path;

    public GridContact( String _contact_name, String _contact_number, Grid_ID _contact_id, String _grid_img_path )
    {
        contact_name = _contact_name;
        contact_number = _contact_number;
        contact_id = _contact_id;
        grid_img_path = _grid_img_path;
    }
}
