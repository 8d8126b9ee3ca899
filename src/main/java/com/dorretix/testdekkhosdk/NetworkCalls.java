package com.dorretix.testdekkhosdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helper for the library's JSON calls; each call opens and closes its own connection.
 */
public class NetworkCalls {

    /**
     * GETs the url and returns its JSON answer. The token, when there is one, goes in the
     * Authorization header. The body is not sent: every call of the library is a GET.
     */
    public static JSONObject getApiResponse(String url, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("Accept", "application/json");
            if (!CommonUtil.isEmptyString(token)) {
                connection.setRequestProperty("Authorization", "Token " + token);
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 throws, e.g. 404 / 100 = 4, and the error body is
            // never read.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // A read may return fewer bytes than the buffer holds, so the loop runs until -1.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The bytes are decoded only once all have arrived, so a UTF-8 character split
                // across two reads stays whole.
                return new JSONObject(out.toString("UTF-8"));
            }
        } finally {
            // Runs on the throwing paths too.
            connection.disconnect();
        }
    }
}
