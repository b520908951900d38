/*
 * Robolectric tests of MapsActivity, driven through its lifecycle, the shadow LocationManager and
 * the stubbed map. Each test gets a fresh activity from its own field initialisers, while
 * resetStatics sets back the activity's static counters and width, which are not tied to any
 * instance. The helpers expect a fixed order: grant permissions, create, then ready, which
 * finishes the lifecycle and idles the looper so that mMap is set. fix and deliver feed GPS fixes
 * one second apart, and the stub map's private polylines list is read by reflection to check what
 * was drawn.
 */
package com.privavan.farmsprayergps;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class);
    /**
     * get() returns the activity before onCreate runs, so a test can set up its LocationManager
     * between create and ready.
     */
    private MapsActivity activity = controller.get();
    private GoogleMap map;
    /**
     * Fake elapsed-realtime clock in milliseconds, raised by 1000 for each fix so fixes are
     * strictly increasing and one second apart.
     */
    private long time;

    @Before
    public void resetStatics() {
        // Static fields keep their values between tests that share the class loader, so they go
        // back to these start values before each test.
        MapsActivity.lessPointsCount = 2;
        MapsActivity.drawOptionsCount = 0;
        MapsActivity.widthInFeet = null;
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /** Runs the created activity until the map is ready. */
    private void ready() {
        // postCreate gets null because there is no saved state; visible() attaches the window so
        // the views are laid out.
        controller.start().postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idle();
        map = ReflectionHelpers.getField(activity, "mMap");
    }

    private void start() {
        grant();
        controller.create();
        ready();
    }

    private Location fix(double latitude) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(151);
        // Time is kept in ms and the fix needs ns, so the first fix gets 1000 ms, which is 1e9 ns,
        // and the second gets 2e9 ns.
        location.setElapsedRealtimeNanos((time += 1000) * 1000000);
        return location;
    }

    private void deliver(double latitude) {
        // The shadow passes the fix to the registered listeners, and idling then runs anything
        // they posted to the main looper.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix(latitude));
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void startRecording(String width) {
        ((EditText) activity.findViewById(R.id.widthinput)).setText(width);
        // The width text is set before the click, so the start button reads the new value.
        click(R.id.startbutton);
    }

    private void assertCamera(double latitude, double longitude) {
        // Tolerance 0: the stub camera holds values exactly as they were set, so any drift fails,
        // and zoom must be exactly 17.
        assertEquals(latitude, map.getCameraPosition().target.latitude, 0);
        assertEquals(longitude, map.getCameraPosition().target.longitude, 0);
        assertEquals(17, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void startShowsTermsAndPutsCameraOnStartPoint() {
        start();
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView button = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        assertEquals("Terms of Use", title.getText().toString());
        assertEquals("I Accept.", button.getText().toString());
        // No fix has been given yet, so the camera must be on the start point -34, 151.
        assertCamera(-34, 151);
    }

    @Test
    public void withoutPermissionsToastsAndAsksAgain() {
        // Create without any grant, so the activity has to ask for permissions.
        controller.create();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        ready();
        assertEquals("NOT WORKING", ShadowToast.getTextOfLatestToast());
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // After ready, a second, distinct request must have been made, alongside the NOT WORKING
        // toast.
        assertNotSame(first, again);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, again.requestedPermissions);
        grant();
        // new int[2] holds two zeros, and 0 is PERMISSION_GRANTED, so both permissions are
        // reported as granted.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[2]);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void withPermissionsAsksGpsAndMovesToLastFix() {
        grant();
        controller.create();
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // The last known fix is set before ready, so once the map is ready the camera must move to
        // -33, 151.
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, fix(-33));
        ready();
        assertTrue(map.isMyLocationEnabled());
        assertTrue(map.getUiSettings().isMyLocationButtonEnabled());
        LocationRequest request = shadowOf(locationManager).getLocationRequests(GPS_PROVIDER).get(0);
        // Updates are requested at most every 250 ms and after at least 2 m of movement.
        assertEquals(250, request.getIntervalMillis());
        assertEquals(2, request.getMinUpdateDistanceMeters(), 0);
        assertCamera(-33, 151);
        controller.pause().stop().destroy();
        // Destroying the activity must remove its GPS request; if the request stays, this assert
        // fails.
        assertTrue(shadowOf(locationManager).getLocationRequests(GPS_PROVIDER).isEmpty());
    }

    @Test
    public void recordsEverySecondFixAsOneSwathWideLine() throws InterruptedException {
        start();
        startRecording("30");
        for (int i = 1; i <= 8; i++) {
            // Eight fixes from -34.001 to -34.008, each 0.001 further north.
            deliver(-34 + i * 0.001);
        }
        // Polls up to 500 times, 10 ms apart (about 5 s), idling each time until drawOptionsCount
        // reaches 4, because deliver can return before drawing has finished.
        for (int i = 0; i < 500 && MapsActivity.drawOptionsCount < 4; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        List<Polyline> polylines = ReflectionHelpers.getField(map, "polylines");
        assertEquals(1, polylines.size());
        Polyline polyline = polylines.get(0);
        assertEquals(Color.argb(128, 255, 0, 0), polyline.getColor());
        // 30 ft is 30 × 0.3048 = 9.144 m, converted to pixels at the camera target, so the line is
        // as wide as one swath.
        assertEquals(activity.metertopixel(map, 9.144f, map.getCameraPosition().target), polyline.getWidth(), 0);
        List<LatLng> points = polyline.getPoints();
        assertEquals(4, points.size());
        for (int i = 0; i < 4; i++) {
            // Only every second fix is kept: i = 0 expects -34.002 (fix 2) and i = 3 expects
            // -34.008 (fix 8).
            assertEquals(-34 + (2 * i + 2) * 0.001, points.get(i).latitude, 1e-9);
        }
    }

    @Test
    public void recordsOnlyWithAWidthAndAnEmptyFieldKeepsIt() {
        start();
        startRecording("");
        deliver(-34.001);
        deliver(-34.002);
        // With no width ever given, fixes record nothing.
        assertTrue(MapsActivity.pathCenter.isEmpty());
        startRecording("30");
        startRecording(".");
        // After 30, a "." and then an empty field leave the width at 30, so recording goes on.
        startRecording("");
        deliver(-34.003);
        deliver(-34.004);
        // Two more fixes add one centre point, matching the every-second-fix rule.
        assertEquals(1, MapsActivity.pathCenter.size());
    }

    @Test
    public void contrastCyclesMapTypes() {
        start();
        // Each click moves to the next type: normal, satellite, terrain, hybrid, then back to
        // normal.
        for (int type : new int[]{GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN,
                GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL}) {
            click(R.id.contrast);
            assertEquals(type, map.getMapType());
        }
    }

    @Test
    public void centerTogglesFollowingFixes() {
        start();
        // The first click turns following on, so the fix at -33 moves the camera.
        click(R.id.centerbutton);
        deliver(-33);
        assertCamera(-33, 151);
        click(R.id.centerbutton);
        deliver(-32);
        // The second click turns following off, so the fix at -32 leaves the camera on -33.
        assertCamera(-33, 151);
    }

    @Test
    public void storeOpensTheStorePage() {
        start();
        click(R.id.gpsstore);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://sprayer-vendor.example/store"), intent.getData());
    }

    @Test
    public void metertopixelMeasuresFlatAndPutsTheTiltBack() {
        start();
        // The camera is tilted 30 degrees at the start point and zoom 17.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(-34, 151), 17, 30, 0)));
        // 9.144 m near latitude -34 at zoom 17 is expected to be about 9.2 px, within 1.
        assertEquals(9.2, activity.metertopixel(map, 9.144f, new LatLng(-34, 151)), 1);
        // metertopixel must put back the tilt, target and zoom it found, so measuring leaves the
        // camera unchanged.
        assertEquals(30, map.getCameraPosition().tilt, 0);
        assertCamera(-34, 151);
    }
}
