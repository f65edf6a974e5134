/*
 * Shows one video and records it in the history. onCreate wires the two buttons, then showVideo
 * reads the extras into vidId and vidTitle, fills the views and saves a History row. onNewIntent
 * runs the same path, so a reused activity shows and saves the new video. The buttons read the
 * fields when clicked, so they act on the latest video. Play hands a watch URL to ACTION_VIEW, and
 * Download opens DownloadActivity with the id and title.
 */
package com.talnelio.downtubeplus.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnelio.downtubeplus.Adapters.HistoryAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Module.History;
import com.talnelio.downtubeplus.R;

/**
 * Shows one video from the extras VidId, VidTitle, ChanId, VidDate and ThumbUrl, saves it to the
 * history, and offers to play it or download it.
 */
public class PlayActivity extends Activity {

    /**
     * These are set in showVideo and read by the click listeners at click time, not when the
     * listeners are created.
     */
    private String vidId;
    private String vidTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        findViewById(R.id.playBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + vidId)));
            }
        });
        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayActivity.this, DownloadActivity.class);
                intent.putExtra("VidId", vidId);
                intent.putExtra("VidTitle", vidTitle);
                startActivity(intent);
            }
        });

        showVideo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return the new video's intent.
        setIntent(intent);
        showVideo(intent);
    }

    private void showVideo(Intent intent) {
        vidId = intent.getStringExtra("VidId");
        vidTitle = intent.getStringExtra("VidTitle");
        String channel = intent.getStringExtra("ChanId");
        String thumbUrl = intent.getStringExtra("ThumbUrl");
        // A missing extra gives 0, the epoch.
        long date = intent.getLongExtra("VidDate", 0);

        // The date text is computed as now minus the publish time minus
        // HistoryAdapter.getOffset(). A video published 3 days 5 hours ago therefore reads "3 days
        // ago", as PlayActivityTest checks.
        Picasso.with(this).load(thumbUrl).into((ImageView) findViewById(R.id.thumbImgV));
        ((TextView) findViewById(R.id.titleTxtV)).setText(vidTitle);
        ((TextView) findViewById(R.id.channelTxtV)).setText(channel);
        ((TextView) findViewById(R.id.dateTxtV)).setText(Downtubepro.convertDateToString(
                System.currentTimeMillis() - date - HistoryAdapter.getOffset()));

        History history = new History();
        history.setId(vidId);
        history.setTitle(vidTitle);
        history.setChanelName(channel);
        history.setThumbnilUrl(thumbUrl);
        history.setDate(date);
        // addDate is the time of viewing, kept separate from date, which is the publish time.
        history.setAddDate(System.currentTimeMillis());
        // A row is saved on every showVideo call, including those from onNewIntent.
        history.saveThis();
    }
}
