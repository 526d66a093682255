/*
 * Robolectric tests that drive the app's screens and its home-screen widget through their real
 * views, then check the smaller rules behind them. Each test starts from an emptied GridContactDB
 * store and a zeroed add-button click counter. It stores contacts with save_contact, builds an
 * activity, feeds it touches or clicks, and then inspects the next started intent, the latest
 * toast, view state and the saved list. The id and draw helpers are static because GridRulesTest
 * reuses them.
 */
package com.lorrarel.griddialer;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.providers.contacts.PhoneContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What each screen and the widget do, through the real screens, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * Set again before every test; files, granted permissions and started activities are all read
     * through this application.
     */
    Application app;

    /**
     * Runs before every test so that no saved contacts or click counts carry over between tests;
     * init is called with this application before the stored entries are cleared and committed
     * through mEditor.
     */
    @Before
    public void clear_saved_state()
    {
        app = RuntimeEnvironment.getApplication();
        GridContactDB.init( app );
        GridContactDB.mEditor.clear().commit();
        // The counter is static, so it would keep an earlier test's clicks, and the ad test
        // asserts its exact values.
        MainActivity.add_contact_click_counter = 0;
    }

    // ---- helpers ----

    void grant( String permission )
    {
        // The permission is granted on the application, so permission checks made by the
        // activities find it held.
        shadowOf( app ).grantPermissions( permission );
    }

    /**
     * The Grid_ID's pattern holds the dot numbers in the order given, so id(3, 2, 1) is a
     * different list from id(1, 2, 3).
     */
    static Grid_ID id( Integer... pattern )
    {
        Grid_ID id = new Grid_ID();
        id.pattern.addAll( Arrays.asList( pattern ) );
        return id;
    }

    /** Saves a contact as the grid screen does, with its thumbnail file. */
    void save_contact( String name, String number, Integer... pattern )
    {
        // The thumbnail is written first under the name the Grid_ID gives, e.g. thumbnail_12.jpg
        // for pattern 1,2. The stored list is then loaded, appended to and saved, so contacts
        // saved earlier are kept.
        Grid_ID id = id( pattern );
        ImageSaver.saveImage( app, id.make_thumbnail(), id.get_thumbnail_name(), "jpg" );
        GridContactDB.load_grid_contacts();
        GridContactDB.grid_contacts.add( new GridContact( name, number, id, id.get_thumbnail_name() ) );
        GridContactDB.save_grid_contacts();
    }

    /** The next activity started, past permission requests. */
    Intent started()
    {
        // Permission requests are recorded as started activities with ACTION_REQUEST_PERMISSIONS,
        // so they are skipped; null means nothing else was started.
        Intent intent = shadowOf( app ).getNextStartedActivity();
        while( intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals( intent.getAction() ) )
            intent = shadowOf( app ).getNextStartedActivity();
        return intent;
    }

    /**
     * Ann is stored on 555 with pattern 1,2,3 before setup() takes the call screen through create,
     * start and resume.
     */
    CallActivity call_screen_with_ann_on_123()
    {
        save_contact( "Ann", "555", 1, 2, 3 );
        return Robolectric.buildActivity( CallActivity.class ).setup().get();
    }

    static void idle()
    {
        // Runs everything queued on the main looper, so posted work has finished before a test
        // reads any views.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /**
     * Finds a dot's pixel position by probing every 4 pixels of a 1000 by 1000 square and asking
     * the grid which dot, if any, lies there; the first hit with the wanted index is returned, and
     * a dot never reported in that square fails the test.
     */
    static GridPoint dot( GridView grid, int index )
    {
        for( int x = 0; x < 1000; x += 4 )
            for( int y = 0; y < 1000; y += 4 )
            {
                GridPoint point = grid.grid_point_at_pos( x, y );
                if( point != null && point.index == index )
                    return point;
            }
        throw new AssertionError( "no dot " + index );
    }

    /** A finger down on the first dot, moved straight to each next one, lifted on the last. */
    static void draw( GridView grid, int... dots )
    {
        // Each dot after the first is reached by a single ACTION_MOVE straight to its x, y, so a
        // dot lying between two given dots is left for GridView to add itself. Callers pass at
        // least one dot, because the final ACTION_UP uses the last point.
        GridPoint point = null;
        for( int i = 0; i < dots.length; i++ )
        {
            point = dot( grid, dots[i] );
            grid.dispatchTouchEvent( MotionEvent.obtain( 0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, point.x, point.y, 0 ) );
        }
        grid.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0 ) );
    }

    static RecyclerView.ViewHolder row( RecyclerView recycler, int position )
    {
        // Idling first lets the adapter's latest changes be laid out; the holder is null if no row
        // is laid out at that position.
        idle();
        return recycler.findViewHolderForAdapterPosition( position );
    }

    /**
     * The grid screen tests compare this weight with 0 and 1 to follow how the buttons row and the
     * confirm button change after each drawing.
     */
    static float weight( View view )
    {
        return ( (LinearLayout.LayoutParams) view.getLayoutParams() ).weight;
    }

    // ---- screens and widget ----

    @Test
    public void drawing_a_saved_pattern_backwards_calls_its_contact()
    {
        // CALL_PHONE is granted before the screen is built; 3,2,1 is Ann's pattern reversed and
        // must still dial 555.
        grant( Manifest.permission.CALL_PHONE );
        CallActivity call = call_screen_with_ann_on_123();

        draw( call.grid_view, 3, 2, 1 );

        // The first activity started past the permission requests must be an ACTION_CALL to
        // tel:555, and the call screen must be finishing.
        Intent dial = started();
        assertEquals( Intent.ACTION_CALL, dial.getAction() );
        assertEquals( "tel:555", dial.getDataString() );
        assertTrue( call.isFinishing() );
    }

    @Test
    public void manage_button_opens_the_contacts_list()
    {
        CallActivity call = Robolectric.buildActivity( CallActivity.class ).setup().get();
        call.manage_btn.performClick();
        assertEquals( MainActivity.class.getName(), started().getComponent().getClassName() );
    }

    @Test
    public void the_list_shows_saved_contacts_or_the_empty_view_and_reloads_on_resume()
    {
        // This screen starts with nothing saved, so the empty view shows; Ann is saved while it is
        // paused, and resume must bring the recycler back.
        ActivityController<MainActivity> empty = Robolectric.buildActivity( MainActivity.class ).setup();
        assertEquals( View.VISIBLE, empty.get().empty_view.getVisibility() );
        empty.pause();
        save_contact( "Ann", "555", 1, 5, 9 );
        empty.resume();
        // a contact added on another screen shows once the list comes back
        assertEquals( View.VISIBLE, empty.get().recycler.getVisibility() );

        // A second screen starts with Ann already saved, so its empty view is gone; Bob, saved
        // while it is paused, must appear after resume as row 1 below Ann, with a drawable loaded
        // from his thumbnail.
        ActivityController<MainActivity> controller = Robolectric.buildActivity( MainActivity.class ).setup();
        MainActivity main = controller.get();
        assertEquals( View.GONE, main.empty_view.getVisibility() );
        controller.pause();
        save_contact( "Bob", "777", 4, 5 );
        controller.resume();

        GridContactListAdapter.ViewHolder bob = (GridContactListAdapter.ViewHolder) row( main.recycler, 1 );
        assertEquals( "Bob", bob.contact_name_view.getText().toString() );
        assertNotNull( bob.contact_grid_img_view.getDrawable() );
    }

    @Test
    public void remove_deletes_rows_their_thumbnails_and_the_saved_contacts()
    {
        save_contact( "Ann", "555", 1, 2 );
        save_contact( "Bob", "777", 4, 5 );
        MainActivity main = Robolectric.buildActivity( MainActivity.class ).setup().get();
        // The file name is thumbnail_ followed by the pattern's digits: 1,2 gives thumbnail_12.jpg
        // and 4,5 gives thumbnail_45.jpg.
        File ann_thumbnail = new File( app.getFilesDir(), "thumbnail_12.jpg" );
        assertTrue( ann_thumbnail.exists() );

        ( (GridContactListAdapter.ViewHolder) row( main.recycler, 0 ) ).contact_remove_button.performClick();
        assertFalse( ann_thumbnail.exists() );
        // the row that moved up is rebound, so its button removes it and not a stale position
        ( (GridContactListAdapter.ViewHolder) row( main.recycler, 0 ) ).contact_remove_button.performClick();

        // After both removals the thumbnail files, the saved list and the visible list must all be
        // empty.
        assertFalse( new File( app.getFilesDir(), "thumbnail_45.jpg" ).exists() );
        GridContactDB.load_grid_contacts();
        assertTrue( GridContactDB.grid_contacts.isEmpty() );
        assertEquals( View.VISIBLE, main.empty_view.getVisibility() );
    }

    @Test
    public void add_button_waits_for_read_contacts_then_shows_the_ad_from_the_second_click()
    {
        // The add button stays disabled until READ_CONTACTS is granted; the permission result is
        // delivered by hand with request code 1 and one granted entry.
        MainActivity main = Robolectric.buildActivity( MainActivity.class ).setup().get();
        assertFalse( main.add_contact_btn.isEnabled() );
        grant( Manifest.permission.READ_CONTACTS );
        main.onRequestPermissionsResult( 1, new String[]{ Manifest.permission.READ_CONTACTS }, new int[]{ PackageManager.PERMISSION_GRANTED } );
        assertTrue( main.add_contact_btn.isEnabled() );

        // The first click opens the chooser and brings the counter to 1.
        main.add_contact_btn.performClick();
        assertEquals( ChooseContactActivity.class.getName(), started().getComponent().getClassName() );
        assertEquals( 1, MainActivity.add_contact_click_counter );

        main.add_contact_btn.performClick();
        // the closed ad moved on, reset the count and loaded the next ad
        assertEquals( ChooseContactActivity.class.getName(), started().getComponent().getClassName() );
        assertEquals( 0, MainActivity.add_contact_click_counter );
        // The shown ad clears its loaded flag and calls onAdClosed at once, so isLoaded being true
        // here means loadAd ran again after the close.
        assertTrue( main.interstitial_ad.isLoaded() );
    }

    @Test
    public void choose_lists_phone_contacts_without_adjacent_repeats_filters_and_picks_one()
    {
        // Registers the in-memory contacts provider under the contacts authority; every query gets
        // all inserted rows in insertion order, whatever the selection.
        Robolectric.setupContentProvider( PhoneContactsProvider.class, ContactsContract.AUTHORITY );
        // The test expects three entries from these five rows: the second Ann has the same name as
        // the row above it, Cid has the same number as the row above it, and the last Ann repeats
        // neither neighbour.
        String[][] rows = { { "Ann", "1" }, { "Ann", "2" }, { "Bob", "3" }, { "Cid", "3" }, { "Ann", "4" } };
        for( String[] contact : rows )
        {
            ContentValues values = new ContentValues();
            values.put( Phone.DISPLAY_NAME, contact[0] );
            values.put( Phone.NUMBER, contact[1] );
            app.getContentResolver().insert( Phone.CONTENT_URI, values );
        }
        ChooseContactActivity choose = Robolectric.buildActivity( ChooseContactActivity.class ).setup().get();
        assertEquals( 3, choose.adapter.getItemCount() );

        // The filter tells case apart on this data: "bo" matches nothing and "Bo" matches Bob
        // only.
        choose.edit_text_view.setText( "bo" );
        assertEquals( 0, choose.adapter.getItemCount() );
        choose.edit_text_view.setText( "Bo" );
        assertEquals( 1, choose.adapter.getItemCount() );

        ( (PhoneContactListAdapter.ViewHolder) row( choose.recycler, 0 ) ).contact_name_view.performClick();
        // Clicking the name must store Bob's number 3 in phone_contact_to_add and open the grid
        // screen.
        assertEquals( "3", GridContactDB.phone_contact_to_add.contact_number );
        assertEquals( GridActivity.class.getName(), started().getComponent().getClassName() );
    }

    @Test
    public void confirming_a_pattern_saves_it_with_its_thumbnail_in_place_of_same_name_or_number()
    {
        // Ann has the new contact's name, Bob has its number 555, Cid has neither, and Dan is
        // stored with no number, pattern or image; after the confirm only Cid and the new Ann must
        // remain, in that order.
        save_contact( "Ann", "111", 1, 2 );
        save_contact( "Bob", "555", 4, 5 );
        save_contact( "Cid", "777", 7, 8 );
        GridContactDB.load_grid_contacts();
        GridContactDB.grid_contacts.add( new GridContact( "Dan", null, null, null ) );
        GridContactDB.save_grid_contacts();
        // The grid screen's prompts must use the name from phone_contact_to_add, the value the
        // chooser sets when a contact is picked.
        GridContactDB.phone_contact_to_add = new PhoneContact( "Ann", "555" );
        GridActivity grid = Robolectric.buildActivity( GridActivity.class ).setup().get();
        assertEquals( "Draw a pattern for Ann", grid.instruction_text_view.getText().toString() );

        draw( grid.grid_view, 1, 5, 9 );
        assertEquals( "Save pattern for Ann?", grid.instruction_text_view.getText().toString() );
        grid.confirm_btn.performClick();

        // The new contact keeps thumbnail_159 without the extension, while its file on disk is
        // thumbnail_159.jpg.
        assertTrue( new File( app.getFilesDir(), "thumbnail_159.jpg" ).exists() );
        GridContactDB.load_grid_contacts();
        assertEquals( 2, GridContactDB.grid_contacts.size() );
        assertEquals( "Cid", GridContactDB.grid_contacts.get( 0 ).contact_name );
        GridContact ann = GridContactDB.grid_contacts.get( 1 );
        assertEquals( Arrays.asList( 1, 5, 9 ), ann.contact_id.pattern );
        assertEquals( "Ann 555 thumbnail_159", ann.contact_name + " " + ann.contact_number + " " + ann.grid_img_path );
        assertEquals( "Contact added", ShadowToast.getTextOfLatestToast() );
        Intent main = started();
        assertEquals( MainActivity.class.getName(), main.getComponent().getClassName() );
        // NEW_TASK together with CLEAR_TASK starts the list in a new task and drops the activities
        // that were in the old one.
        assertEquals( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() );
    }

    @Test
    public void back_on_the_list_opens_the_call_screen_in_a_new_task()
    {
        // Back on the list must start the call screen in a new task with the same two flags, not
        // just close the list.
        MainActivity main = Robolectric.buildActivity( MainActivity.class ).setup().get();
        main.onBackPressed();
        Intent call = started();
        assertEquals( CallActivity.class.getName(), call.getComponent().getClassName() );
        assertEquals( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, call.getFlags() );
    }

    @Test
    public void the_widget_button_shows_its_icon_and_opens_the_call_screen()
    {
        // Robolectric's widget manager inflates the widget's layout, so its button can be read and
        // clicked like any view; a drawable on it shows the icon was set.
        ShadowAppWidgetManager widgets = shadowOf( AppWidgetManager.getInstance( app ) );
        int widget_id = widgets.createWidget( CallWidget.class, R.layout.call_widget );
        ImageButton button = widgets.getViewFor( widget_id ).findViewById( R.id.widgetImageButton );
        assertNotNull( button.getDrawable() );

        button.performClick();
        assertEquals( CallActivity.class.getName(), started().getComponent().getClassName() );
    }

    // ---- rules they rest on ----

    @Test
    public void dial_resets_the_grid_after_no_match_and_after_a_single_dot()
    {
        // Nobody is stored on 4,5,6, so a toast says so and nothing starts; a lone dot 7 follows,
        // and the next drawing of 1,2,3 must still dial 555, so the grid was ready again after
        // each.
        grant( Manifest.permission.CALL_PHONE );
        CallActivity call = call_screen_with_ann_on_123();

        draw( call.grid_view, 4, 5, 6 );
        assertEquals( "Pattern not found", ShadowToast.getTextOfLatestToast() );
        assertNull( started() );
        draw( call.grid_view, 7 );
        draw( call.grid_view, 1, 2, 3 );

        assertEquals( "tel:555", started().getDataString() );
    }

    @Test
    public void dial_grid_is_off_until_call_phone_is_granted()
    {
        // No permission is held yet: the drawing dials nothing, a denied result turns the grid's
        // enable flag off, and after a granted result the same drawing dials 555.
        CallActivity call = call_screen_with_ann_on_123();
        String[] asked = { Manifest.permission.CALL_PHONE };

        draw( call.grid_view, 1, 2, 3 );
        assertNull( started() );
        call.onRequestPermissionsResult( 1, asked, new int[]{ PackageManager.PERMISSION_DENIED } );
        assertFalse( call.grid_view.enable );

        grant( Manifest.permission.CALL_PHONE );
        call.onRequestPermissionsResult( 1, asked, new int[]{ PackageManager.PERMISSION_GRANTED } );
        draw( call.grid_view, 1, 2, 3 );
        assertEquals( "tel:555", started().getDataString() );
    }

    @Test
    public void grid_screen_refuses_a_taken_pattern_and_restart_draws_again()
    {
        // Bob holds 1,2,3, so drawing 3,2,1 must count as taken: the buttons row gets weight 1 and
        // the confirm button 0. Restart must bring back the first prompt and a row weight of 0,
        // and a free pattern then gives the confirm button weight 1.
        save_contact( "Bob", "555", 1, 2, 3 );
        GridContactDB.phone_contact_to_add = new PhoneContact( "Ann", "111" );
        GridActivity grid = Robolectric.buildActivity( GridActivity.class ).setup().get();

        draw( grid.grid_view, 3, 2, 1 );
        assertEquals( "This pattern is taken, draw another one", grid.instruction_text_view.getText().toString() );
        assertEquals( 1f, weight( grid.buttons_layout ), 0 );
        assertEquals( 0f, weight( grid.confirm_btn ), 0 );

        grid.restart_btn.performClick();
        assertEquals( "Draw a pattern for Ann", grid.instruction_text_view.getText().toString() );
        assertEquals( 0f, weight( grid.buttons_layout ), 0 );
        draw( grid.grid_view, 4, 5, 6 );
        assertEquals( "Save pattern for Ann?", grid.instruction_text_view.getText().toString() );
        assertEquals( 1f, weight( grid.confirm_btn ), 0 );
    }
}
