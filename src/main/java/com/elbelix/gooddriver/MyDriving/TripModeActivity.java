package com.elbelix.gooddriver.MyDriving;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.GridView;

import com.elbelix.gooddriver.Global.TripData;
import com.elbelix.gooddriver.R;

/**
 * Grid of the trip modes for one trip. tripData must be set before this activity starts, which
 * TripAdapter does when a row's mode image is tapped.
 */
public class TripModeActivity extends AppCompatActivity
{
    public static TripData tripData;
    public static GridView tripModeGv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_mode);

        configureDesign();
    }

    private void configureDesign()
    {
        // App Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>TRIP MODE</small>"));

        // TripModeAdapter's constructor attaches its click listener to tripModeGv, so the grid
        // is assigned first.
        tripModeGv = (GridView)findViewById(R.id.tripModeGv);
        TripModeAdapter adapter = new TripModeAdapter(this);
        tripModeGv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
