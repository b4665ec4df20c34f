package download;

/** Told how far the download of one URL has got, in percent. */
public interface DownloadProgressListener {
    void onProgress(int progress);
}
