package com.elletor.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    @Test
    public void backReturnsToTheParentItWasGiven() {
        CustomListActivity list = Robolectric.buildActivity(CustomListActivity.class).setup().get();
        // The parent class passed here travels with the intent and decides where back leads.
        list.startActivity(new Intent(list, CustomActivity.class), CustomListActivity.class);
        Intent opened = shadowOf(list).getNextStartedActivity();

        CustomActivity detail = Robolectric.buildActivity(CustomActivity.class, opened).setup().get();
        // Back starts the recorded parent again instead of only closing this screen.
        detail.onBackPressed();

        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomListActivity.class.getName(), back.getComponent().getClassName());
    }
}
