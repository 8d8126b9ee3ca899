package com.dorretix.testdekkhosdk;

/**
 * One row of the offline list. The state is "5" while the video waits for the download service
 * and "2" once all of it is saved.
 */
public class OfflineVideosData {

    /**
     * Not final: query() sets it from the ID column after building the row. A row built for insert
     * keeps 0, because SQLite assigns the ID.
     */
    private int id;
    private final String state;
    private final String localPath;
    private final String url;
    private final String details;
    private final String srcDetails;
    private final long downloadedSize;
    private final int progress;
    private final String videoId;

    /**
     * Takes every column but the id. downloadedSize counts bytes and progress is a percent, 0 to
     * 100.
     */
    public OfflineVideosData(String state, String localPath, String url, String details, String srcDetails,
                             long downloadedSize, int progress, String videoId) {
        this.state = state;
        this.localPath = localPath;
        this.url = url;
        this.details = details;
        this.srcDetails = srcDetails;
        this.downloadedSize = downloadedSize;
        this.progress = progress;
        this.videoId = videoId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getDetails() {
        return details;
    }

    public String getSrcDetails() {
        return srcDetails;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getProgress() {
        return progress;
    }

    public String getVideoId() {
        return videoId;
    }
}
