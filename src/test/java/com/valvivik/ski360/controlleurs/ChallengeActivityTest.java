package com.valvivik.ski360.controlleurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    @Test
    public void buttonsOpenTheirPages() {
        ActivityController<ChallengeActivity> controller = Robolectric.buildActivity(ChallengeActivity.class).setup();
        ChallengeActivity challenge = controller.get();
        // Buttons and pages pair up by index, so a new button needs its page row at the same
        // position.
        int[] buttons = {R.id.buttonParcours, R.id.buttonClassement, R.id.buttonChallenges, R.id.buttonModeEmploi,
                R.id.buttonJeuConcours};
        // over HTTPS: the pages carry the user's social id and device id
        String[][] pages = {{"parcours.php?fb=", "MES PARCOURS"}, {"classement.php?fb=", "MES CLASSEMENTS"},
                {"challenge.php?fb=", "MES CHALLENGES"}, {"gps_me.php", "MODE D'EMPLOI"},
                {"gps_concours.php?", "CONCOURS"}};
        for (int i = 0; i < buttons.length; i++) {
            challenge.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(challenge).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Only the prefix is compared, because the query holds per-user ids. The URL is the
            // failure message so a mismatch shows it.
            assertTrue(page.getStringExtra("url"),
                    page.getStringExtra("url").startsWith("https://www.snowtrail.example/2013/" + pages[i][0]));
            assertEquals(pages[i][1], page.getStringExtra("title"));
        }
        challenge.findViewById(R.id.buttonNouveauParcours).performClick();
        assertEquals(NouveauxParcoursActivity.class.getName(),
                shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());

        ApplicationInstance instance = (ApplicationInstance) challenge.getApplication();
        // The flag is set to false first, so the check proves that destroying the screen turns it
        // back on.
        instance.setCanLaunchChallengeActivity(false);
        controller.pause().stop().destroy();
        assertTrue(instance.canLaunchChallengeActivity());
    }
}
