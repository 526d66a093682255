package com.lorrarel.griddialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/*
------------------------------------------------
Requires following permissions to work properly:
- CALL_PHONE
------------------------------------------------
On create, this activity expects following resources at following names:

From layout/activity_call.xml
 access with ->
        LinearLayout activity_layout = findViewById(R.id.GridActivityLayout);
        TextView instruction_text_view = findViewById(R.id.GridInputInstructionTextView);
        GridView grid_view = findViewById(R.id.GridInputView);
        LinearLayout buttons_layout = findViewById(R.id.ConfirmationButtonsLayout);

------------------------------------------------
*/

public class CallActivity extends AppCompatActivity
        implements GridPathSelectedListener
{
    LinearLayout activity_layout;
    TextView instruction_text_view;
    GridView grid_view;
    LinearLayout buttons_layout;
    //
    Button manage_btn;

    /**
     * Sets up the dialing screen. The grid stays disabled until CALL_PHONE is granted, so no
     * pattern can be drawn without it.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // access resources from layout by Name ID
        setContentView(R.layout.activity_call);
        activity_layout = findViewById(R.id.GridActivityLayout);
        instruction_text_view = findViewById(R.id.GridInputInstructionTextView);
        grid_view = findViewById(R.id.GridInputView);
        buttons_layout = findViewById(R.id.ConfirmationButtonsLayout);
        //
        manage_btn = findViewById(R.id.manage_btn);

        // apply color scheme on resources
        activity_layout.setBackgroundColor( ColorPalette.background);
        instruction_text_view.setBackgroundColor( ColorPalette.item);
        instruction_text_view.setTextColor( ColorPalette.text);
        manage_btn.setBackgroundColor( ColorPalette.item);
        manage_btn.setTextColor( ColorPalette.text);

        // pass current screen's metrics to GridView as guide for layout
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics );
        grid_view.init(metrics);

        // register custom listener to detect pattern events on grid
        grid_view.listeners.add(this);

        // set initial message on the instruction text view
        set_instruction_text( getResources().getString(R.string.draw_to_make_a_call) );

        // check permissions
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            // Blocks drawing until onRequestPermissionsResult decides; that handler does not read
            // the request code 1 back.
            grid_view.enable = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }

    /**
     * Dials the first stored contact whose pattern equals the drawn path. With no match, the grid
     * is reset for another try.
     */
    @Override
    public void on_grid_path_selected(Grid_ID grid_path_id )
    {
        // load database if not yet
        GridContactDB.init( this );
        // Reloads from preferences on every path, so patterns saved on other screens are seen.
        // init does nothing after its first call.
        GridContactDB.load_grid_contacts();

        GridContact grid_contact_to_call = null;
        // find the contact whose pattern matches the selected path
        for( int i=0; i<GridContactDB.grid_contacts.size(); i++ )
            if( GridContactDB.grid_contacts.get(i).contact_id!=null )
                if( Grid_ID.is_equal(GridContactDB.grid_contacts.get(i).contact_id,grid_path_id) )
                {
                    grid_contact_to_call = GridContactDB.grid_contacts.get(i);
                    break;
                }

        // call the number if not null
        if( grid_contact_to_call != null )
        {
            call_contact( grid_contact_to_call );
        }
        else
        {
            grid_view.reset_grid_state();

            // toast "Grid pattern not found"
            Toast.makeText( this, getResources().getString(R.string.pattern_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The permission is checked again because it can be revoked after onCreate. Without it,
     * nothing happens and the grid is not reset.
     */
    public void call_contact( GridContact contact_to_call )
    {
        Intent callIntent = new Intent( Intent.ACTION_CALL );
        callIntent.setData( Uri.parse("tel:"+contact_to_call.contact_number) );

        // if we do not have permission return
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            return;
        }

        // go with the call
        startActivity(callIntent);
        // Closes the activities of this task after handing off the call, so leaving the dialer
        // doesn't land back on the grid.
        finishAffinity();
    }

    void set_instruction_text( String newMessage )
    {
        instruction_text_view.setText( newMessage );
        activity_layout.invalidate();
    }

    /**
     * Every entry must be PERMISSION_GRANTED. An empty array, as after a cancelled
     * request, grants nothing and keeps the grid disabled. call_contact still checks before
     * dialing.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        boolean was_permission_granted = grantResults.length > 0;
        for( int i=0; i<grantResults.length; i++ )
            was_permission_granted &= grantResults[i]==PackageManager.PERMISSION_GRANTED;

        if( was_permission_granted )
            grid_view.enable = true;
        else
            grid_view.enable = false;
    }

    public void manage_contacts_btn_click( View v )
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
}
