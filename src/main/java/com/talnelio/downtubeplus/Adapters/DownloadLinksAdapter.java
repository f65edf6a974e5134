/*
 * Lists download choices from DownloadActivity.YtFragmentedVideo entries as cards. Each card shows
 * either a video quality and its container, or an audio bitrate labelled mp3. The list is kept by
 * reference, so changes made by the caller show after a notify call, and getItem lets click
 * handlers find the entry under a position.
 */
package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnelio.downtubeplus.Activities.DownloadActivity;
import com.talnelio.downtubeplus.R;

import java.util.List;

public class DownloadLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<DownloadActivity.YtFragmentedVideo> data;
    private LayoutInflater inflater;

    public DownloadLinksAdapter(Context ctx, List<DownloadActivity.YtFragmentedVideo> data) {
        this.data = data;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public DownloadActivity.YtFragmentedVideo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView qualityTxtV = (TextView) view.findViewById(R.id.qualityTxtV);
        TextView formatTxtV = (TextView) view.findViewById(R.id.formatTxtV);
        DownloadActivity.YtFragmentedVideo item = data.get(position);
        // A positive height marks a video entry. Anything else takes the audio branch, which reads
        // audioFile, so such entries must carry one. Example: height 720 at 60 fps gives "Video
        // 720p60", and at 30 fps gives "Video 720p".
        if(item.height > 0) {
            qualityTxtV.setText("Video " + (item.videoFile.getFormat().getFps() == 60 ? item.height + "p60" : item.height + "p"));
            formatTxtV.setText(item.videoFile.getFormat().getExt());
            qualityTxtV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video, 0, 0, 0);
        }
        else {
            qualityTxtV.setText("Audio " + item.audioFile.getFormat().getAudioBitrate() + " kbit/s");
            // The format label is fixed to "mp3" whatever the audio file's own extension is.
            formatTxtV.setText("mp3");
            qualityTxtV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_music, 0, 0, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. Child views are looked up
        // again on every bind rather than cached in the holder. attachToRoot is false because
        // RecyclerView attaches the view itself.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.download_item_card, parent, false)) {};
    }
}
