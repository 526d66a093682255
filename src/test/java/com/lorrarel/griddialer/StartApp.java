/*
 * Launches the app the way a home screen does and saves a picture of its first window. It
 * registers the in-memory contacts provider, asks the package manager which activity of this
 * package answers the launcher intent, and builds that activity with the intent. It then runs the
 * main looper and draws the window's decor view into a bitmap, which is written as a PNG file.
 */
package com.lorrarel.griddialer;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.android.providers.contacts.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as a phone does, under Robolectric, and writes its window to
 * target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // Registered before the launch, so any contacts query during start gets the provider's
        // rows, none here.
        Robolectric.setupContentProvider( PhoneContactsProvider.class, ContactsContract.AUTHORITY );

        Intent launch = new Intent( Intent.ACTION_MAIN ).addCategory( Intent.CATEGORY_LAUNCHER )
                .setPackage( RuntimeEnvironment.getApplication().getPackageName() );
        // resolveActivity returns null when the package declares no launcher activity, and reading
        // activityInfo on the next line would then throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity( launch, 0 );
        launch.setClassName( launcher.activityInfo.packageName, launcher.activityInfo.name );
        // The class is loaded by its resolved name, so the run starts whichever activity the
        // manifest marks as launcher.
        Class<? extends android.app.Activity> activity_class =
                Class.forName( launcher.activityInfo.name ).asSubclass( android.app.Activity.class );
        View window = Robolectric.buildActivity( activity_class, launch ).setup().get().getWindow().getDecorView();
        // Running the queued work first lets the window finish starting before its width and
        // height size the bitmap.
        shadowOf( Looper.getMainLooper() ).idle();

        // NATIVE graphics mode makes draw render real pixels into a bitmap of the window's own
        // size.
        Bitmap screen = Bitmap.createBitmap( window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888 );
        window.draw( new Canvas( screen ) );
        File png = new File( "target/start.png" );
        try( FileOutputStream out = new FileOutputStream( png ) )
        {
            screen.compress( Bitmap.CompressFormat.PNG, 100, out );
        }
        System.out.println( "Started " + launcher.activityInfo.name + ", window written to " + png.getAbsolutePath() );
    }
}
