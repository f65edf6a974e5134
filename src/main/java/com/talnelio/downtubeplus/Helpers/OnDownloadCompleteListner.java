package com.talnelio.downtubeplus.Helpers;

/**
 * Callback told the id of a download once that download completes.
 */
public interface OnDownloadCompleteListner {
    void onDownloadComplete(int id);
}
