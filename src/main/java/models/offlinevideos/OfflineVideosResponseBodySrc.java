package models.offlinevideos;

public class OfflineVideosResponseBodySrc {

    /**
     * Gson fills both from "src" and "size". As a long, size holds lengths past 2 GiB.
     */
    private String src;
    private long size;

    public String getSrc() {
        return src;
    }

    public long getSize() {
        return size;
    }
}
