/*
 * Shows the summary of one finished trip: star ratings, reward points, distraction gauges and a
 * map of the route with event markers. Everything is read from the static tripData, which must
 * hold a trip before the activity is created because configureDesign reads it at once. onCreate
 * fills the text and stars, then registers a global layout listener and asks for the map
 * asynchronously. After the distraction layout is measured, onGlobalLayout places the two gauge
 * bars on a 24-slot scale across its width. When the map is ready, onMapReady draws red distracted
 * segments, the green route, a camera fit and the icons.
 */
package com.elbelix.gooddriver.MyDriving;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elbelix.gooddriver.Global.TripData;
import com.elbelix.gooddriver.Global.TripPoint;
import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.Global.Util;
import com.elbelix.gooddriver.R;

import java.util.ArrayList;

public class DrivingSummaryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        OnMapReadyCallback
{
    /**
     * Shared trip read in onCreate and onMapReady; its tripPointsArray needs at least one point
     * for the bounds, start and end markers.
     */
    public static TripData tripData;
    public static boolean distractionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_summary);

        // Runs after setContentView because every findViewById below needs the inflated layout.
        configureDesign();
    }

    private void configureDesign()
    {
        // App Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(Html.fromHtml("<small>DRIVING SUMMARY</small>"));



        // Get full UI object references into Array
        accStars = new ArrayList<>();
        // The order these views are added sets the star index 0 to 4 that setAccStar fills from
        // the left, whatever the numbers in the ids.
        ImageView accStarIv1 = (ImageView)findViewById(R.id.imageView14);
        ImageView accStarIv2 = (ImageView)findViewById(R.id.imageView29);
        ImageView accStarIv3 = (ImageView)findViewById(R.id.imageView30);
        ImageView accStarIv4 = (ImageView)findViewById(R.id.imageView31);
        ImageView accStarIv5 = (ImageView)findViewById(R.id.imageView28);
        accStars.add(accStarIv1);
        accStars.add(accStarIv2);
        accStars.add(accStarIv3);
        accStars.add(accStarIv4);
        accStars.add(accStarIv5);

        // Get full UI object references into Array
        hardBrakingStars = new ArrayList<>();
        ImageView hardBrakingStarIv1 = (ImageView)findViewById(R.id.imageView32);
        ImageView hardBrakingStarIv2 = (ImageView)findViewById(R.id.imageView34);
        ImageView hardBrakingStarIv3 = (ImageView)findViewById(R.id.imageView35);
        ImageView hardBrakingStarIv4 = (ImageView)findViewById(R.id.imageView36);
        ImageView hardBrakingStarIv5 = (ImageView)findViewById(R.id.imageView33);
        hardBrakingStars.add(hardBrakingStarIv1);
        hardBrakingStars.add(hardBrakingStarIv2);
        hardBrakingStars.add(hardBrakingStarIv3);
        hardBrakingStars.add(hardBrakingStarIv4);
        hardBrakingStars.add(hardBrakingStarIv5);



        // Update UI fields
        int accStar = 10 - tripData.accPointsArray.size();
        // Both levels start at 10 (five full stars) and lose one half-star per recorded event;
        // e.g. 3 acceleration points give level 7, drawn as three full stars and one half.
        int hardBrakingStar = 10 - tripData.hardCornerPoints.size();
        setAccStar(accStar);
        setHardBrakingStars(hardBrakingStar);
        TextView tripDateTv = (TextView)findViewById(R.id.textView46);
        TextView tripInfoTv = (TextView)findViewById(R.id.textView47);
        TextView tripAreaTv = (TextView)findViewById(R.id.textView48);
        TextView tripScoreTv = (TextView)findViewById(R.id.textView51);
        TextView pointTv = (TextView)findViewById(R.id.textView28);
        TextView distractSecTv = (TextView)findViewById(R.id.textView49);
        ImageView tripMode = (ImageView)findViewById(R.id.imageView12);
        TextView tripModeTitle = (TextView)findViewById(R.id.textView52);

        tripDateTv.setText(tripData.tripDate);
        // Divides the distance by 1000 for the km label, e.g. 12345 becomes "12.35 km"; the format
        // uses the default locale's decimal mark.
        tripInfoTv.setText(String.format("%.2f km for %s", tripData.distance/1000.0, Util.convertSecondToHMSStr(tripData.tripPeriod)));

        tripAreaTv.setText(tripData.tripArea);

        // One point per whole minute of good driving, minus one per acceleration, deceleration and
        // highway-speed point, floored at 0; e.g. 600 s with 2, 1 and 0 events gives 10 - 3 = 7.
        int rewardPoint = tripData.goodDrivingTime/60;
        rewardPoint -= tripData.accPointsArray.size();
        rewardPoint -= tripData.decPointsArray.size();
        rewardPoint -= tripData.hwySpeedPoints.size();
        if(rewardPoint<0) rewardPoint = 0;
        // Only exactly 1 takes the singular, so 0 shows "Points".
        if(rewardPoint == 1)
        {
            pointTv.setText("Point");
        }
        else
        {
            pointTv.setText("Points");
        }
        tripScoreTv.setText(String.valueOf(rewardPoint));

        String distractedTimeStr = "Distracted: "+Util.convertSecondToHMSStr(tripData.distractSec);
        distractSecTv.setText(distractedTimeStr);

        // tripMode is used as an index into both Util arrays, so it must be within their length.
        tripMode.setImageResource((Util.modeImgArr[tripData.tripMode]));
        tripModeTitle.setText(Util.modeTitleArr[tripData.tripMode]);



        // Setup distraction layout binding
        distractLayout = (RelativeLayout)findViewById(R.id.distractLayout);
        // View sizes are unknown during onCreate; the listener lets onGlobalLayout read them once
        // layout has run. It stays registered, so it fires on every layout pass.
        distractLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        distractBar = (TextView)findViewById(R.id.distractBar);
        callDistractionBar = (TextView)findViewById(R.id.callDistractionBar);

        // Initialize map
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, once the map is available; all route drawing waits for it.
        mapFragment.getMapAsync(this);
    }



    /**
     * Places the call-distraction marker by the share of the trip spent on calls. drivingSecUnit
     * is one percent of the trip, and the first threshold the call time falls under picks one of
     * 24 slots; e.g. a 1000 s trip gives a 10 s unit, so 60 s of calls is below 75 s and lands in
     * slot 6.
     */
    public void setCallDistractionBar()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.gradientWidth/20, this.gradientHeight);
        float drivingSecUnit = (float)tripData.tripPeriod/100;
        int colorBarPostIndex;

        if(tripData.callTime < drivingSecUnit)
        {
            colorBarPostIndex = 0;
        }
        else if(tripData.callTime < 5*drivingSecUnit)
        {
            colorBarPostIndex = 4;
        }
        else if(tripData.callTime < 7.5*drivingSecUnit)
        {
            colorBarPostIndex = 6;
        }
        else if(tripData.callTime < 10*drivingSecUnit)
        {
            colorBarPostIndex = 8;
        }
        else if(tripData.callTime < 14*drivingSecUnit)
        {
            colorBarPostIndex = 9;
        }
        else if(tripData.callTime < 18*drivingSecUnit)
        {
            colorBarPostIndex = 11;
        }
        else if(tripData.callTime < 22*drivingSecUnit)
        {
            colorBarPostIndex = 13;
        }
        else if(tripData.callTime < 26*drivingSecUnit)
        {
            colorBarPostIndex = 14;
        }
        else if(tripData.callTime < 36*drivingSecUnit)
        {
            colorBarPostIndex = 16;
        }
        else if(tripData.callTime < 46*drivingSecUnit)
        {
            colorBarPostIndex = 17;
        }
        else if(tripData.callTime < 56*drivingSecUnit)
        {
            colorBarPostIndex = 18;
        }
        else if(tripData.callTime < 66*drivingSecUnit)
        {
            colorBarPostIndex = 19;
        }
        else if(tripData.callTime < 76*drivingSecUnit)
        {
            colorBarPostIndex = 20;
        }
        else if(tripData.callTime < 86*drivingSecUnit)
        {
            colorBarPostIndex = 21;
        }
        else if(tripData.callTime < 96*drivingSecUnit)
        {
            colorBarPostIndex = 22;
        }
        else
        {
            colorBarPostIndex = 23;
        }
        // The width is divided by 24 before multiplying, so leftover pixels are dropped; e.g.
        // width 500 gives 20 px per slot, slot 6 gives a 120 px margin, and the bar itself is
        // 500/20 = 25 px wide.
        params.leftMargin = (this.gradientWidth/24)*colorBarPostIndex;

        this.callDistractionBar.setLayoutParams(params);
    }



    /**
     * Places the touch-distraction marker by whole minutes of distraction: 0 to 5 minutes map to
     * fixed slots 2, 4, 7, 9, 11 and 13, e.g. 150 s is 2 minutes and slot 7.
     */
    public void setDistractBar()
    {
        int distractSec = tripData.distractSec;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.gradientWidth/20, this.gradientHeight);
        int distractMin = distractSec/60;
        int pos;

        if( distractMin == 0)
        {
            pos = 2;
        }
        else if( distractMin == 1)
        {
            pos = 4;
        }
        else if( distractMin == 2)
        {
            pos = 7;
        }
        else if( distractMin == 3)
        {
            pos = 9;
        }
        else if( distractMin == 4)
        {
            pos = 11;
        }
        else if( distractMin == 5)
        {
            pos = 13;
        }
        else
        {
            // From 6 minutes the slot is minutes + 11, so 6 jumps to slot 17, and 12 minutes or
            // more all stop at the last slot, 23.
            pos = distractMin+11;
            if(pos>23)
                pos = 23;
        }

        params.leftMargin = (this.gradientWidth/24)*pos;

        this.distractBar.setLayoutParams(params);
    }



    // Star image views
    private ArrayList<ImageView> accStars = new ArrayList<>();
    /**
     * Both lists are replaced in configureDesign with five views each, in the order the star
     * methods index.
     */
    private ArrayList<ImageView> hardBrakingStars = new ArrayList<>();



    /**
     * Each level is half a star: level / 2 full stars from index 0, then a half star after them
     * when the level is odd. Level 10 fills indexes 0 to 4; a negative level draws nothing, since
     * the loop doesn't run and -1 % 2 is not 1. Images are only set, never cleared, so stars not
     * reached keep the layout's image.
     */
    public void setAccStar(int starLevel)
    {
        // Each star stands for two levels
        int fullStarCount = starLevel/2;
        int halfStarCount = starLevel%2;

        // Fill the full stars
        for(int i = 0; i < fullStarCount; i++)
        {
            ImageView accIv = accStars.get(i);
            accIv.setImageResource(R.drawable.star_full_green_dark);
        }

        // Fill the half star after the full ones
        if(halfStarCount == 1)
        {
            ImageView accIv = accStars.get(fullStarCount);
            accIv.setImageResource(R.drawable.star_half_green_dark);
        }
    }



    /**
     * Same half-star scheme as setAccStar, applied to the second row of five views.
     */
    public void setHardBrakingStars(int starLevel)
    {
        // Each star stands for two levels
        int fullStarCount = starLevel/2;
        int halfStarCount = starLevel%2;

        // Fill the full stars
        for(int i = 0; i < fullStarCount; i++)
        {
            ImageView hardBrakingIv = hardBrakingStars.get(i);
            hardBrakingIv.setImageResource(R.drawable.star_full_green_dark);
        }

        // Fill the half star after the full ones
        if(halfStarCount == 1)
        {
            ImageView hardBrakingIv = hardBrakingStars.get(fullStarCount);
            hardBrakingIv.setImageResource(R.drawable.star_half_green_dark);
        }
    }


    /**
     * Consumes every navigation selection without acting on it.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        return true;
    }



    // Distraction bar views
    private TextView distractBar;
    private TextView callDistractionBar;
    /**
     * Measured container whose width and height set the gauge scale.
     */
    RelativeLayout distractLayout;
    /**
     * False until the first layout pass draws the bars.
     */
    private boolean drawingFinished;



    int gradientWidth;
    int gradientHeight;

    /**
     * Sizes are refreshed on every pass, but the bars are positioned only on the first, so a later
     * size change does not move them.
     */
    @Override
    public void onGlobalLayout()
    {
        // Gradient view width and height
        this.gradientWidth   = distractLayout.getWidth();
        this.gradientHeight = distractLayout.getHeight();

        if (!drawingFinished)
        {
            // Draw Call distraction bar
            this.setCallDistractionBar();

            // Draw Touch distraction bar
            this.setDistractBar();



            // Draw the bars only once
            drawingFinished = true;
        }
    }



    /**
     * Assigned in onMapReady; drawDistractedSubRoutine uses it, so nothing may draw before that
     * assignment.
     */
    private GoogleMap mMap;


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_driving_summary, menu);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // Must come after mMap is set, since the red segments are added through it.
        drawDistractedRoutine();
        // Collects every route point for the camera fit; build() throws IllegalStateException if
        // no point was included.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        PolylineOptions pathLine = new PolylineOptions();

        for(int i = 0; i < DrivingSummaryActivity.tripData.tripPointsArray.size(); i++)
        {
            TripPoint tripPoint = DrivingSummaryActivity.tripData.tripPointsArray.get(i);
            builder.include(new LatLng(tripPoint.latitude, tripPoint.longitude));
            pathLine
                    .add(new LatLng(tripPoint.latitude, tripPoint.longitude))
                    .width(20)
                    .color(Color.GREEN);
        }
        mMap.addPolyline(pathLine);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Keeps the route off the screen edges, e.g. 1080 px wide gives 129 px of padding.
        int padding = (int) (width * 0.12); // offset from edges of the map 12% of screen width
        LatLngBounds bounds = builder.build();
        // This form takes explicit dimensions, here the whole screen's, so it can be used before
        // the map view has been laid out.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mMap.moveCamera(cu);
        float zoomLevel = mMap.getCameraPosition().zoom;
        // Scales the fitted zoom to 90%, e.g. 15 becomes 13.5, zooming out further around the
        // bounds' centre.
        zoomLevel = 18*zoomLevel/20;
        cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoomLevel);
        mMap.moveCamera(cu);
        mMap.animateCamera(cu);

        // The drawable must be a bitmap for this cast; it is scaled once to 80 x 80 px and reused
        // for every acceleration marker.
        BitmapDrawable originAcc=(BitmapDrawable) this.getResources().getDrawable(R.drawable.acc);
        Bitmap bmpAcc = originAcc.getBitmap();
        Bitmap smallAcc = Bitmap.createScaledBitmap(bmpAcc, 80, 80, false);

        // One marker per acceleration point; deceleration points get the same treatment below with
        // their own icon.
        for(int i = 0; i < DrivingSummaryActivity.tripData.accPointsArray.size(); i++)
        {
            TripPoint tripPoint = DrivingSummaryActivity.tripData.accPointsArray.get(i);
            {
                MarkerOptions myMarker = new MarkerOptions()
                        .position(new LatLng(tripPoint.latitude,tripPoint.longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(smallAcc));
                mMap.addMarker(myMarker);
            }

        }

        BitmapDrawable originDec=(BitmapDrawable) this.getResources().getDrawable(R.drawable.dec);
        Bitmap bmpDec = originDec.getBitmap();
        Bitmap smallDec = Bitmap.createScaledBitmap(bmpDec, 80, 80, false);

        for(int i = 0; i < DrivingSummaryActivity.tripData.decPointsArray.size(); i++)
        {
            TripPoint tripPoint = DrivingSummaryActivity.tripData.decPointsArray.get(i);
            {
                MarkerOptions myMarker = new MarkerOptions()
                        .position(new LatLng(tripPoint.latitude,tripPoint.longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(smallDec));
                mMap.addMarker(myMarker);
            }
        }

        BitmapDrawable originStart=(BitmapDrawable) this.getResources().getDrawable(R.drawable.start);
        Bitmap bmpStart = originStart.getBitmap();
        Bitmap smallStart = Bitmap.createScaledBitmap(bmpStart, 80, 80, false);

        // Start icon at the first recorded point; get(0) fails on an empty route.
        TripPoint startPoint = DrivingSummaryActivity.tripData.tripPointsArray.get(0);
        {
            MarkerOptions startMarker = new MarkerOptions()
                    .position(new LatLng(startPoint.latitude,startPoint.longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallStart));
            mMap.addMarker(startMarker);
        }

        BitmapDrawable originEnd=(BitmapDrawable) this.getResources().getDrawable(R.drawable.end);
        Bitmap bmpEnd = originEnd.getBitmap();
        Bitmap smallEnd = Bitmap.createScaledBitmap(bmpEnd, 80, 80, false);

        // End icon at the last point; on a one-point route it sits on the start icon.
        TripPoint endPoint = DrivingSummaryActivity.tripData.tripPointsArray.get(DrivingSummaryActivity.tripData.tripPointsArray.size()-1);
        {
            MarkerOptions endMarker = new MarkerOptions()
                    .position(new LatLng(endPoint.latitude,endPoint.longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(smallEnd));
            mMap.addMarker(endMarker);
        }
    }

    /**
     * Scans the route for runs of consecutive distracted points and draws a red segment between
     * each adjacent pair inside a run. E.g. flags F T T T F: i = 1 starts a run, segments 1-2 and
     * 2-3 are drawn, point 4 ends it and i jumps to 4. A lone distracted point draws nothing.
     */
    private void drawDistractedRoutine()
    {
        for(int i = 0; i < DrivingSummaryActivity.tripData.tripPointsArray.size(); i++)
        {
            TripPoint tripPoint = DrivingSummaryActivity.tripData.tripPointsArray.get(i);
            if(tripPoint.distracted)
            {
                for(int j = i+1; j < DrivingSummaryActivity.tripData.tripPointsArray.size(); j++)
                {
                    TripPoint startPoint = DrivingSummaryActivity.tripData.tripPointsArray.get(j-1);
                    TripPoint endPoint = DrivingSummaryActivity.tripData.tripPointsArray.get(j);
                    if(!endPoint.distracted)
                    {
                        // The loop's i++ then moves past this point, which is safe because it is
                        // not distracted.
                        i = j;
                        break;
                    }
                    else
                    {
                        drawDistractedSubRoutine(startPoint, endPoint);
                    }
                }
            }
        }
    }

    public void drawDistractedSubRoutine(TripPoint startPoint, TripPoint endPoint)
    {
        PolylineOptions distractSubLine = new PolylineOptions();

        distractSubLine.add(new LatLng(startPoint.latitude, startPoint.longitude)).width(40).color(Color.RED);
        distractSubLine.add(new LatLng(endPoint.latitude, endPoint.longitude)).width(40).color(Color.RED);
        mMap.addPolyline(distractSubLine);
    }



    /**
     * Up finishes the activity and help opens the map legend; both cases still fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.help:
                this.showMapHelpDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Full-screen, untitled dialog with a transparent window so only the layout's own drawing
     * shows. The close button is looked up after setContentView, and the dialog is final so the
     * click listener can dismiss it.
     */
    private void showMapHelpDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_map_help);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        Button closeBt = (Button)dialog.findViewById(R.id.button20);
        closeBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               dialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Marks the app as backgrounded on the shared UserData instance whenever this screen
        // pauses.
        UserData.getInstance().isAppInBackground = true;
    }
}
