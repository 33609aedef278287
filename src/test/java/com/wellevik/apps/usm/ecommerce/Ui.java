package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user does, against the stand-in server. */
final class Ui {
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's static state outlives a test: start each one as a fresh process would. */
    static void reset() {
        ShoppingCartHelper.getWishlist().clear();
        MainActivity.psetting = false;
        MainActivity.notificationCountCart = 0;
        MainActivity.notificationCountwish = 0;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity launch() {
        Intent launch = ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName());
        MainActivity main = start(MainActivity.class, launch);
        waitUntil(() -> shows(main, "Mobiles"));
        return main;
    }

    /** The intent the activity started last, checked to open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Opens the screen the activity started last, as the system does. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(screen, started(from, screen));
    }

    static void idle() {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        looper.idle();
    }

    /**
     * Waits for the server's answer (Volley, AsyncTask and Glide post it to the main looper) or an
     * animation, letting the clock run as on a device.
     */
    static void waitUntil(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            looper.poll(100);
            looper.idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps the toolbar's menu button, as a user opens the drawer, and draws its slide frames. */
    static void openDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        View root = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            root.draw(frame);
            return shows(main, "Home");
        });
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, new ArrayList<>());
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static boolean shows(Activity a, String text) {
        return texts(a).contains(text);
    }

    /** The shown view whose text is exactly this. */
    static View view(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, new ArrayList<>(), views);
        for (View v : views) {
            if (((TextView) v).getText().toString().trim().equals(text)) return v;
        }
        throw new AssertionError("not shown: " + text + " in " + texts(root));
    }

    private static void collect(View v, List<String> texts, List<View> views) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString().trim());
            views.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, views);
        }
    }

    /** Taps the text: the touch goes to the innermost clickable view under it. */
    static void click(View root, String text) {
        View v = view(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A user name (digits) no other test has used: the server keeps its users for the whole run. */
    static String unique() {
        return String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** Runs the step with the stand-in server stopped, as when the network is down, then starts it again. */
    static void offline(Runnable step) {
        server.ShopServer shop = new server.ShopServer();
        shop.testRunFinished(null);
        try {
            step.run();
        } finally {
            try {
                shop.testRunStarted(null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A session as Login stores it after the server accepted the user. */
    static void loggedIn(String user) {
        new SharedPreference().createUserLoginSession(ctx(), user, "secret");
        new PrefManager(ctx()).setuser(user);
    }
}
