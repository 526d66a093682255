/*
 * Lets the user pick a phone contact. onCreate reads every phone row from the contacts provider
 * into phone_contact_list once. The search box then refilters that full list on each text change
 * and hands the result to PhoneContactListAdapter for the RecyclerView. Filtering never alters
 * phone_contact_list itself, so clearing the box brings every contact back.
 */
package com.lorrarel.griddialer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactActivity extends AppCompatActivity
{
    /**
     * Column order matters: GetContactList reads index 0 as the number and index 1 as the display
     * name.
     */
    private static final String[] PROJECTION = { Phone.NUMBER ,Phone.DISPLAY_NAME };
    public EditText edit_text_view;
    public RecyclerView recycler;
    public PhoneContactListAdapter adapter;
    /**
     * Full, unfiltered result of GetContactList; the adapter only ever receives filtered copies of
     * it.
     */
    public List<PhoneContact> phone_contact_list;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        // access resources from layout by Name ID
        setContentView(R.layout.activity_choose_contact);
        phone_contact_list = GetContactList();

        edit_text_view = findViewById(R.id.editText);
        edit_text_view.setTextColor( ColorPalette.text );
        edit_text_view.setBackgroundColor(ColorPalette.background);
        // Each change rebuilds from the full list, not from the adapter's current list, so
        // deleting characters widens the match again.
        edit_text_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                adapter.phone_contact_list = search_in_contacts( phone_contact_list, edit_text_view.getText().toString() );
                adapter.notifyDataSetChanged();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        recycler = findViewById(R.id.PhoneContactRecycler);
        recycler.setBackgroundColor( ColorPalette.background );
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration( recycler.getContext(), DividerItemDecoration.VERTICAL ));

        adapter = new PhoneContactListAdapter(ChooseContactActivity.this);
        // An empty filter matches every name, because contains("") is true, so the list starts
        // complete.
        adapter.phone_contact_list = search_in_contacts( phone_contact_list, "" );
        recycler.setAdapter(adapter);
    }

    /**
     * Case-sensitive substring match on contact_name that returns a new list; e.g. filter "an"
     * keeps "Dana" but not "Anna".
     */
    List<PhoneContact> search_in_contacts( List<PhoneContact> contacts, String filter )
    {
        List<PhoneContact> filteredModelList = new ArrayList<>();
        for (int i =0; i<contacts.size(); i++)
        {
            if( contacts.get(i).contact_name.contains(filter) )
            {
                filteredModelList.add(contacts.get(i));
            }
        }
        return filteredModelList;
    }

    /**
     * Reads number and name from each row, then drops repeats by walking from the end down to
     * index 1, so a removal never shifts an entry not yet compared. Each entry is compared only
     * with the one directly before it: [Ann 1, Ann 2, Bob 3] loses Ann 2, but [Ann 1, Bob 3, Ann
     * 2] keeps both Ann rows.
     */
    List<PhoneContact> GetContactList()
    {
        List<PhoneContact> phone_contact_list = new ArrayList<>();
        Cursor pCur = getContentResolver().query( Phone.CONTENT_URI, PROJECTION, null, null, null );
        if( pCur != null )
        {
            try
            {
                int NUM_IDX = pCur.getColumnIndex( PROJECTION[0] );
                int NAME_IDX = pCur.getColumnIndex( PROJECTION[1] );
                while (pCur.moveToNext())
                {
                    String contact_number = pCur.getString( NUM_IDX );
                    String contact_name = pCur.getString(NAME_IDX);
                    phone_contact_list.add( new PhoneContact(contact_name, contact_number) );
                }
            }
            finally
            {
                // Closing in finally releases the cursor even if reading a row throws.
                pCur.close();
            }
        }

        // update duplications
        for( int i=phone_contact_list.size()-1; i>0; i-- )
        {
            // if contact_name or contact_number matches clear the duplicate
            if( phone_contact_list.get(i).contact_name.equals( phone_contact_list.get(i-1).contact_name )
             || phone_contact_list.get(i).contact_number.equals( phone_contact_list.get(i-1).contact_number ) )
                phone_contact_list.remove(i);
        }

        // Empty when the query returns null or no rows.
        return phone_contact_list;
    }
}
