package com.soltebex.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltebex.util.AdCache;
import com.soltebex.util.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void debugPanelShowsThreeButtonsResetsTheCacheAndListsPlacementsAndMediation() {
        // The grant is set first: the panel joins the window only when drawing overlays is
        // allowed, as the next test shows.
        ShadowSettings.setCanDrawOverlays(true);
        AdCache cache = new AdCache(context);
        // A stored event gives the reset button something to clear.
        cache.setStoredEvents("[{\"p\":\"home\"}]");
        Queue<Placement> placements = new LinkedList<>();
        // The queue holds home before feed, while the expected text below lists feed first.
        placements.add(new Placement("home", "loaded"));
        placements.add(new Placement("feed", "no fill"));

        DebugView panel = new DebugView(context, placements);
        panel.show();
        assertTrue(windowViews().contains(panel));
        List<Button> buttons = find(panel, Button.class);
        assertEquals(3, buttons.size());

        // Buttons come in view-tree order: reset, placements, then mediation.
        buttons.get(0).performClick();
        assertEquals("", cache.getStoredEvents());

        buttons.get(1).performClick();
        String placementsText = texts(only(PlacementsDebugView.class));
        assertTrue(placementsText, placementsText.contains("feed : no fill\nhome : loaded\n"));

        buttons.get(2).performClick();
        String mediationText = texts(only(MediationView.class));
        assertTrue(mediationText, mediationText.contains("B4S : Ok -version : stand-in\n"));
        assertTrue(mediationText, mediationText.contains("Amazon : missing library\n"));
        // The analytics service must not be reported as undeclared in the manifest.
        assertFalse(mediationText, mediationText.contains("MNGAnalyticsService : missing manifest declaration"));

        panel.dismiss();
        assertFalse(windowViews().contains(panel));
    }

    @Test
    public void debugPanelWithoutOverlayGrantAsksForIt() {
        // An Activity context is used so the settings request it starts can be read back from its
        // shadow.
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = Robolectric.setupActivity(Activity.class);
        DebugView panel = new DebugView(activity, new LinkedList<Placement>());
        panel.show();

        assertFalse(windowViews().contains(panel));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
    }

    @Test
    public void dismissLayoutReportsCloseFromItsButtonAndBack() {
        // A one-slot array lets the anonymous listener count, since Java only lets it capture
        // final locals.
        final int[] dismissed = {0};
        DismissLayout layout = new DismissLayout(context, new DismissLayout.DismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        });
        find(layout, CloseButton.class).get(0).performClick();
        assertEquals(1, dismissed[0]);
        // Back must be consumed (true) and count as a second dismissal, like the button.
        assertTrue(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, dismissed[0]);
    }

    @Test
    public void mediatedInterstitialReportsAttachAndCloseOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final List<String> events = new ArrayList<>();
        InterstitialView.InterstitialListener listener = new InterstitialView.InterstitialListener() {
            @Override
            public void onClosed() {
                events.add("closed");
            }

            @Override
            public void onAttached() {
                events.add("attached");
            }
        };

        // The first view closes by Back and is then removed; the second closes by detach alone.
        // Each reports closed exactly once, so removing a view already closed by Back adds no
        // second close.
        InterstitialView byBack = new InterstitialView(activity, listener);
        root.addView(byBack);
        assertTrue(byBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        root.removeView(byBack);
        InterstitialView byDetach = new InterstitialView(activity, listener);
        root.addView(byDetach);
        root.removeView(byDetach);

        assertEquals("[attached, closed, attached, closed]", events.toString());
    }

    /**
     * These are the views added through the window manager, as Robolectric's shadow records them.
     */
    private List<View> windowViews() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Returns the single window view of the type and fails if there is none or more than one.
     */
    private <T extends View> T only(Class<T> type) {
        T found = null;
        for (View view : windowViews()) {
            if (type.isInstance(view)) {
                assertEquals(null, found);
                found = type.cast(view);
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Depth-first, the view itself before its children, so matches come in layout order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Joins each TextView's text, each followed by a newline. Buttons count too, since Button
     * extends TextView.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        for (TextView textView : find(view, TextView.class)) {
            text.append(textView.getText()).append('\n');
        }
        return text.toString();
    }
}
