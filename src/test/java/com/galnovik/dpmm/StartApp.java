/*
 * Starts the app the way the launcher does and reports the screen it reaches. start builds
 * whichever activity an intent names, and launch runs the splash activity and then starts the
 * intent it hands on. launchFromTheLauncher walks the reached window's views for visible text,
 * draws the window to target/start-screen.png and prints both. Other tests reuse start and launch
 * to follow a started intent or to go through startup.
 */
package com.galnovik.dpmm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.dpmm.LoginReg.ui.LoginOrRegActivity;
import com.galnovik.dpmm.splash.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the app from its launcher activity against the stand-in server and reports
 * the screen it reaches (activity, visible text, target/start-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent carries only a class name, so the class is loaded by that name; an intent
        // without a component fails here with a NullPointerException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views exist and its
        // first work has been started before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** From the launcher: SplashActivity hands on to the screen the app starts with. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galnovik.dpmm", SplashActivity.class.getName());
        Activity splash = start(launcher);
        // The successor's intent is read only once the splash activity is finishing; reading it
        // earlier can return no intent at all.
        waitFor("the launcher to hand on", splash::isFinishing);
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Collects the non-empty text of every shown TextView under view, depth first in child order.
     * A view that is not shown returns at once, so its whole subtree is skipped.
     */
    static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launchFromTheLauncher() throws Exception {
        Activity screen = launch();
        View root = screen.getWindow().getDecorView();
        List<String> visible = new ArrayList<>();
        texts(root, visible);
        // A view that has not been laid out has a width or height of 0, and a bitmap can't be
        // created with a zero side, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] stand-in server: " + server.phpRoot() + " and " + server.javaRoot());
        System.out.println("[start] screen reached: " + screen.getClass().getName());
        System.out.println("[start] visible text: " + visible);
        System.out.println("[start] picture: " + png.getAbsolutePath());
        // The report lines are printed before this check, so a failing run still shows which
        // screen it reached. Without saved credentials that screen must be the log-in-or-register
        // chooser.
        assertEquals("without saved credentials the app asks to log in or register",
                LoginOrRegActivity.class, screen.getClass());
    }
}
