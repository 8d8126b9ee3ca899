package models.offlinevideos;

/**
 * The download-url answer, {"success":true,"body":{"src":{"src":URL,"size":N}}}, as Gson reads it.
 */
public class OfflineVideosUrlResponse {

    /**
     * Gson leaves body null when the answer has no "body", and src likewise, so chained getters
     * can throw.
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private OfflineVideosResponseBodySrc src;

        public OfflineVideosResponseBodySrc getSrc() {
            return src;
        }
    }
}
