package com.dorretix.testdekkhosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void add(DekkhoVideoPlayerFragment fragment) {
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void initializeCallsBackOnceWhetherTheViewExistsOrNot() {
        DekkhoVideoPlayerFragment before = new DekkhoVideoPlayerFragment();
        Recorder early = new Recorder(false);
        before.initialize(activity, early);
        assertEquals(Collections.emptyList(), early.events);
        add(before);
        assertNotNull(before.getView().findViewById(R.id.dekkho_video_view));
        assertEquals(Arrays.asList("onInitializationDone"), early.events);
        assertSame(before, early.player);

        DekkhoVideoPlayerFragment after = new DekkhoVideoPlayerFragment();
        add(after);
        Recorder late = new Recorder(false);
        after.initialize(activity, late);
        assertEquals(Arrays.asList("onInitializationDone"), late.events);
    }
}
