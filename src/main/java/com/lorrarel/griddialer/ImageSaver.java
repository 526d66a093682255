package com.lorrarel.griddialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps images as NAME.EXTENSION files in the app's private files folder.
 */
public class ImageSaver
{
    static File image_file( Context context, String name, String extension )
    {
        return new File( context.getFilesDir(), name + "." + extension );
    }

    /**
     * Writes the bitmap as a JPEG. False when the file cannot be written.
     */
    static public boolean saveImage( Context context, Bitmap bitmap, String name, String extension )
    {
        try( FileOutputStream out = new FileOutputStream( image_file( context, name, extension ) ) )
        {
            return bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
        }
        catch( IOException e )
        {
            return false;
        }
    }

    /**
     * Null when there is no such image.
     */
    static public Bitmap loadImage( Context context, String name, String extension )
    {
        return BitmapFactory.decodeFile( image_file( context, name, extension ).getPath() );
    }

    static public boolean deleteImage( Context context, String name, String extension )
    {
        return image_file( context, name, extension ).delete();
    }
}
