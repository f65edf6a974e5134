package com.talnelio.downtubeplus.Helpers;

/**
 * Callback told the position in Downtubepro.progressDownloads of a download once that download
 * completes.
 */
public interface OnDownloadCompleteListner {
    void onDownloadComplete(int position);
}
