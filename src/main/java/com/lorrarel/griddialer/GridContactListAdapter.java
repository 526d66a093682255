/*
 * Shows saved grid contacts in a RecyclerView, each row with the name, the pattern thumbnail
 * loaded by ImageSaver, and a remove button. Removing a row deletes its thumbnail and updates the
 * list. It then writes the list back through GridContactDB and tells MainActivity whether the list
 * is now empty.
 */
package com.lorrarel.griddialer;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GridContactListAdapter extends RecyclerView.Adapter<GridContactListAdapter.ViewHolder>
{
    /**
     * Starts empty, and the owner assigns the list to show. After a removal, this same object
     * becomes GridContactDB.grid_contacts.
     */
    public List<GridContact> grid_contact_list;
    public MainActivity context;

    public GridContactListAdapter( MainActivity main_context )
    {
        context = main_context;
        grid_contact_list = new ArrayList<>();
    }

    @Override @NonNull
    public GridContactListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.grid_contact_item, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull final GridContactListAdapter.ViewHolder holder, final int position )
    {
        holder.item_layout.setBackgroundColor( ColorPalette.background );
        holder.contact_name_view.setBackgroundColor( ColorPalette.item );
        holder.contact_name_view.setTextColor( ColorPalette.text );
        holder.contact_grid_img_view.setBackgroundColor( ColorPalette.item );
        holder.contact_remove_button.setBackgroundColor( ColorPalette.item );

        holder.contact_name_view.setText( grid_contact_list.get(position).contact_name );
        // If loading returns null, the view keeps whatever image it already had.
        Bitmap b = ImageSaver.loadImage( context,grid_contact_list.get(position).grid_img_path, "jpg" );
        if( b != null )
            holder.contact_grid_img_view.setImageBitmap( b );
        // The listener captures this bind's position, which is why remove_grid_contact has to
        // rebind the rows after it.
        holder.contact_remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                remove_grid_contact( view, position );
            }
        });
    }

    void remove_grid_contact( View view, int position )
    {
        // delete thumbnail
        ImageSaver.deleteImage( context, grid_contact_list.get(position).grid_img_path, "jpg" );

        grid_contact_list.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed position onward refreshes the positions captured by later
        // rows' listeners; e.g. after removing row 1 of 4, the former row 2 rebinds as row 1.
        notifyItemRangeChanged( position, grid_contact_list.size() );
        // Shares the adapter's list with GridContactDB rather than copying it, so the saved JSON
        // matches what is displayed.
        GridContactDB.grid_contacts = grid_contact_list;
        GridContactDB.save_grid_contacts();

        // indicate if grid_contact_list is empty
        context.set_list_is_empty( GridContactDB.grid_contacts.size() == 0 );
    }

    @Override
    public int getItemCount()
    {
        // Reports 0 when the list has been set to null.
        return grid_contact_list!=null?grid_contact_list.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout item_layout;
        public TextView contact_name_view;
        public ImageView contact_grid_img_view;
        public ImageButton contact_remove_button;

        public ViewHolder( View item_view )
        {
            super(item_view);

            item_layout = item_view.findViewById(R.id.itemLayout);
            contact_name_view = item_view.findViewById(R.id.GridContactTextView);
            contact_grid_img_view = item_view.findViewById(R.id.GridContactImageView);
            contact_remove_button = item_view.findViewById(R.id.GridContactRemoveButton);
        }
    }
}
