package com.dorretix.testdekkhosdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import contants.ApiEndPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import partnerapi.PartnerApiServer;

import service.DownloadVideosIntentService;

/**
 * A host app's part, run by Robolectric as Android would run it: `mvn -q test -Dtest=Example`.
 * It plays video 101 online, saves it offline and plays it back, printing every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        PartnerApiServer api = new PartnerApiServer();
        // Points the library at the local fake API before any fragment makes a call.
        ApiEndPoint.API_ENDPOINT = api.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The library reads these three keys. commit() writes them before initialize runs.
        activity.getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE).edit().putString("auth_token", "host-auth")
                .putString("user_token", "host-user").putString("player", "example_player").commit();
        // Without storage permissions saveVideoOffline is refused.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run inline, so their results are in before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        DekkhoVideoPlayerFragment fragment = new DekkhoVideoPlayerFragment();
        // commitNow creates the fragment's view at once.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Recorder listener = new Recorder();
        listener.print = true;
        fragment.initialize(activity, listener);

        System.out.println("-- playVideo(\"101\")");
        // listener.player is set by onInitializationDone; it stays null if that callback never
        // came.
        listener.player.playVideo("101");
        System.out.println("-- saveVideoOffline(\"101\")");
        listener.player.saveVideoOffline("101");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started service but does not run it, so the test runs it here.
        Intent download = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(DownloadVideosIntentService.class, download).create().handleIntent();
        // Delivers the download broadcast, which the fragment reports as onDownloadCompleted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-- playOfflineVideo(\"101\")");
        listener.player.playOfflineVideo("101");
        shadowOf(Looper.getMainLooper()).idle();
        api.stop();
    }
}
