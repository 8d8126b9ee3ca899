package receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the download service's reports on as the "OfflineVideoUpdateReciver" broadcast: the
 * result code as "state" (1 downloading, 2 done) and the bundle's "progress" in percent.
 */
public class DownloadReceiver extends ResultReceiver {

    private final Context context;

    public DownloadReceiver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Registrations must use this action exactly as spelled here.
        Intent intent = new Intent("OfflineVideoUpdateReciver");
        intent.putExtra("state", resultCode);
        // A report without a bundle reads as progress 0 instead of throwing.
        intent.putExtra("progress", resultData == null ? 0 : resultData.getInt("progress"));
        // Sent on the thread of the Handler given to the constructor.
        context.sendBroadcast(intent);
    }
}
