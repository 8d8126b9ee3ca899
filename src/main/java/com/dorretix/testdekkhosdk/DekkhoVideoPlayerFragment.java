/*
 * Wraps a Brightcove player fragment as a PartnerPlayer. A host registers a callbacks listener,
 * then asks to load or play a video by id. Each request first fetches the video's details from the
 * API on a worker thread and waits for them, then clears the view, sets up the IMA ad component
 * and event listeners once per emitter, requests an ad and looks the video up in the catalog.
 * Player events update the playing and ad flags and are forwarded to the listener. Offline saving
 * fetches a download url, records it through CommonUtil and starts a download service whose
 * broadcasts become listener callbacks, while saved videos are decrypted in the background and
 * added to the view.
 */
package com.dorretix.testdekkhosdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcovePlayerFragment;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import contants.ApiEndPoint;
import contants.DekkhoConstant;

import database.OfflineVideosHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import listners.PartnerPlayer;
import listners.PartnerPlayerCallbacksListener;

import models.offlinevideos.OfflineVideosUrlResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import receiver.DownloadReceiver;

import service.DownloadVideosIntentService;

/**
 * Holds the details of one current video at a time; each successful details call overwrites them,
 * so offline saving and error messages refer to the last video whose details were read.
 */
public class DekkhoVideoPlayerFragment extends BrightcovePlayerFragment implements PartnerPlayer {

    /**
     * Set only by initializeBrightcoveController; play, pause, stop, seekTo and setFullscreen emit
     * on it, so a load, play or offline play call must come first.
     */
    EventEmitter eventEmitter;
    /**
     * Replaced together with eventEmitter, since it is built on that emitter.
     */
    GoogleIMAComponent googleIMAComponent;
    /**
     * Built in onCreateView; its seek bar progress, in milliseconds, is what getCurrentTimeSeconds
     * and the didSeekTo handler read.
     */
    private BrightcoveMediaController mediaController;
    /**
     * The IMA factory used by the adsRequestForVideo handler to build the display container and
     * the ads request.
     */
    private final ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();

    private View mRootView;

    /**
     * Set by adStarted and not cleared anywhere here, so after the first ad isAdPlaying depends on
     * is_ad_complete alone.
     */
    private boolean is_ad_started = false;

    /**
     * Guards registration so the receiver is registered at most once and unregistered only while
     * registered.
     */
    private  boolean mIsReceiverRegistered = false;
    BroadcastReceiver mDownloadReceiver = null;

    /**
     * Read from shared preferences in onCreateView; it stays null if none is saved and is passed
     * as is to the details request.
     */
    private String auth_token = null;

    private String currentVideoName = null;
    private Long   currentVideoId   = null;
    /**
     * Seconds, from duration_in_sec; it stays 0 until a details call succeeds, and offline
     * playback leaves it unchanged.
     */
    private int    currentVideoDuration = 0;
    private String currentVideoVastAdUrl = null;
    /**
     * A local record of playback state: set by play(), autoplay and the play event, and cleared by
     * pause(), stop() and the pause and completed events.
     */
    private boolean is_video_playing = false;
    private boolean is_ad_complete = false;
    /**
     * True until a details call reads is_downloadable; saveOffline refuses the save while it is
     * false.
     */
    private boolean is_video_downloadable = true;

    private PartnerPlayerCallbacksListener playListener = null;
    /**
     * onCreateView checks this so that once readiness has been reported, a recreated view does not
     * report it again.
     */
    private boolean is_listener_returned = false;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching; the fragment returns this root rather than the
        // view built by the superclass.
        mRootView = inflater.inflate(R.layout.player_fragment, container, false);
        // Points the inherited brightcoveVideoView at the layout's view, which every later call
        // uses.
        brightcoveVideoView = mRootView.findViewById(R.id.dekkho_video_view);
        brightcoveVideoView.clear();
        SharedPreferences pref = getActivity().getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE);
        auth_token = pref.getString("auth_token",null);


        // Its custom layout supplies the seek bar that the current time is read from.
        mediaController = new BrightcoveMediaController(brightcoveVideoView, R.layout.video_layout_custom_media_controller);

        // Readiness is sent here only when initialize ran before the view existed; otherwise
        // initialize sends it itself.
        if (playListener!=null && !is_listener_returned) {
            playListener.onInitializationDone(this);
            is_listener_returned = true;
        }

        // The superclass setup still runs, but its returned view is discarded in favour of
        // mRootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    /**
     * Stores the listener and, if the view already exists, reports readiness at once; calling this
     * again after the view exists reports again, since the flag is not checked here.
     */
    public void initialize(Activity lActivity, PartnerPlayerCallbacksListener lPartnerPlayerCallbacksListener) {
        this.playListener = lPartnerPlayerCallbacksListener;
        if (brightcoveVideoView!=null) {
            playListener.onInitializationDone(this);
            is_listener_returned = true;
        }
    }


    /**
     * getVideoDetails runs first because it fills currentVideoId and currentVideoVastAdUrl, which
     * the ad request and the catalog lookup both read. If it fails, the listener hears onError and
     * the view keeps what it had.
     */
    public void playVideo(String videoId, final boolean is_autoplay, final int seek_to_duration) {
        if (!getVideoDetails(videoId)) {
            if (playListener != null)
                playListener.onError("Video details not found. Video id # " + videoId);
            return;
        }
        // Must run after the details call and before playAd, which emits on the emitter this sets.
        initializeBrightcoveController();

        // Video analytics
        Analytics analytics = brightcoveVideoView.getAnalytics();
        analytics.setAccount(DekkhoConstant.BRIGHT_COVE_PLAYER_ID);
        SharedPreferences pref = getActivity().getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE);
        String player = pref.getString("player", "dekkho_default_player");
        analytics.setDestination("bcsdk://dekkhosdk/"+player);

        // Start the Ad
        playAd();
        // Emitting this runs the handler from initializerEmitter, so the listener hears
        // onFullscreen(false) on every play or load request.
        eventEmitter.emit("didExitFullScreen");

        // The catalog lookup is asynchronous; its result reaches onVideo or onError below after
        // playVideo has returned.
        Catalog catalog = new Catalog(eventEmitter,
                DekkhoConstant.BRIGHT_COVE_PLAYER_ID,
                DekkhoConstant.BRIGHT_COVE_POLICY_KEY);
        // currentVideoId comes from the details call, not from the videoId argument.
        catalog.findVideoByID(currentVideoId+"", new VideoListener() {

            @Override
            public void onVideo(Video video) {

                // Add the video to the video view for playback.
                if ( video != null) {

                    brightcoveVideoView.add(video);
                    // On a load-only call the video is added but not started. A nonzero start
                    // time, in seconds, is sought either way.
                    if (is_autoplay) {
                        brightcoveVideoView.start();
                        is_video_playing = true;
                    }
                    // The start time is given in seconds and converted here, so 30 seeks to 30000
                    // ms; 0 skips the seek.
                    if (seek_to_duration!=0)
                        seekTo(seek_to_duration * 1000);
                    // Captions are switched off for each video as it is added.
                    brightcoveVideoView.setClosedCaptioningEnabled(false);
                }
            }

            @Override
            public void onError(String error) {
                // Catalog errors are printed to standard output and then forwarded to the
                // listener.
                System.out.println("Runtime exception @@@@@@@@@@@ :- "+error);
                if (playListener != null)
                    playListener.onError(error);
            }

        });
    }

    /**
     * The view is cleared on every call. The GoogleIMAComponent and the listeners of
     * initializerEmitter are set up once for the emitter the view returns, so that each event is
     * handled once however many videos are played.
     */
    private void initializeBrightcoveController() {
        // Clear the view
        brightcoveVideoView.clear();

        // On the first call eventEmitter is null, so this branch always runs then.
        if (eventEmitter != brightcoveVideoView.getEventEmitter()) {
            // Get the event handler
            eventEmitter = brightcoveVideoView.getEventEmitter();
            googleIMAComponent = new GoogleIMAComponent(brightcoveVideoView, eventEmitter, true);
            initializerEmitter();
        }
    }

    /**
     * Play the Ad. After ad finishes ad complete event will be thrown & then we can play
     * the added video
     */
    private void playAd(){
        // Prepare Ad before adding video
        eventEmitter.emit("adsRequestForVideo");
    }

    /**
     *
     * ####################################################################
     * # Initialize the event handler for the player
     * ####################################################################
     *
     */

    private void initializerEmitter() {

        // Emitted if the ad failed to play
        // In this case manually skip the ad & then add video to the view
        eventEmitter.on("didFailToPlayAd", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Only the event type is logged; the skip below lets the content continue after a
                // failed ad.
                Log.v(TAG, event.getType());

                //If ad didn't load correctly (pre-roll)
                if (googleIMAComponent != null) {
                    //Skip the ad
                    googleIMAComponent.skipCurrentAd();
                }
            }
        });

        // Add this event to be processed before playing the Ad
        eventEmitter.on("adsRequestForVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Create the ad Display container (the view that the video view's overlays go into)
                AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
                // Needs googleIMAComponent, so this handler depends on
                // initializeBrightcoveController having built it on the same emitter.
                adDisplayContainer.setPlayer(googleIMAComponent.getVideoAdPlayer());
                adDisplayContainer.setAdContainer(brightcoveVideoView);

                // Create an ads request
                AdsRequest request = sdkFactory.createAdsRequest();
                // The ad tag url is the one read by the last successful details call; a null url
                // becomes an empty string instead of being passed as null.
                request.setAdTagUrl((currentVideoVastAdUrl==null?"":currentVideoVastAdUrl) );
                request.setAdDisplayContainer(adDisplayContainer);

                // Respond to the event with the new Ad.
                final String REQUEST_PROPERTY = "adsRequests";
                ArrayList<AdsRequest> adsRequests = new ArrayList<>(1);
                adsRequests.add(request);
                // The list of one request is stored under adsRequests, and responding hands the
                // event back to the emitter.
                event.properties.put(REQUEST_PROPERTY, adsRequests);
                eventEmitter.respond(event);
            }
        });

        // Whem player start playing
        eventEmitter.on("didPlay", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Each forwarding handler below follows one pattern: with no listener the event is
                // logged and otherwise ignored.
                if (playListener==null){
                    Log.d("DID PLAY","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onPlaying();

            }
        });

        // When the video is paused
        eventEmitter.on("pause", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("PAUSE_EVENT_TRIGGERED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                // Because the listener check comes first, with no listener this flag is not
                // cleared here; pause() clears it itself.
                is_video_playing = false;
                playListener.onPaused();

            }
        });

        // When the video is played.
        eventEmitter.on("play", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("PLAY_EVENT_TRIGGERED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                // Likewise only set when a listener exists; play() sets the flag on its own.
                is_video_playing = true;

                playListener.onPlaying();

            }
        });

        // when the video is played completely.
        eventEmitter.on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("COMPLETED_EVENT","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                is_video_playing = false;

                playListener.onVideoEnded();

            }
        });

        // When video buffering is started
        eventEmitter.on("bufferingStarted", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("BUFFERING STARTED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onBuffering(true);
            }
        });

        // When video buffering is completed
        eventEmitter.on("bufferingCompleted", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("BUFFERING COMPLETED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onBuffering(false);
            }
        });

        // Full screen entered
        eventEmitter.on("didEnterFullScreen", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("ENTER FULL SCREEN","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onFullscreen(true);
            }
        });

        // Full screen exited
        eventEmitter.on("didExitFullScreen", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("EXIT FULL SCREEN","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onFullscreen(false);
            }
        });

        // Ad Started
        eventEmitter.on("adStarted", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // The ad flags are set before the listener check, so isAdPlaying stays accurate
                // even without a listener.
                is_ad_started = true;
                is_ad_complete = false;
                if (playListener==null){
                    Log.d("AD STARTED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onAdStarted(false, 0);
            }
        });

        // Source not found
        eventEmitter.on("sourceNotFound", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("SOURCE NOT FOUND","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                // The message uses the id from the last successful details call, which for offline
                // playback may belong to another video.
                playListener.onError("Source not found. Video id # "+currentVideoId);
            }
        });

        // Source not playable
        eventEmitter.on("sourceNotPlayable", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("SOURCE NOT PLAYABLE","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onError("Source not playable. Video id # "+currentVideoId);
            }
        });


        // Ad completed
        eventEmitter.on("adCompleted", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Set before the listener check for the same reason as in adStarted.
                is_ad_complete = true;
                if (playListener==null){
                    Log.d("AD COMPLETED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onAdEnded();
            }
        });

        // When seek to position is done
        eventEmitter.on("didSeekTo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // The seek bar progress is in milliseconds, as getCurrentTimeSeconds reads it.
                final int newPosition = mediaController.getBrightcoveSeekBar().getProgress();
                if (playListener==null){
                    Log.d("DID SEEK TO","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                // The position is passed in milliseconds, e.g. 90000 for a minute and a half,
                // while getCurrentTimeSeconds divides by 1000.
                playListener.onSeekTo(newPosition);
            }
        });

        // When any video is set to player.
        eventEmitter.on("didSetVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playListener==null){
                    Log.d("VIDEO LOADED","PLAYLISTENER NOT INITIALIZED");
                    return;
                }
                playListener.onLoaded();
            }
        });


        eventEmitter.on("fragmentDestroyed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Unregisters the download receiver that startReceiver registered when a download
                // began.
                stopReciver();
            }
        });

    }


    /**
     * Only state 2 is acted on, and it is reported as a finished download. If the intent has no
     * extras, bundle is null and getInt throws.
     */
    public class DownloadBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int state = bundle.getInt("state", -1);
            if (2 == state) {
                playListener.onDownloadCompleted();
            }
        }
    }

    /**
     * Registers for the OfflineVideoUpdateReciver action; after stopReciver clears the field, the
     * next call builds a new receiver.
     */
    private void startReceiver() {
        if (!mIsReceiverRegistered) {
            if (mDownloadReceiver == null) {
                mDownloadReceiver = new DownloadBroadcastReceiver();
            }
            getActivity().registerReceiver(mDownloadReceiver, new IntentFilter("OfflineVideoUpdateReciver"));
            mIsReceiverRegistered = true;
        }
    }

    private void stopReciver() {
        if (mIsReceiverRegistered && (mDownloadReceiver != null)) {
            getActivity().unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
            mIsReceiverRegistered = false;
        }
    }

    // Fetches the download url of a video and starts the offline download
    private class DownloadVideoAsynckTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Reads user_token, a different key from the auth_token used for details; with no token no
         * request is made, and the null result is ignored in onPostExecute.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            SharedPreferences pref = getActivity().getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE);
            String token = pref.getString("user_token", null);
            if (token!=null) {
                try {
                    return NetworkCalls.getApiResponse(params[0], token, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                Log.e("DOWNLOAD_VIDEO_ERROR","USER NOT REGISTORED");
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            super.onPostExecute(data);
            if (data!=null) {
                // Gson parses the same JSON into the response model, while the success flag is
                // read from the raw object.
                Gson lGson = new GsonBuilder().setDateFormat(DekkhoConstant.SERVICE_DATE_FORMAT).create();
                OfflineVideosUrlResponse response = lGson.fromJson(data.toString(), OfflineVideosUrlResponse.class);
                try {
                    if (data.getBoolean("success")) {

                        // A return of -1 means nothing was recorded, and then neither the receiver
                        // nor the service is started.
                        int offlineVideoId = CommonUtil.addSaveOfflineVIdeos(getActivity(),
                                currentVideoName, // Name of this video
                                currentVideoId.toString(), // Video id
                                response.getBody().getSrc() // video url for downloading
                        );

                        // Start the downloader
                        if (offlineVideoId != -1) {
                            startReceiver();// Init Receiver

                            // If no service is running start service
                            if (!CommonUtil.isDownloadServiceServiceRunning(getActivity(), DownloadVideosIntentService.class)) {
                                Intent intent = new Intent(getActivity(), DownloadVideosIntentService.class);
                                // The Handler is created in onPostExecute, which runs on the main
                                // thread, so it is bound to the main looper.
                                intent.putExtra("receiver", new DownloadReceiver(new Handler(), getActivity()));
                                if (currentVideoName != null)
                                    intent.putExtra("response", currentVideoName);
                                getActivity().startService(intent);
                            }
                        }
                    } else {
                        Log.e("VIDEO_DOWNLOAD_ERROR","NULL VIDEO RESPONSE");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("VIDEO_DOWNLOAD_ERROR","NULL VIDEO RESPONSE");
                }
            }

        }
    }


    public void saveOffline(String videoId) {

        // Whether a video may be saved, and the name and id it is saved under, are known only for
        // the current video, so no other id is saved.
        if (is_video_downloadable && currentVideoId != null && currentVideoId.toString().equals(videoId)){
        // When the permission check returns false, neither the task nor onDownloadStarted runs,
        // and nothing is logged.
        if (CommonUtil.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 105)) {
                Point windowSize = CommonUtil.getScreenSize(getActivity());
                // The width is the screen width in pixels, e.g. 1080 gives a url ending in the id
                // followed by /?width=1080&final_threshold_percentage=100.
                String url = ApiEndPoint.API_ENDPOINT+
                        ApiEndPoint.GET_DOWNLOAD_VIDEO_URL+videoId+"/?width=" +
                        windowSize.x + "&final_threshold_percentage=100";
                new DownloadVideoAsynckTask().execute(url);
                // Sent as soon as the task is queued, before the url request has returned.
                playListener.onDownloadStarted();
        }
        }else{
            Log.e("OFFLINE VIDEO DOWNLOAD","VIDEO NOT ALLOWED TO BE SAVED OFFLINE");
        }
    }


    /**
     * The four load and play entry points map onto playVideo(id, autoplay, seconds): the load
     * forms pass false, the play forms true, and the one-argument forms start at 0.
     */
    @Override
    public void loadVideo(String videoId) {
        playVideo(videoId,false, 0);
    }

    @Override
    public void loadVideo(String videoId, int inSeconds) {
        playVideo(videoId,false, inSeconds);
    }

    @Override
    public void playVideo(String videoId) {
        playVideo(videoId, true, 0);
    }

    @Override
    public void playVideo(String videoId, int inSeconds) {
        playVideo(videoId,true, inSeconds);
    }

    @Override
    public void play() {
        // Emits only when the local flag says not playing, so a flag left true from an earlier
        // state makes this call do nothing.
        if(!is_video_playing) {
            eventEmitter.emit("play");
            is_video_playing = true;
        }
    }

    @Override
    public void pause() {
        // Unlike play, pause always emits, whatever the flag says.
        eventEmitter.emit("pause");
        is_video_playing = false;
    }

    @Override
    public boolean isPlaying() {
        return is_video_playing;
    }

    @Override
    public void closeAd() {
        if (googleIMAComponent != null) {
            googleIMAComponent.skipCurrentAd();
        }
    }

    @Override
    public int getCurrentTimeSeconds() {
        // Whole seconds, truncated, e.g. a progress of 75500 ms gives 75.
        return mediaController.getBrightcoveSeekBar().getProgress()/1000;
    }

    @Override
    public int getDurationSeconds() {
        // Comes from the details API rather than the player, so it is 0 before the first
        // successful details call.
        return currentVideoDuration;
    }

    @Override
    public void seekTo(int seekTime) {
        HashMap<String, Object> property = new HashMap<>();
        // seekTime is in milliseconds, as the player expects it.
        property.put("seekPosition", seekTime);
        eventEmitter.emit("seekTo", property);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen)
            eventEmitter.emit("didEnterFullScreen");
        else
            eventEmitter.emit("didExitFullScreen");

    }

    @Override
    public boolean isAdPlaying() {
        // This is true only between adStarted and adCompleted; adStarted clears is_ad_complete.
        return (is_ad_started && !is_ad_complete);
    }

    @Override
    public void saveVideoOffline(String videoId) {
        saveOffline(videoId);
    }

    @Override
    public void playOfflineVideo(String videoId) {
        // Runs before the lookup, so the view is cleared and the emitter and listeners are in
        // place even when the video is not found.
        initializeBrightcoveController();
        OfflineVideosHandler offlineVideosHandler = new OfflineVideosHandler(getActivity());
        offlineVideosHandler.open();
        // Looks the saved video up by its VIDEO_ID column; a missing record only logs an error and
        // tells the listener nothing.
        OfflineVideosData offlineVideosData = offlineVideosHandler.findVideo("VIDEO_ID", videoId);
        if (offlineVideosData!=null)
            new PlayOfflineVideosAsyncTask(getActivity(), offlineVideosData.getDetails()).execute(offlineVideosData.getLocalPath());
        else
            Log.e("OFFLINE VIDEO","VIDEO NOT FOUND #"+videoId);
        // Closed right after the task is queued; the task receives the path and details already
        // read, so it does not need the handler open.
        offlineVideosHandler.close();
    }

    @Override
    public void stop() {
        eventEmitter.emit("stop");
        is_video_playing = false;
    }


    /**
     * Get the details of a video from the api
     */
    private boolean getVideoDetails(String video_id){
        // The id is added to the URL without encoding. Any failure below leaves the earlier field
        // values in place and returns false.
        final String api = ApiEndPoint.API_ENDPOINT + ApiEndPoint.VIDEOS + "?id=" + video_id;
        try {
            // Android refuses network access on the main thread, where a player's calls arrive, so
            // the request runs on a thread of its own and is waited for.
            FutureTask<JSONObject> request = new FutureTask<>(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    return NetworkCalls.getApiResponse(api, auth_token, null);
                }
            });
            new Thread(request).start();
            // get blocks the calling thread until the response arrives or the request throws,
            // which then surfaces here wrapped in an exception.
            JSONObject result = request.get();
            // Only the first entry of results is used; an empty array throws and the method
            // returns false.
            JSONArray results = result.getJSONArray("results");
            JSONObject videoResult = results.getJSONObject(0);
            // Fields are assigned in order, so if a later key such as vast_url is missing, the
            // name, id, duration and download flag already hold the new values while the ad url
            // keeps the old one, and false is returned.
            currentVideoName = videoResult.getString("name");
            currentVideoId = videoResult.getLong("id");
            currentVideoDuration = videoResult.getInt("duration_in_sec");
            is_video_downloadable = videoResult.getBoolean("is_downloadable");
            JSONObject vast_urls = videoResult.getJSONObject("vast_url");
            // The ad url is taken from the Android key of vast_url.
            currentVideoVastAdUrl = vast_urls.getString("Android");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
    ###############################################
    #
    #   THIS ASYNC CLASS TO PLAY OFFLINE VIDEOS
    #
    ###############################################
     */
    public class PlayOfflineVideosAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Held for the task's life and checked before the result is played.
         */
        private Context mContext;

        private String finalTitle;


        public PlayOfflineVideosAsyncTask(Context mContext, String title) {
            this.mContext = mContext;
            this.finalTitle = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Decryption runs off the main thread and yields the path of a playable file; an
                // exception is logged and yields null.
                return CommonUtil.decryptOfflineVideo(params[0], mContext);
            } catch (Exception e) {
                Log.e("Error", Log.getStackTraceString(e), e);

            }
            return null;
        }

        @Override
        protected void onPostExecute(String mFile) {

            // A null or empty path plays nothing and tells the listener nothing.
            if ((mFile!=null) && (!mFile.equalsIgnoreCase(""))){
                if (mContext != null) {
                    // Only the name is updated; the id, duration and ad url keep the last online
                    // video's values, and no ad request is made for offline playback.
                    currentVideoName = finalTitle;
                    brightcoveVideoView.add(Video.createVideo(mFile,DeliveryType.MP4));
                    // is_video_playing is not set here, so it changes only if the play event
                    // handler runs.
                    brightcoveVideoView.start();
                }
            }
        }

    }

}
