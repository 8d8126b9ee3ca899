// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.view;

import android.app.Fragment;

/** The subclass sets brightcoveVideoView; its emitter hears fragmentDestroyed on destroy. */
public class BrightcovePlayerFragment extends Fragment {

    public static final String TAG = "BrightcovePlayerFragment";

    protected BaseVideoView brightcoveVideoView;

    @Override
    public void onDestroy() {
        if (brightcoveVideoView != null) {
            brightcoveVideoView.getEventEmitter().emit("fragmentDestroyed");
        }
        super.onDestroy();
    }
}
