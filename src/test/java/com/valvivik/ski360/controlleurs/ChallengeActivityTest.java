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
        int[] buttons = {R.id.buttonParcours, R.id.buttonClassement, R.id.buttonChallenges, R.id.buttonModeEmploi,
                R.id.buttonJeuConcours};
        String[][] pages = {{"/2013/parcours.php?fb=", "MES PARCOURS"}, {"/2013/classement.php?fb=", "MES CLASSEMENTS"},
                {"/2013/challenge.php?fb=", "MES CHALLENGES"}, {"/2013/gps_me.php", "MODE D'EMPLOI"},
                {"/2013/gps_concours.php?", "CONCOURS"}};
        for (int i = 0; i < buttons.length; i++) {
            challenge.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(challenge).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains(pages[i][0]));
            assertEquals(pages[i][1], page.getStringExtra("title"));
        }
        challenge.findViewById(R.id.buttonNouveauParcours).performClick();
        assertEquals(NouveauxParcoursActivity.class.getName(),
                shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());

        ApplicationInstance instance = (ApplicationInstance) challenge.getApplication();
        instance.setCanLaunchChallengeActivity(false);
        controller.pause().stop().destroy();
        assertTrue(instance.canLaunchChallengeActivity());
    }
}
