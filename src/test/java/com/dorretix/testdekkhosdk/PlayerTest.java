package com.dorretix.testdekkhosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.google.ads.interactivemedia.v3.api.AdsRequest;

import contants.DekkhoConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PlayerTest extends HostFixture {

    @Test
    public void initializeCallsBackOnceWhetherTheViewExistsOrNot() {
        // Before the fragment is added, initialize waits for the view: nothing is heard until add,
        // then onInitializationDone once.
        DekkhoVideoPlayerFragment before = new DekkhoVideoPlayerFragment();
        before.initialize(activity, host);
        assertEquals(Collections.emptyList(), host.events);
        add(before);
        assertNotNull(before.getView().findViewById(R.id.dekkho_video_view));
        assertEquals(Arrays.asList("onInitializationDone"), host.events);
        assertSame(before, host.player);

        // Once the view exists, initialize calls back at once.
        DekkhoVideoPlayerFragment after = add(new DekkhoVideoPlayerFragment());
        Recorder late = new Recorder();
        after.initialize(activity, late);
        assertEquals(Arrays.asList("onInitializationDone"), late.events);
    }

    @Test
    public void playVideoPlaysTheDetailsVideoAndSeeksToTheStartTime() {
        DekkhoVideoPlayerFragment player = player();
        // The analytics account comes from the constant and the destination from the "player"
        // preference.
        player.playVideo("101");
        assertEquals("101", view(player).getList().get(0).getId());
        assertTrue(host.events.containsAll(Arrays.asList("onFullscreen(false)", "onLoaded", "onPlaying")));
        assertTrue(player.isPlaying());
        // Video 101 runs 95 seconds.
        assertEquals(95, player.getDurationSeconds());
        assertEquals(DekkhoConstant.BRIGHT_COVE_PLAYER_ID, view(player).getAnalytics().getAccount());
        assertEquals("bcsdk://dekkhosdk/host_player", view(player).getAnalytics().getDestination());

        host.events.clear();
        // 101 has a pre-roll ad, so switching to 102 first ends that ad. The 30-second start is
        // reported as onSeekTo(30000).
        player.playVideo("102", 30);
        assertEquals(Arrays.asList("onAdEnded", "onFullscreen(false)", "onLoaded", "onPlaying", "onPlaying",
                "onSeekTo(30000)"), host.events);
        assertEquals("102", view(player).getList().get(0).getId());
        assertEquals(240, player.getDurationSeconds());
        assertEquals(30, player.getCurrentTimeSeconds());
    }

    @Test
    public void unknownVideoOrNoListenerPlaysNothingAndDoesNotThrow() {
        DekkhoVideoPlayerFragment player = player();
        // An unknown id reports an error naming it and loads nothing. After a video has played,
        // the current video stays.
        player.playVideo("999");
        assertEquals(0, view(player).getList().size());
        assertEquals(Arrays.asList("onError(Video details not found. Video id # 999)"), host.events);
        player.playVideo("101");
        host.events.clear();
        player.playVideo("999");
        assertEquals(Arrays.asList("onError(Video details not found. Video id # 999)"), host.events);
        assertEquals("101", view(player).getList().get(0).getId());

        // Without a listener, play still works and nothing throws.
        DekkhoVideoPlayerFragment silent = add(new DekkhoVideoPlayerFragment());
        silent.playVideo("101");
        assertEquals(1, view(silent).getList().size());
    }

    @Test
    public void loadVideoAddsWithoutStartingAndKeepsTheStartTime() {
        DekkhoVideoPlayerFragment player = player();
        // loadVideo loads without starting and keeps the 20-second start time.
        player.loadVideo("101", 20);
        assertEquals("101", view(player).getList().get(0).getId());
        assertTrue(host.events.contains("onLoaded"));
        assertFalse(host.events.contains("onPlaying"));
        assertFalse(player.isPlaying());
        assertEquals(20, player.getCurrentTimeSeconds());
    }

    @Test
    public void controlsPauseAndPlay() {
        DekkhoVideoPlayerFragment player = player();
        player.playVideo("101");
        host.events.clear();
        // Each play() is heard as two onPlaying events.
        player.pause();
        assertFalse(player.isPlaying());
        player.play();
        assertTrue(player.isPlaying());
        assertEquals(Arrays.asList("onPaused", "onPlaying", "onPlaying"), host.events);

        // Control events sent on the view's emitter change isPlaying as the player's own calls do.
        EventEmitter controls = view(player).getEventEmitter();
        controls.emit("pause");
        controls.emit("play");
        assertTrue(player.isPlaying());
        controls.emit("completed");
        assertFalse(player.isPlaying());
        host.events.clear();
        player.play();
        assertEquals(Arrays.asList("onPlaying", "onPlaying"), host.events);
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void seekToTakesMillisecondsAndFullscreenIsReported() {
        DekkhoVideoPlayerFragment player = player();
        player.playVideo("101");
        host.events.clear();
        // seekTo takes milliseconds: 42500 reads back as 42 seconds, with the fraction dropped.
        player.seekTo(42500);
        assertEquals(42, player.getCurrentTimeSeconds());
        player.setFullscreen(true);
        player.setFullscreen(false);
        assertEquals(Arrays.asList("onSeekTo(42500)", "onFullscreen(true)", "onFullscreen(false)"), host.events);
    }

    @Test
    public void preRollAdCarriesTheVastUrlAndEndsOrIsSkipped() {
        DekkhoVideoPlayerFragment player = player();
        List<Event> requests = new ArrayList<>();
        EventEmitter emitter = view(player).getEventEmitter();
        // Records the ad requests the fragment emits.
        emitter.on("adsRequestForVideo", requests::add);
        player.playVideo("101");
        List<?> adsRequests = (List<?>) requests.get(0).properties.get("adsRequests");
        assertEquals(1, adsRequests.size());
        // One request, whose VAST url carries the video id.
        assertEquals("https://ads.example/vast?video=101", ((AdsRequest) adsRequests.get(0)).getAdTagUrl());
        assertTrue(host.events.contains("onAdStarted"));
        assertTrue(player.isAdPlaying());
        emitter.emit("adCompleted");
        assertFalse(player.isAdPlaying());
        assertTrue(host.events.contains("onAdEnded"));

        player.playVideo("101");
        assertTrue(player.isAdPlaying());
        // closeAd ends the ad at once.
        player.closeAd();
        assertFalse(player.isAdPlaying());

        // Video 102 has no ad: no onAdStarted, and play begins directly.
        DekkhoVideoPlayerFragment noAd = player();
        noAd.playVideo("102");
        assertFalse(noAd.isAdPlaying());
        assertFalse(host.events.contains("onAdStarted"));
        assertTrue(host.events.contains("onPlaying"));
    }

    @Test
    public void playerEventsReachTheListener() {
        DekkhoVideoPlayerFragment player = player();
        player.playVideo("101");
        host.events.clear();
        EventEmitter emitter = view(player).getEventEmitter();
        // Each control event maps to one callback. Both source errors name the current video id.
        for (String event : new String[]{"completed", "bufferingStarted", "bufferingCompleted", "sourceNotFound",
                "sourceNotPlayable"}) {
            emitter.emit(event);
        }
        assertEquals(Arrays.asList("onVideoEnded", "onBuffering(true)", "onBuffering(false)",
                "onError(Source not found. Video id # 101)", "onError(Source not playable. Video id # 101)"),
                host.events);
    }
}
