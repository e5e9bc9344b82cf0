package com.valvivik.ski360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.AppWebService;
import server.AssistanceServer;

/**
 * Start command (README): runs the app as Android would, under Robolectric, and saves the screen
 * to target/screen.png. Not a test (it asserts nothing): surefire's default run leaves it out.
 * -Dactivity=CLASS starts CLASS instead of the launcher; -Dlink=URL taps URL in the web page on
 * screen (a station of the chooser's list, for one); -Ddrawer opens the navigation drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Activities with the top at the head. requestCodes runs in parallel and holds -1 where no
     * result was asked for.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    /** Before the application starts: it registers the device with the assistance service. */
    @BeforeClass
    public static void startServers() throws Exception {
        AppWebService.start();
        AssistanceServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user answers yes to every permission the manifest asks for.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String name = System.getProperty("activity");
        // A name starting with "." is relative to the package: -Dactivity=.LoginActivity becomes
        // the package name followed by ".LoginActivity".
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // -1: the first activity is launched for no result.
        launch(intent, -1);
        String link = System.getProperty("link");
        if (link != null) {
            // The tap goes to the WebView on screen in the top activity. Its client decides as if
            // the user had followed the link.
            WebView webView = find(top().getWindow().getDecorView(), WebView.class);
            System.out.println("tap: " + link);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
            // Settling lets any activity the tap starts be pushed before the screen is saved.
            settle();
        }
        if (System.getProperty("drawer") != null) {
            // no slide: nothing draws frames here to move it
            find(top().getWindow().getDecorView(), DrawerLayout.class).openDrawer(GravityCompat.START, false);
            settle();
        }
        View screen = top().getWindow().getDecorView();
        System.out.println("screen: " + top().getClass().getName());
        printTexts(screen);
        // The bitmap is the size of the decor view. The native graphics mode set on the class is
        // what makes draw() paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getAbsolutePath());
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Pauses and stops the current top, as the system does before another activity comes up, then
     * sets the new one up through resume.
     */
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        System.out.println("start: " + intent);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        // The intent must name a component, and the class must be an Activity or asSubclass
        // throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.push(requestCode);
        settle();
    }

    /** Lets the main looper and the app's threads settle, then plays the activity manager's part. */
    private void settle() throws ClassNotFoundException {
        // Twenty rounds of 50 ms looper time plus 50 ms of real sleep, about 1 s in all. This lets
        // background threads post back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Activity top = top();
        // A finishing top over another is popped and destroyed, and gets its result delivered if
        // one was asked for (code >= 0). The activity below resumes and things settle again, since
        // it may start or finish more. The bottom activity is never popped, so top() always has
        // one.
        if (top.isFinishing() && stack.size() > 1) {
            ShadowActivity finished = shadowOf(top);
            stack.pop().pause().stop().destroy();
            int requestCode = requestCodes.pop();
            if (requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            stack.peek().restart().resume();
            settle();
            return;
        }
        // Only one started activity is taken here. launch settles again and picks up the next.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next == null) {
            return;
        }
        // An intent with no component has no activity here: it is printed and left.
        if (next.intent.getComponent() == null) {
            System.out.println("handed to the system: " + next.intent);
            settle();
        } else {
            launch(next.intent, next.requestCode);
        }
    }

    /** The first view of that type on screen (the pager's page in view, not its neighbours). */
    private static <T extends View> T find(View view, Class<T> type) {
        // Skips views that are not shown or whose left edge lies off screen, such as a pager's
        // neighbours at x = width or below 0, together with their children.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (!view.isShown() || location[0] < 0 || location[0] >= view.getRootView().getWidth()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints each shown text, or the hint in brackets when the text is empty. Hidden subtrees are
     * skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println("  | " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
