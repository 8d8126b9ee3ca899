/*
 * Holds the dev API base URL and the relative paths for login, registration, videos, video status
 * and download URLs.
 */
package contants;

public class ApiEndPoint {

//    Dev Api Endpoint
    public static String API_ENDPOINT = "http://api-dev.videoservice.example/";
    /**
     * These paths have no leading slash because API_ENDPOINT already ends with one, so the two can
     * be joined directly.
     */
    public static final String AUTHENTICATION = "partners/users/login/";
    public static final String VIDEOS = "partners/videos/";
    public static final String VIDEO_STATUS = "videos/v1/api/details/";
    public static final String USER_AUTH = "partners/users/register/";
    public static final String GET_DOWNLOAD_VIDEO_URL = "channels/v1/api/video_url/";


}
