package com.dorretix.testdekkhosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import database.OfflineVideosHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import models.offlinevideos.OfflineVideosResponseBodySrc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import service.DownloadVideosIntentService;

public class OfflineTest extends HostFixture {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void signInAndGrantStorage() {
        activity.getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE).edit().putString("user_token", "user").commit();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // AsyncTasks run inline, so answers arrive before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays first and clears the events, so the caller sees only what the save produced. idle()
     * delivers the work the save posted.
     */
    private DekkhoVideoPlayerFragment save(String videoId) {
        DekkhoVideoPlayerFragment player = player();
        player.playVideo(videoId);
        host.events.clear();
        player.saveVideoOffline(videoId);
        idle();
        return player;
    }

    private void runDownloadService() {
        // Takes the next recorded service start, or null when none was started; the refusal checks
        // rely on that null.
        Intent started = shadowOf(activity).getNextStartedService();
        // The service does not run by itself under Robolectric.
        Robolectric.buildIntentService(DownloadVideosIntentService.class, started).create().handleIntent();
        idle();
    }

    /**
     * A handler of its own, opened and closed here, since the handler must be open before use.
     */
    private OfflineVideosData row(String videoId) {
        OfflineVideosHandler handler = new OfflineVideosHandler(activity);
        handler.open();
        OfflineVideosData row = handler.findVideo("VIDEO_ID", videoId);
        handler.close();
        return row;
    }

    @Test
    public void saveVideoOfflineDownloadsEncryptedChunksAndReportsCompletion() {
        save("101");
        // Right after the save, the row is queued as "5" and only onDownloadStarted has been
        // heard.
        assertEquals(Arrays.asList("onDownloadStarted"), host.events);
        assertEquals("5", row("101").getState());
        runDownloadService();
        assertEquals(Arrays.asList("onDownloadStarted", "onDownloadCompleted"), host.events);
        assertEquals("2", row("101").getState());
        String[] chunks = new File(row("101").getLocalPath()).list();
        Arrays.sort(chunks);
        // With 1 MiB chunks, two files mean video 101's media is over 1 MiB and at most 2 MiB.
        assertArrayEquals(new String[]{"1.aes", "2.aes"}, chunks);
    }

    @Test
    public void playOfflineVideoPlaysTheDecryptedFileAndAnUnknownIdNothing() throws Exception {
        DekkhoVideoPlayerFragment player = save("102");
        runDownloadService();
        host.events.clear();
        player.playOfflineVideo("102");
        idle();
        String file = view(player).getList().get(0).getUrl();
        // The decrypted file matches the served bytes exactly.
        assertArrayEquals(api.media("102"), Files.readAllBytes(new File(file).toPath()));
        assertTrue(host.events.containsAll(Arrays.asList("onLoaded", "onPlaying")));

        // An unknown offline id leaves the list empty.
        player.playOfflineVideo("999");
        idle();
        assertEquals(0, view(player).getList().size());
    }

    @Test
    public void destroyedFragmentHearsNoMoreDownloads() {
        DekkhoVideoPlayerFragment player = save("101");
        // The fragment is removed before the service runs. The row is still saved as "2", but
        // onDownloadCompleted is not heard.
        activity.getFragmentManager().beginTransaction().remove(player).commitNow();
        runDownloadService();
        assertEquals("2", row("101").getState());
        assertEquals(Arrays.asList("onDownloadStarted"), host.events);
    }

    @Test
    public void saveIsRefusedWithoutRightsOrWhenAlreadySaved() {
        // Saving 103 is refused: no callback and no service start.
        save("103");
        assertEquals(Arrays.asList(), host.events);
        assertNull(shadowOf(activity).getNextStartedService());

        // Without write permission the save is refused and permission is requested with code 105.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("101");
        assertEquals(Arrays.asList(), host.events);
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);

        // Without "user_token" no row is written and no service starts.
        activity.getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE).edit().remove("user_token").commit();
        save("101");
        assertNull(row("101"));
        assertNull(shadowOf(activity).getNextStartedService());

        activity.getSharedPreferences("dekkhosdk", Context.MODE_PRIVATE).edit().putString("user_token", "user").commit();
        // The first save of 101 starts the service; saving it again starts none.
        save("101");
        assertNotNull(shadowOf(activity).getNextStartedService());
        save("101");
        assertNull(shadowOf(activity).getNextStartedService());

        // A save before any video played writes no row. Saving 101 again while 102 plays is heard
        // by nothing.
        DekkhoVideoPlayerFragment player = player();
        player.saveVideoOffline("102");
        idle();
        player.playVideo("102");
        host.events.clear();
        player.saveVideoOffline("101");
        idle();
        assertNull(row("102"));
        assertEquals(Arrays.asList(), host.events);
    }

    @Test
    public void commonUtilRules() throws Exception {
        // Null, blanks, and the text "null" with spaces around it all count as empty.
        assertTrue(CommonUtil.isEmptyString(null) && CommonUtil.isEmptyString(" null ") && CommonUtil.isEmptyString(" "));
        assertFalse(CommonUtil.isEmptyString("101"));
        assertTrue(CommonUtil.getScreenSize(activity).x > 0);
        // A null context gives null instead of throwing.
        assertNull(CommonUtil.getScreenSize(null));
        assertTrue(CommonUtil.isInternetPresent(activity));
        // A null activity gives false.
        assertFalse(CommonUtil.checkSelfPermission(null, Manifest.permission.READ_EXTERNAL_STORAGE, 105));
        // A key file left in external storage is taken over: the same bytes come back, the file is
        // deleted, and a second call still returns them.
        byte[] earlierKey = new byte[16];
        Files.write(new File(activity.getExternalFilesDir(null), "secretKey").toPath(), earlierKey);
        assertArrayEquals(earlierKey, CommonUtil.getSecretKeyForEncryption(activity).getEncoded());
        assertFalse(new File(activity.getExternalFilesDir(null), "secretKey").exists());
        assertArrayEquals(earlierKey, CommonUtil.getSecretKeyForEncryption(activity).getEncoded());
        // A missing file decrypts to "".
        assertEquals("", CommonUtil.decryptOfflineVideo(new File(activity.getFilesDir(), "none").getPath(), activity));

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(CommonUtil.isDownloadServiceServiceRunning(activity, DownloadVideosIntentService.class));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(activity, DownloadVideosIntentService.class);
        // A service counts as running when its component names this class.
        shadowOf(manager).setServices(Arrays.asList(service));
        assertTrue(CommonUtil.isDownloadServiceServiceRunning(activity, DownloadVideosIntentService.class));
        // The kill finds the process named package + ":downloadservice" and kills its pid, 4242
        // here.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName() + ":downloadservice", 4242, null);
        shadowOf(manager).setProcesses(Arrays.asList(process));
        CommonUtil.killDownloadService(activity);
        assertTrue(ShadowProcess.wasKilled(4242));

        OfflineVideosResponseBodySrc src = new Gson().fromJson("{\"src\":\"http://127.0.0.1/v.mp4\",\"size\":10}",
                OfflineVideosResponseBodySrc.class);
        // A null title is refused with -1.
        assertEquals(-1, CommonUtil.addSaveOfflineVIdeos(activity, null, "1", src));
        // Twenty distinct videos fit; a repeated id and a 21st video both return -1.
        for (int i = 1; i <= 20; i++) {
            assertNotEquals(-1, CommonUtil.addSaveOfflineVIdeos(activity, "Video " + i, "" + i, src));
        }
        assertEquals(-1, CommonUtil.addSaveOfflineVIdeos(activity, "Video 1", "1", src));
        assertEquals(-1, CommonUtil.addSaveOfflineVIdeos(activity, "Video 21", "21", src));
    }
}
