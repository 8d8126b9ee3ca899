package service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dorretix.testdekkhosdk.CommonUtil;
import com.dorretix.testdekkhosdk.OfflineVideosData;

import database.OfflineVideosHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Downloads every queued row (state "5") of the offline list into its folder as chunks 1.aes,
 * 2.aes, ... of 1 MiB, each encrypted on its own the way CommonUtil.decryptOfflineVideo reads
 * them back. Reports to the "receiver" extra: state 1 with the progress after each chunk, state 2
 * when a video is saved, and then marks its row "2".
 */
public class DownloadVideosIntentService extends IntentService {

    /**
     * 1 MiB. A 2.5 MiB video becomes 1.aes and 2.aes of 1 MiB each and 3.aes of 0.5 MiB.
     */
    private static final int CHUNK_SIZE = 1048576;

    public DownloadVideosIntentService() {
        super("DownloadVideosIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent leaves no receiver. The downloads still run but report nothing.
        ResultReceiver receiver = intent == null ? null : intent.getParcelableExtra("receiver");
        SecretKey secretKey = CommonUtil.getSecretKeyForEncryption(this);
        OfflineVideosHandler handler = new OfflineVideosHandler(this);
        handler.open();
        for (OfflineVideosData row : handler.getAllOfflineVideos()) {
            // Rows already saved ("2") are skipped, so a second run does not download them again.
            if (!"5".equals(row.getState())) {
                continue;
            }
            try {
                long saved = download(row, secretKey, receiver);
                // Marked "2" only after every chunk is written. A failed video stays "5" and is
                // tried again on the next run.
                handler.updateDownload(row.getId(), "2", saved, 100);
                report(receiver, 2, 100);
            } catch (Exception e) {
                Log.e("DOWNLOAD SERVICE", Log.getStackTraceString(e));
            }
        }
        handler.close();
    }

    private long download(OfflineVideosData row, SecretKey secretKey, ResultReceiver receiver) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(row.getUrl()).openConnection();
        // -1 when the server sends no length. No progress is reported then.
        long total = connection.getContentLengthLong();
        long saved = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[CHUNK_SIZE];
            for (int part = 1; ; part++) {
                int length = 0;
                int read = 0;
                // Fills the chunk to exactly 1 MiB, or to the end of the stream, so chunk
                // boundaries fall where the reader expects them.
                while (length < CHUNK_SIZE && (read = in.read(chunk, length, CHUNK_SIZE - length)) != -1) {
                    length += read;
                }
                // The stream ended exactly on a chunk boundary; no empty file is written.
                if (length == 0) {
                    return saved;
                }
                // The cipher restarts for each chunk, so each file decrypts on its own. CTR
                // without padding keeps the length: length bytes in, length bytes out.
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));
                try (FileOutputStream out = new FileOutputStream(new File(row.getLocalPath(), part + ".aes"))) {
                    out.write(cipher.doFinal(chunk, 0, length));
                }
                saved += length;
                if (total > 0) {
                    // Computed in long, so saved * 100 cannot overflow. E.g. 1048576 * 100 /
                    // 2621440 = 40.
                    report(receiver, 1, (int) (saved * 100 / total));
                }
                // A short chunk means the stream ended, so no further read is made.
                if (read == -1) {
                    return saved;
                }
            }
        } finally {
            // Runs even when a read or a write throws.
            connection.disconnect();
        }
    }

    /**
     * Without a receiver, progress is dropped silently.
     */
    private static void report(ResultReceiver receiver, int state, int progress) {
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putInt("progress", progress);
            receiver.send(state, data);
        }
    }
}
