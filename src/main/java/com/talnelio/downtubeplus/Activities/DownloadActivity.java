/*
 * Lets the user pick one stream of a video and starts downloading it. onCreate reads the title
 * extra, binds the links list to the adapter and starts extraction for the VidId extra. When
 * extraction completes, each stream becomes a YtFragmentedVideo in links and the adapter redraws.
 * A row tap passes the chosen item to download, which enqueues it with the system DownloadManager,
 * records a ProgressDownload in the application-wide Downtubepro.progressDownloads list and closes
 * the screen. If there are no streams, a toast is shown and the screen closes instead.
 */
package com.talnelio.downtubeplus.Activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.Toast;

import com.talnelio.downtubeplus.Adapters.DownloadLinksAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Helpers.OnRowTapListener;
import com.talnelio.downtubeplus.Module.ProgressDownload;
import com.talnelio.downtubeplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

/**
 * Lists the streams of the video in the extras VidId and VidTitle. A tap on one hands it to
 * DownloadManager and adds it to the downloads in progress.
 */
public class DownloadActivity extends Activity {

    /** One download choice: a video stream when height is above 0, else an audio stream. */
    public static class YtFragmentedVideo {
        public int height;
        /**
         * onExtractionComplete sets only one of these two fields per item, and the other stays
         * null.
         */
        public YtFile videoFile;
        public YtFile audioFile;
    }

    /**
     * The adapter is given this same list, so appending to it and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private final List<YtFragmentedVideo> links = new ArrayList<>();
    private DownloadLinksAdapter adapter;
    /**
     * This is the base of the saved file name. A missing extra leaves it null, and the name then
     * starts with "null".
     */
    private String vidTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        vidTitle = getIntent().getStringExtra("VidTitle");

        adapter = new DownloadLinksAdapter(this, links);
        RecyclerView linksRecV = (RecyclerView) findViewById(R.id.linksRecV);
        linksRecV.setLayoutManager(new GridLayoutManager(this, 1));
        linksRecV.setAdapter(adapter);

        linksRecV.addOnItemTouchListener(new OnRowTapListener(this) {
            @Override
            public void onRowTap(int position) {
                // OnRowTapListener drops taps on rows that have no adapter position, so only a
                // real list index reaches getItem.
                download(adapter.getItem(position));
            }
        });

        new YouTubeExtractor(this) {
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                // A null result and an empty result are handled the same way. The return skips the
                // notify, and finish closes the screen so it is never left with an empty list.
                if (ytFiles == null || ytFiles.size() == 0) {
                    Toast.makeText(DownloadActivity.this, R.string.no_streams, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Items are read by index with valueAt because SparseArray keys are arbitrary
                // ints, not 0..size-1. Rows follow the ascending key order.
                for (int i = 0; i < ytFiles.size(); i++) {
                    YtFile ytFile = ytFiles.valueAt(i);
                    YtFragmentedVideo item = new YtFragmentedVideo();
                    // For example, a format with height 720 gives a video row, while a height of 0
                    // or below stores the file as audioFile.
                    item.height = ytFile.getFormat().getHeight();
                    if (item.height > 0)
                        item.videoFile = ytFile;
                    else
                        item.audioFile = ytFile;
                    links.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        }.extract("https://www.youtube.com/watch?v=" + getIntent().getStringExtra("VidId"), true, false);
    }

    /** Enqueues the stream as "<title>.<ext>" in the download folder. */
    private void download(YtFragmentedVideo item) {
        // This repeats the height test from onExtractionComplete, so it picks whichever field was
        // set there.
        YtFile ytFile = item.height > 0 ? item.videoFile : item.audioFile;
        String fileName = vidTitle + "." + ytFile.getFormat().getExt();
        // DOWNLOAD_FOLDER ends in "/", so the title "Sunrise" and the extension "m4a" give
        // "/storage/emulated/0/./Youtube/Sunrise.m4a".
        String path = Downtubepro.DOWNLOAD_FOLDER + fileName;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ytFile.getUrl()));
        request.setTitle(fileName);
        request.setDestinationUri(Uri.fromFile(new File(path)));

        ProgressDownload progressDownload = new ProgressDownload();
        // The id that enqueue returns is kept on the entry, which ties the entry to its
        // DownloadManager download.
        progressDownload.setId(Downtubepro.downloadManager.enqueue(request));
        progressDownload.setTitle(fileName);
        progressDownload.setDownloadPath(path);
        Downtubepro.progressDownloads.add(progressDownload);
        // The screen closes right after enqueueing. The download itself carries on under
        // DownloadManager.
        finish();
    }
}
