/*
 * Records a sprayer's GPS track on a Google map and draws it as a semi-transparent red line whose
 * on-screen thickness matches the entered spray width. onCreate wires up the buttons and creates
 * the shared path and line-style objects. Once location permission is held, onMapReady subscribes
 * this activity to GPS updates. Each accepted fix in onLocationChanged is appended to pathCenter,
 * then drawThreaded passes through a worker thread back to the UI thread to call drawPolygon.
 * drawPolygon rebuilds the line, converting its width from feet to meters to pixels with
 * metertopixel.
 */
package com.privavan.farmsprayergps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class MapsActivity extends FragmentActivity
        implements OnMapReadyCallback ,LocationListener{

    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    /**
     * Request code sent with both permission requests; onRequestPermissionsResult does not check
     * it.
     */
    private static final int MY_PERMISSION_ACCESS_FINE_LOCATION = 2;

    private GoogleMap mMap;

    private LocationManager locationManager;
    private String mProviderName;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationListener mLocationListener;

    /**
     * When true, every location fix recenters the camera on the device, even while recording is
     * paused; the center button toggles it.
     */
    public boolean center = false;

    /**
     * Counts fixes that pass the width and pause checks. It starts at 2 and is incremented before
     * its parity is tested, so the first such fix makes it 3 and is skipped, and the second makes
     * it 4 and is recorded.
     */
    public static int lessPointsCount = 2;

    public static ArrayList<LatLng> pathCenter;
    public static PolylineOptions polylineOptions;

    public static Polyline polyline;
    public static Polygon polygon;

    /**
     * Stays null until Start is pressed with a number; onLocationChanged records nothing while it
     * is null or not positive.
     */
    public static Double widthInFeet;

    public static PolygonOptions rectOptions;
    public static List<LatLng> polyPoints;
    public static Polygon mapPolygon;

    /**
     * Passed to requestLocationUpdates as the minimum movement in meters between updates.
     */
    private static final int MINIMUM_DISTANCE = 2;
    /**
     * Passed to requestLocationUpdates as the minimum interval in milliseconds between updates.
     */
    private static final int MINIMUM_TIME = 250;

    /**
     * Starts true so no points are recorded until the Start button clears it; nothing sets it back
     * to true.
     */
    private boolean pause = true;
    /**
     * Counts drawPolygon calls. The first two draw nothing, the third adds the first polyline, and
     * from the fourth on the previous polyline is removed before a new one is added.
     */
    public static int drawOptionsCount = 0;

    public int inreseter = 0;

    public ArrayList<LatLng> pathLeft ;
    public ArrayList<LatLng> pathRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Asks for fine and coarse location together so onMapReady's check, which needs both, can
        // pass.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                MY_PERMISSION_ACCESS_FINE_LOCATION);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This app is not designed to replace a GPS field navigation system." +
                " It is designed to help you remember where you did not spray. Please read through the terms of use of this app. If you do not agree with the terms you may not continue to use the app. Please contact us for a refund if this is the case. \n " +
                "\n Terms of Use \n" +
                " \n " +
                "You agree to test this app for your specific purpose and to not continue to use it unless you find that it meets your criteria for accuracy and reliability for your specific application. You agree that GPS systems can have significant location error. You agree to use this application in a manner that considers safety concerns for yourself, others, and property. You acknowledge that this product contains no representations or warranties. You agree to not hold liable Acme Field Tools Inc. or any other associated developer for any reliance on this product in any manner. Thank you for your understanding. The terms of use and privacy policy can be found here: sprayer-vendor.example/terms")
                .setTitle("Terms of Use");

        // The button has no action of its own; pressing it only closes the dialog.
        builder.setPositiveButton("I Accept.", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });


// Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();

        dialog.show();

        rectOptions = new PolygonOptions();

        Button startbutton = findViewById(R.id.startbutton);
        startbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is skipped and unparsable input is ignored, so widthInFeet keeps its
                // earlier value, which is null if it was never set.
                EditText editText = findViewById(R.id.widthinput);
                String editTextString = editText.getText().toString();

                if (editTextString != null && editTextString.length() > 0) {

                    try {
                        widthInFeet = Double.parseDouble(editTextString);
                    } catch (NumberFormatException e) {
                        // A lone "." keeps the earlier width too.
                    }

                }

                // Recording starts even if no valid width was ever entered; onLocationChanged
                // still waits until widthInFeet is positive.
                pause = false;
            }
        });

        final Button contrastButton = findViewById(R.id.contrast);
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles normal, satellite, terrain, hybrid and back to normal; any other map type
                // is left unchanged.
                int mapType = mMap.getMapType();
                if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (mapType == GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (mapType == GoogleMap.MAP_TYPE_TERRAIN) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        Button centerbutton = findViewById(R.id.centerbutton);
        centerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (center == false) {

                    center = true;

                } else {

                    center = false;
                }
            }
        });

        Button gpsstore = findViewById(R.id.gpsstore);
        gpsstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://sprayer-vendor.example/store");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }
        });

        // These shared objects are created on every onCreate, so a recreated activity starts with
        // an empty track.
        pathCenter = new ArrayList<LatLng>();

        pathLeft = new ArrayList<LatLng>();
        pathRight = new ArrayList<LatLng>();

        // Alpha 128 of 255 makes the red line about half transparent, so the map shows through
        // where the path overlaps itself. The width of 5 is replaced at each draw.
        polylineOptions = new PolylineOptions().width(5).color(Color.argb(128, 255, 0, 0));

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Fixed starting view, used until the last known location arrives below or the user moves
        // the map.
        LatLng sydney = new LatLng(-34, 151);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
        mMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));


        // Both permissions must be granted; if either is missing, the else branch asks again.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Registers this activity as the listener, so onLocationChanged receives GPS fixes no
            // more often than every 250 ms or 2 m of movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE, this);

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Moves the camera to the last cached fix, if one exists. A null result leaves the
            // camera at the fixed start point.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {

                                mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                mMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));

                            }
                        }
                    });

        } else {

            // The answer to this request comes back through onRequestPermissionsResult, which
            // calls onMapReady again when access is granted.
            Toast.makeText(MapsActivity.this, "NOT WORKING", Toast.LENGTH_LONG).show();

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_ACCESS_FINE_LOCATION);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Access granted after the map was ready starts location now.
        if (mMap != null && locationManager == null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onMapReady(mMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Stops GPS updates to this activity; locationManager stays null if permission was
            // never granted.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Points are recorded only after Start is pressed with a positive width; the
            // camera-follow step below runs either way.
            if (widthInFeet != null && widthInFeet > 0 && pause == false) {

                lessPointsCount++;

                // Only every second fix is added to the path
                if (lessPointsCount % 2 == 0) {

                    pathCenter.add(latLng);

                    // Redraws the whole path after each added point, not just the new segment.
                    drawThreaded();
                }
            }

            if(center) {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
}

    private void drawThreaded() {

        // A new thread is started for each recorded point. Its only job is to post drawPolygon to
        // the UI thread, because map objects are used there.
        new Thread() {
            public void run() {

                //Do all the work here which does not touch the UI

                arrayWork();

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //runs this code directly on the UI thread, just like a handler. Take note though that any runnable you post in here is going to be run in sequence, so if you post too many in a short period of time they must wait for each one to finish.

                            drawPolygon();
                        }
                    });
                } catch (Exception e) {

                    // Logs any exception thrown while posting the runnable.
                    Log.i("---", "Exception in thread");
                }
            }
        }.start();

    }

    public void drawPolygon(){

        drawOptionsCount++;

        if (drawOptionsCount > 2) {

            if (drawOptionsCount > 3) {

                // Removes the line added by the previous call; on the third call there is none
                // yet, so removal starts at the fourth.
                polyline.remove();

            }

            // Converts feet to meters; for example, 30 ft × 0.3048 = 9.144 m.
            float widthConvert = (float) (widthInFeet * 0.3048);

            //Change line width to mimic polylines widths.

            polylineOptions.width(metertopixel(mMap, widthConvert, mMap.getCameraPosition().target) );

            // A new line is added with the current width each time, so the width follows zoom
            // changes between points.
            polyline = mMap.addPolyline(polylineOptions);

            // Sets the line's points to the full recorded path.
            polyline.setPoints(pathCenter);
        }
    }

    public void arrayWork() {
    }

    /**
     * Converts a ground distance in meters to screen pixels at latLng. It projects points offset
     * north and east by that distance and averages their pixel distances from latLng; with 9.144 m
     * giving 40 px north and 42 px east, the result is 41.
     */
    public float metertopixel(GoogleMap mMap, float meter, LatLng latLng)
    {

        float width;

        float currentTilt = mMap.getCameraPosition().tilt;
        CameraPosition currentCameraPosition = mMap.getCameraPosition();

        // With tilt, north and east offsets project unevenly, so the camera is flattened for the
        // measurement and restored afterward.
        if(currentTilt != 0){
            //We need to remove the tilt to get an accurate projection
            CameraPosition newCameraPosition  = new CameraPosition.Builder().target(currentCameraPosition.target)
                    .zoom(currentCameraPosition.zoom)
                    .bearing(currentCameraPosition.bearing)
                    .tilt(0)
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
        }

        Point center = mMap.getProjection().toScreenLocation(latLng);
        Point north =  mMap.getProjection().toScreenLocation(SphericalUtil.computeOffset(latLng, meter, 0));
        Point east =  mMap.getProjection().toScreenLocation(SphericalUtil.computeOffset(latLng, meter, 90));


        double widthdistance = distance(center,north) + distance(center,east);

        //Put tilt back
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentCameraPosition));

        // Averaging the two directions evens out any difference between the north and east scales
        // at this point.
        width = (float) (widthdistance / 2);

        Log.d("width", String.valueOf(width));
        return(width);

    }

    /**
     * Straight-line pixel distance between two screen points; for example, (0,0) to (3,4) gives 5.
     */
    public double distance(Point pointA, Point pointB){
        double xDiff = pointA.x - pointB.x;
        double yDiff = pointA.y - pointB.y;
        return Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
