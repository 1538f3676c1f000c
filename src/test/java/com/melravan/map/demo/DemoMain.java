/*
 * Runs the demo headlessly. run() starts the map service stub on the port from the app's
 * configured search URL and sets the key from -Ddemo.key. It then launches the launcher activity
 * and replays each step, printing the log after each one. Finally it saves a PNG of the final
 * screen and stops the stub. Every helper acts on the static current activity, which start
 * replaces, and each ends with settle() so the next step sees a screen that has finished loading.
 * Tests reuse open, press, touch, style and log through the same current field.
 */
package com.melravan.map.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melravan.api.mapcore.util.ConfigerHelper;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.MapsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;

import mapservice.MapServiceStub;

/**
 * Starts the demo app as Android does, with Robolectric as its host, and drives it from the
 * command line (see the README): -Ddemo.key=AK -Ddemo.png=screen.png
 * -Ddemo.steps="open=行|press=按钮|tap=x,y|longpress=x,y|drag=x1,y1,x2,y2|allow|deny|gps=lat,lng".
 * It also does the host's part: the permission dialog's answer and the GPS device's fixes. The screen tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class DemoMain {
    /**
     * Each helper reads this. start() replaces it, so after open() the helpers act on the new
     * screen, not the list.
     */
    static Activity current;

    @Test
    public void run() throws Exception {
        String url = ConfigerHelper.getInstance(RuntimeEnvironment.getApplication()).getKeyValue("search_server_url");
        // Using the port from the configured URL means the app's own requests reach this stub.
        MapServiceStub service = MapServiceStub.start(URI.create(url).getPort());
        try {
            MapsInitializer.setApiKey(System.getProperty("demo.key"));
            launch();
            print();
            // "|" is escaped because split takes a regex. An unset property yields one empty
            // string, which the next line skips.
            for (String step : System.getProperty("demo.steps", "").split("\\|")) {
                if (step.isEmpty()) continue;
                // The limit of 2 keeps any further '=' in the value. Steps such as "allow" have no
                // '=', so only kv[0] exists and is used.
                String[] kv = step.split("=", 2);
                switch (kv[0]) {
                    case "open": open(kv[1]); print(); break;
                    case "press": press(kv[1]); break;
                    case "tap": case "longpress":
                        String[] xy = kv[1].split(",");
                        touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), kv[0].equals("longpress"));
                        break;
                    case "drag":
                        String[] p = kv[1].split(",");
                        // A drag holds 1000 ms, past the long-press time, and moves in 5 steps.
                        touch(Float.parseFloat(p[0]), Float.parseFloat(p[1]), 1000, Float.parseFloat(p[2]), Float.parseFloat(p[3]), 5);
                        break;
                    case "allow": case "deny": answer(kv[0].equals("allow")); break;
                    case "gps":
                        String[] ll = kv[1].split(",");
                        gps(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                        break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                System.out.println("> " + step + "\n" + log());
            }
            // Draws the decor view at its laid-out size into an ARGB bitmap. That covers the whole
            // window, not just the map.
            Bitmap shot = Bitmap.createBitmap(current.getWindow().getDecorView().getWidth(),
                    current.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
            current.getWindow().getDecorView().draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("demo.png", "target/demo.png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // The stub is stopped even if a step throws.
            service.stop();
        }
    }

    /** Starts the launcher activity named by the manifest. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        // The activity class comes from the intent's component. setup() takes it through create,
        // start, resume and visible before settle runs.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return current;
    }

    /** Opens the feature list's row with this title. */
    static Activity open(String title) throws Exception {
        ListView list = current.findViewById(R.id.featureList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row through the adapter to read its title. Group header rows have no
            // featureTitle, so t is null and they are skipped.
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.featureTitle);
            if (t != null && title.equals(t.getText().toString())) {
                list.performItemClick(row, i, i);
                // The click only records the intent with Robolectric. Starting it here is what
                // actually brings up the screen.
                return start(shadowOf(current).getNextStartedActivity());
            }
        }
        throw new IllegalArgumentException("no row " + title);
    }

    /** Presses the button or toggle with this label (a toggle shows "label ON/OFF"), never a group caption. */
    static void press(String label) throws Exception {
        ViewGroup bar = current.findViewById(R.id.actionBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every action-bar child is read as a TextView, so the bar must hold only text views.
            String text = ((TextView) bar.getChildAt(i)).getText().toString();
            // Children without a click listener are group captions and are never matched, even
            // when their text equals the label.
            if (!bar.getChildAt(i).hasOnClickListeners()) continue;
            // Matching "label ON" and "label OFF" lets a toggle be pressed by its base label
            // whatever its state. The first match wins.
            if (text.equals(label) || text.equals(label + " ON") || text.equals(label + " OFF")) {
                bar.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + label);
    }

    /** Taps or long-presses the map at a pixel of the map view. */
    static void touch(float x, float y, boolean longPress) throws Exception {
        // A tap holds 50 ms and a long press 1000 ms. Zero moves means down and up happen at the
        // same point.
        touch(x, y, longPress ? 1000 : 50, x, y, 0);
    }

    /**
     * Presses the map view at x1,y1, holds it, moves in equal steps to x2,y2 and releases there. A drag
     * holds past the long-press time (1 s) and moves in five steps.
     */
    static void touch(float x1, float y1, long holdMillis, float x2, float y2, int moves) throws Exception {
        // The map view is taken as the container's first child.
        View map = ((ViewGroup) current.findViewById(R.id.map_container)).getChildAt(0);
        // Every event shares this down time. Later events read the uptime clock, which idleFor
        // advances, so the hold shows in their event times.
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        for (int i = 1; i <= moves; i++) {
            // Move i lands at the fraction i/moves of the way. For example 0→100 in 5 moves gives
            // 20, 40, 60, 80, 100. With moves 0 the loop never runs.
            map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    /** Answers the screen's last permission request as the user would in the system's dialog. */
    static void answer(boolean allow) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null) throw new IllegalStateException("no permission request");
        // One result per requested permission, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting at application level before the callback means a permission check made inside
        // onRequestPermissionsResult already sees the grant.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** One fix from the GPS device stand-in, stamped with the host's clocks. */
    static void gps(double lat, double lng) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // A 10 m accuracy. Wall time and elapsed-realtime come from Robolectric's clocks, so the
        // fix is stamped with the current simulated time.
        fix.setAccuracy(10);
        fix.setTime(ShadowSystemClock.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the LocationManager's registered listeners.
        shadowOf((LocationManager) current.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /**
     * Idles the main looper until the map has loaded (its screen has added its buttons) and the
     * screen's log has been quiet for a second, at most 20 s.
     */
    static void settle() throws Exception {
        String last = log();
        long quietSince = System.currentTimeMillis();
        // Each pass advances the looper 50 ms and sleeps 20 ms of real time. Quiet is measured in
        // wall-clock time.
        for (long end = quietSince + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            String now = log();
            ViewGroup bar = current.findViewById(R.id.actionBar);
            // The quiet period restarts when the log text changes, or when the action bar exists
            // but is still empty because the screen has not added its buttons yet. A screen with
            // no action bar does not hold this up.
            if (!now.equals(last) || (bar != null && bar.getChildCount() == 0)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                // Returns after more than 1 s of real time with no change. After 20 s the loop
                // ends and the method returns without failing.
                return;
            }
        }
    }

    /** The current map screen's MapLibre style (null while one loads); the SDK keeps the map package-private. */
    static Style style() throws Exception {
        Method m = MapController.class.getDeclaredMethod("getMapLibreMap");
        // setAccessible is needed because getMapLibreMap is not public.
        m.setAccessible(true);
        return ((MapLibreMap) m.invoke(((BaseMapActivity) current).mapController)).getStyle();
    }

    static String log() {
        TextView info = current.findViewById(R.id.infoText);
        // Screens without an info view, such as the launcher list, give "", so settle and
        // assertions can still compare strings.
        return info == null ? "" : info.getText().toString();
    }

    static void print() {
        // The cast assumes every screen is an AppCompatActivity. Without a support action bar, the
        // activity title is printed instead.
        androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) current).getSupportActionBar();
        System.out.println("== " + (bar != null ? bar.getTitle() : current.getTitle()));
        ListView list = current.findViewById(R.id.featureList);
        // The null check runs on each pass, so map screens without a feature list print only their
        // title.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView group = row.findViewById(R.id.groupTitle);
            TextView title = row.findViewById(R.id.featureTitle);
            TextView desc = row.findViewById(R.id.featureDesc);
            System.out.println(group != null ? "# " + group.getText() : "  " + title.getText() + " — " + desc.getText());
        }
    }
}
