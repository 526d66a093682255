/*
 * Shows phone contacts as tappable names for ChooseContactActivity; tapping one stores a copy of
 * that contact in GridContactDB.phone_contact_to_add and opens GridActivity.
 */
package com.lorrarel.griddialer;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactListAdapter extends RecyclerView.Adapter<PhoneContactListAdapter.ViewHolder>
{
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView contact_name_view;
        public LinearLayout item_layout;
        public ViewHolder (View view)
        {
            super(view);
            item_layout = view.findViewById(R.id.itemLayout);
            contact_name_view = view.findViewById(R.id.PhoneContactTextView);
        }
    }

    /**
     * Starts empty; the owner may replace it but must notify the adapter afterwards, since the
     * item count and bound rows read it directly.
     */
    public List<PhoneContact> phone_contact_list;
    public ChooseContactActivity context;

    public PhoneContactListAdapter(ChooseContactActivity context)
    {
        this.context = context;
        phone_contact_list = new ArrayList<>();
    }

    @Override
    @NonNull
    public PhoneContactListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View phone_contact_item = inflater.inflate(R.layout.phone_contact_item,parent,false);

        return new ViewHolder(phone_contact_item);
    }

    /**
     * Reapplies palette colors on each bind because holders are recycled. The click listener keeps
     * the position it was bound with and reads whatever entry sits at that index when tapped, so
     * the list must not change without rebinding.
     */
    @Override
    public void onBindViewHolder(@NonNull final PhoneContactListAdapter.ViewHolder holder, final int index)
    {
        holder.item_layout.setBackgroundColor(ColorPalette.background);
        holder.contact_name_view.setBackgroundColor(ColorPalette.item);
        holder.contact_name_view.setTextColor(ColorPalette.text);
        holder.contact_name_view.setText(phone_contact_list.get(index).contact_name);
        holder.contact_name_view.setClickable(true);
        holder.contact_name_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Builds a new PhoneContact from the entry's fields instead of passing the list
                // item itself.
                GridContactDB.phone_contact_to_add = new PhoneContact(phone_contact_list.get(index).contact_name,
                        phone_contact_list.get(index).contact_number);
                Intent intent = new Intent(context.getApplicationContext(),GridActivity.class);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return phone_contact_list.size();
    }
}
