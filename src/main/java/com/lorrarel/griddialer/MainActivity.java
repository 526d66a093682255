/*
 * Main screen that lists saved grid contacts from GridContactDB, shows an empty-state message when
 * there are none, and has a button leading to ChooseContactActivity. From the second button press
 * on, a loaded interstitial ad is shown first, and closing it continues to the same screen. The
 * button stays disabled until READ_CONTACTS is granted, and the list is reloaded from
 * GridContactDB on every resume.
 */
package com.lorrarel.griddialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    public RecyclerView recycler;

    public TextView empty_view;

    public Button add_contact_btn;

    /**
     * Static, so the count survives this activity being recreated within the same process; only
     * closing the ad resets it.
     */
    public static int add_contact_click_counter;

    public GridContactListAdapter adapter;

    public InterstitialAd interstitial_ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before setContentView and before the list is loaded below, which needs the database
        // set up.
        GridContactDB.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //////////////////////
        // Prepare Interstitial
        //////////////////////
        interstitial_ad = new InterstitialAd(this);
        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        interstitial_ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial_ad.loadAd(new AdRequest.Builder().build());
        // Each failed load retries at once and each close starts a fresh load, since an
        // interstitial is shown once per load.
        interstitial_ad.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // load it again
                interstitial_ad.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed()
            {
                // Resetting sends the next press straight through, so the ad appears at most on
                // every other press.
                add_contact_click_counter = 0;
                // load it again
                interstitial_ad.loadAd(new AdRequest.Builder().build());

                // move on
                Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
                startActivity(intent);
            }
        });


        // prepare other stuff
        add_contact_btn = findViewById(R.id.add_contactadd_btn);
        add_contact_btn.setBackgroundColor(ColorPalette.item);
        add_contact_btn.setTextColor(ColorPalette.text);

        empty_view = findViewById(R.id.empty_view);
        empty_view.setBackgroundColor(ColorPalette.background);
        empty_view.setTextColor(ColorPalette.text);

        recycler = findViewById(R.id.GridContactRecycler);
        recycler.setBackgroundColor(ColorPalette.background);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(recycler.getContext(),DividerItemDecoration.VERTICAL));

        adapter = new GridContactListAdapter(this);
        // The adapter is given the DB's list reference, which is reassigned again on every resume.
        GridContactDB.load_grid_contacts();
        adapter.grid_contact_list = GridContactDB.grid_contacts;
        recycler.setAdapter(adapter);

        set_list_is_empty( GridContactDB.grid_contacts.size() == 0);

        // Without the permission the button stays disabled until onRequestPermissionsResult
        // reports a grant; request code 1 is not checked there.
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ) {
            add_contact_btn.setEnabled(false);
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.READ_CONTACTS}, 1);
        }

    }

    /**
     * Swaps the list for the empty-state text and back, keeping exactly one of the two visible.
     */
    public void set_list_is_empty(boolean empty)
    {
        if( empty )
        {
            recycler.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
        else
        {
            recycler.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GridContactDB.load_grid_contacts();
        adapter.grid_contact_list = GridContactDB.grid_contacts;
        adapter.notifyDataSetChanged();
        set_list_is_empty( GridContactDB.grid_contacts.size() == 0);
        recycler.invalidate();
    }

    @Override
    public void onBackPressed() {

        // Back opens CallActivity as the only activity in a new task, clearing this one instead of
        // just finishing it.
        Intent intent = new Intent(getApplicationContext(), CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The first press goes straight to ChooseContactActivity. From the second press on, the ad is
     * shown if it is loaded; if it is not, the press goes straight through without resetting the
     * count, so the next press tries the ad again.
     */
    public void add_contact_btn_click(View v)
    {
        add_contact_click_counter++;

        if( add_contact_click_counter > 1 && interstitial_ad.isLoaded() )
        {
            interstitial_ad.show();
        }
        else
        {
            startActivity( new Intent(getApplicationContext(),ChooseContactActivity.class) );
        }
    }

    /**
     * Enables the add button only if every requested permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // An empty grantResults array means the request was cancelled, so nothing is granted.
        boolean all_granted = grantResults.length > 0;
        for( int i = 0 ; i < grantResults.length ; i++)
        {
            if( grantResults[i] != PackageManager.PERMISSION_GRANTED )
            {
                all_granted = false;
            }
        }
        if( all_granted == true )
        {
            add_contact_btn.setEnabled(true);
        }
        else
        {
            add_contact_btn.setEnabled(false);
        }

    }
}
