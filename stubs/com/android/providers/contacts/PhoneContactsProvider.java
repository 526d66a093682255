// Stand-in for the phone's contacts provider (authority com.android.contacts), which the host
// has not got: inserted rows are kept in memory and answered in insertion order, with the
// columns that a query's projection asks for. The start and the tests register it.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsProvider extends ContentProvider
{
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        rows.add( new ContentValues( values ) );
        return ContentUris.withAppendedId( uri, rows.size() );
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {
        MatrixCursor cursor = new MatrixCursor( projection );
        for( ContentValues row : rows )
        {
            Object[] values = new Object[projection.length];
            for( int i = 0; i < projection.length; i++ )
                values[i] = row.get( projection[i] );
            cursor.addRow( values );
        }
        return cursor;
    }

    @Override
    public String getType( Uri uri )
    {
        return null;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        return 0;
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
        return 0;
    }
}
