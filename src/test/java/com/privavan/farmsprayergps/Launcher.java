/*
 * Robolectric test that launches whatever activity the manifest marks as the launcher, with native
 * graphics so views really draw. It grants exactly the permissions the activity asked for during
 * create, then runs it to visible and idles the main looper, so posted work such as the map
 * callback and the terms dialog has happened. It then prints the dialog's title and first button,
 * the text and hint of five views, and the camera and type of the map read from the activity's
 * private mMap field. Finally it draws the activity and dialog windows to PNG files under target.
 * It asserts nothing, so it passes whenever no step throws.
 */
package com.privavan.farmsprayergps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/** Starts the app as a phone does, location allowed, and prints and draws what it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity class comes from the package manager's launch intent rather than being
        // named, so this keeps working if the launcher activity changes.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        Activity activity = controller.create().get();
        // Reads the permission request made during create; if create asked for none, request is
        // null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting happens before start, so every later lifecycle step sees the permissions as
        // allowed.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        controller.start().postCreate(null).resume().visible();
        // Idling runs callbacks posted to the main looper, such as the stub getMapAsync runnable,
        // so mMap is set before it is read below.
        shadowOf(activity.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle))
                + " | " + text(dialog.findViewById(android.R.id.button1)));
        for (int id : new int[]{R.id.widthinput, R.id.startbutton, R.id.contrast, R.id.centerbutton, R.id.gpsstore}) {
            TextView view = activity.findViewById(id);
            System.out.println("View: " + view.getText() + (view.getHint() != null ? "(" + view.getHint() + ")" : ""));
        }
        GoogleMap map = ReflectionHelpers.getField(activity, "mMap");
        CameraPosition camera = map.getCameraPosition();
        System.out.println("Map: camera on " + camera.target.latitude + ", " + camera.target.longitude
                + " at zoom " + camera.zoom + ", type " + map.getMapType());
        save(activity.getWindow().getDecorView(), "target/activity.png");
        save(dialog.getWindow().getDecorView(), "target/dialog.png");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void save(View view, String file) throws Exception {
        // Sizes the bitmap from the laid-out view; a view of zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
