package com.lorrarel.griddialer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static store. grid_contacts is null until load_grid_contacts runs.
 */
public class GridContactDB
{
    // records contact to be added for after grid path selected
    static public PhoneContact phone_contact_to_add;

    // only grid contacts with magic number are used
    static public List<GridContact> grid_contacts;

    // shared preferences, preffered custom options
    static public SharedPreferences mSettings;
    static public SharedPreferences.Editor mEditor;

    // library to serialize/desirialize list of objects
    static public GsonBuilder gsonb;
    static public Gson mGson;

    static private boolean had_init = false;

    // you have to call init with context first, to provide access to settings
    static public void init( Context context )
    {
        // Only the first context is used. Later calls skip everything, including the reset of
        // phone_contact_to_add.
        if( had_init )
            return;

        // shared preferences, preffered custom options
        mSettings = context.getSharedPreferences("GridContacts", Context.MODE_PRIVATE );
        mEditor = mSettings.edit();

        // library to serialize/desirialize list of objects
        gsonb = new GsonBuilder();
        mGson = gsonb.create();

        // records contact to be added for after grid path selected
        phone_contact_to_add = null;

        had_init = true;
    }

    /**
     * Replaces grid_contacts with a fresh list each time, discarding unsaved edits. A missing key
     * gives an empty string, which Gson turns into null, hence the fallback.
     */
    static public void load_grid_contacts()
    {
        Type type = new TypeToken<List<GridContact>>() {}.getType();
        String ser_str = mSettings.getString("GridContacts", "");
        grid_contacts = mGson.fromJson(ser_str, type);

        if( grid_contacts==null )
            grid_contacts = new ArrayList<GridContact>();
    }

    /**
     * commit writes synchronously. False is returned only when serialization or writing throws.
     */
    static public boolean save_grid_contacts()
    {
        try
        {
            Type type = new TypeToken<List<GridContact>>() {}.getType();
            String ser_str = mGson.toJson( grid_contacts, type);
            mEditor.putString("GridContacts", ser_str );
            mEditor.commit();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
