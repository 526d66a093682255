/*
 * Records a new drawn pattern for the contact held in GridContactDB.phone_contact_to_add. GridView
 * reports each finished path through on_grid_path_selected. The activity checks the path against
 * the saved grid contacts, then shows the button bar with either a save offer or a "taken"
 * message. Restart clears the grid and returns to drawing. Confirm saves a thumbnail, replaces any
 * saved entry sharing the name or number, persists the list and opens MainActivity in a cleared
 * task. phone_contact_to_add must be set before onCreate, which reads its contact_name.
 */
package com.lorrarel.griddialer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/*
------------------------------------------------
On create, this activity expects following resources at following names:

From layout/activity_grid.xml
 access with ->
        LinearLayout activity_layout = findViewById(R.id.GridActivityLayout);
        TextView instruction_text_view = findViewById(R.id.GridInputInstructionTextView);
        GridView grid_view = findViewById(R.id.GridInputView);
        LinearLayout buttons_layout = findViewById(R.id.ConfirmationButtonsLayout);

------------------------------------------------
*/

public class GridActivity extends AppCompatActivity
        implements GridPathSelectedListener
{
    LinearLayout activity_layout;
    TextView instruction_text_view;
    GridView grid_view;
    LinearLayout buttons_layout;
    //
    Button restart_btn;
    Button confirm_btn;
    //
    Grid_ID grid_id_to_add = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // access resources from layout by Name ID
        setContentView(R.layout.activity_grid);
        activity_layout = findViewById(R.id.GridActivityLayout);
        instruction_text_view = findViewById(R.id.GridInputInstructionTextView);
        grid_view = findViewById(R.id.GridInputView);
        buttons_layout = findViewById(R.id.ConfirmationButtonsLayout);
        //
        restart_btn = findViewById(R.id.RestartBtn);
        confirm_btn = findViewById(R.id.ConfirmBtn);

        // apply color scheme on resources
        activity_layout.setBackgroundColor( ColorPalette.background);
        instruction_text_view.setBackgroundColor( ColorPalette.item);
        instruction_text_view.setTextColor( ColorPalette.text);
        restart_btn.setBackgroundColor( ColorPalette.item);
        restart_btn.setTextColor( ColorPalette.text);
        confirm_btn.setBackgroundColor( ColorPalette.item);
        confirm_btn.setTextColor( ColorPalette.text);

        // pass current screen's metrics to GridView as guide for layout
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics );
        grid_view.init(metrics);

        // register custom listener to detect pattern events on grid
        grid_view.listeners.add(this);

        // set initial message on the instruction text view
        set_instruction_text( getResources().getString(R.string.draw_a_pattern_for) + " " + GridContactDB.phone_contact_to_add.contact_name );

        // hide the button bar
        set_button_bar_visibility( false );

        // inflate the confirm button by default
        set_confirm_button_visibility( true );
    }

    /**
     * Splits the vertical space by layout weight. When on, the grid has weight 6 and the bar
     * weight 1, so the bar takes 1/7 of the height. When off, the grid has 7 and the bar 0 with
     * zero height, so the bar disappears without removing any view.
     */
    void set_button_bar_visibility( boolean new_is_active )
    {
        if( new_is_active == true )
        {// toggle on
            grid_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
            buttons_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        else
        {// toggle off
            grid_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7));
            buttons_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
        }

        activity_layout.invalidate();
    }

    /**
     * Weight 1 lets confirm share the bar's width; zero width with weight 0 collapses it while the
     * restart button stays.
     */
    void set_confirm_button_visibility( boolean new_is_active )
    {
        if( new_is_active )
        {// toggle on
            confirm_btn.setLayoutParams( new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT,1) );
        }
        else
        {// toggle off
            confirm_btn.setLayoutParams( new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT, 0) );
        }

        activity_layout.invalidate();
    }

    void set_instruction_text( String newMessage )
    {
        instruction_text_view.setText( newMessage );
        activity_layout.invalidate();
    }

    @Override
    public void on_grid_path_selected(Grid_ID grid_path_id )
    {
        // Guards against reaching this screen without a chosen contact; the message is a literal
        // string, not a resource.
        if( GridContactDB.phone_contact_to_add == null )
        {// fail with system error
            set_instruction_text( "Error: contact_to_add is null" );
            return;
        }

        // look for a contact that already uses this pattern
        GridContactDB.load_grid_contacts();
        // Reloads from preferences so the check sees what is stored, and scans the whole list;
        // entries with a null pattern are skipped.
        boolean is_pattern_id_taken = false;
        for( int i=0; i<GridContactDB.grid_contacts.size(); i++ )
            if( GridContactDB.grid_contacts.get(i).contact_id!=null )
                if( Grid_ID.is_equal(GridContactDB.grid_contacts.get(i).contact_id,grid_path_id) )
                    is_pattern_id_taken = true;

        // A taken pattern leaves grid_id_to_add unchanged and collapses confirm, so only restart
        // is offered.
        if( is_pattern_id_taken )
        {
            set_instruction_text(getResources().getString(R.string.pattern_is_taken));
            set_button_bar_visibility(true);
            set_confirm_button_visibility(false);
        }
        else
        {
            // Held until confirm or restart; confirm_btn_click builds the new entry from it and
            // asks it for the thumbnail.
            grid_id_to_add = grid_path_id;
            set_instruction_text( getResources().getString(R.string.save_pattern_for) + " "+ GridContactDB.phone_contact_to_add.contact_name + "?" );
            set_button_bar_visibility( true );
            set_confirm_button_visibility( true );
        }
    }

    /**
     * Returns the screen to its onCreate state: grid cleared, no pending pattern, bar hidden, and
     * confirm width restored for the next offer.
     */
    public void restart_btn_click( View v )
    {
        grid_view.reset_grid_state();
        grid_id_to_add = null;
        set_instruction_text( getResources().getString(R.string.draw_a_pattern_for) + " " + GridContactDB.phone_contact_to_add.contact_name );
        set_button_bar_visibility( false );
        set_confirm_button_visibility( true );
    }

    /**
     * Reloads the list before editing so the stored state is the base. The thumbnail is written
     * first so its file name can go into the entry's grid_img_path.
     */
    public void confirm_btn_click( View v )
    {
        GridContactDB.load_grid_contacts();

        //save thumbnail first
        Bitmap b = grid_id_to_add.make_thumbnail();
        // The adapter later uses this same stored name with "jpg" to load and delete the file.
        String grid_img_name = grid_id_to_add.get_thumbnail_name();
        ImageSaver.saveImage( this, b, grid_img_name, "jpg" );

        GridContact grid_contact_to_add = new GridContact(
                GridContactDB.phone_contact_to_add.contact_name,
                GridContactDB.phone_contact_to_add.contact_number,
                grid_id_to_add,
                grid_img_name );

        // delete duplications
        for( int i=GridContactDB.grid_contacts.size()-1; i>=0; i-- )
        {
            // if contact_name or contact_number matches clear the duplicate;
            // entries missing a name or number are dropped as well
            boolean equal_contact_name_to_add = true;
            if( GridContactDB.grid_contacts.get(i).contact_name != null )
                equal_contact_name_to_add = GridContactDB.grid_contacts.get(i).contact_name.equals(grid_contact_to_add.contact_name);

            boolean equal_contact_number_to_add = true;
            if( GridContactDB.grid_contacts.get(i).contact_number != null )
                equal_contact_number_to_add = GridContactDB.grid_contacts.get(i).contact_number.equals(grid_contact_to_add.contact_number);

            // The loop runs backwards so removing index i leaves unvisited indices valid. E.g.
            // with stored [Ann/111, Bob/222], adding Ann/333 removes Ann/111 by name and keeps
            // Bob/222, so no remaining entry shares a name or number with the new one.
            if( equal_contact_name_to_add || equal_contact_number_to_add )
                GridContactDB.grid_contacts.remove(i);
        }

        // Added after the removal pass, so the new entry is never compared with itself.
        GridContactDB.grid_contacts.add( grid_contact_to_add );
        // Writes the whole list as one JSON string; the boolean result is not checked here.
        GridContactDB.save_grid_contacts();

        // toast "Contact added"
        Toast.makeText( this, getResources().getString(R.string.contact_added), Toast.LENGTH_SHORT).show();

        // redirect to main
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK drops this activity and its back stack, so pressing back in
        // MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
