package com.dorretix.testdekkhosdk;

import android.app.Activity;
import android.content.Context;

import com.brightcove.player.view.BaseVideoView;

import contants.ApiEndPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import partnerapi.PartnerApiServer;

/** The host app's part: an Activity, the partner API, the preferences and a listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostFixture {

    /**
     * Field initializers run once per test instance, so every test gets a new Activity.
     */
    protected final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    protected final Recorder host = new Recorder();
    protected PartnerApiServer api;

    /**
     * The endpoint is static; each test sets it to its own server before any fragment call.
     */
    @Before
    public void startApi() throws Exception {
        api = new PartnerApiServer();
        ApiEndPoint.API_ENDPOINT = api.url();
        // No "user_token" here; OfflineTest adds it because saving needs it.
        activity.getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE).edit()
                .putString("auth_token", "auth").putString("player", "host_player").commit();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected DekkhoVideoPlayerFragment add(DekkhoVideoPlayerFragment fragment) {
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Events are cleared so a test sees only what follows initialization.
     */
    protected DekkhoVideoPlayerFragment player() {
        DekkhoVideoPlayerFragment fragment = add(new DekkhoVideoPlayerFragment());
        fragment.initialize(activity, host);
        host.events.clear();
        return fragment;
    }

    protected static BaseVideoView view(DekkhoVideoPlayerFragment fragment) {
        // The fragment's root view is the Brightcove video view.
        return (BaseVideoView) fragment.getView();
    }
}
