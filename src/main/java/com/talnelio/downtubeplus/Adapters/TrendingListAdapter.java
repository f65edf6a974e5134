/*
 * Binds YouTube Data API Video items into playlist_item_card rows. Each row gets the first
 * available thumbnail from a fixed fallback order, the title, time since publishing, and the
 * channel title followed by a formatted view count. Items are cast from Object to Video when
 * bound.
 */
package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.Video;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public class TrendingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<Object> data;
    private LayoutInflater inflater;

    public TrendingListAdapter(Context ctx, List<Object> data){
        this.ctx = ctx;
        this.data = data;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Zone plus current daylight-saving offset in milliseconds. Each list adapter keeps its own
     * copy of this helper.
     */
    public static long getOffset() {
        Calendar mCalendar = Calendar.getInstance();
        return (mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET));
    }

    public Object getItem(int position){
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView imgV = (ImageView) view.findViewById(R.id.imgV);
        TextView titleTxtV = (TextView) view.findViewById(R.id.titleTxtV);
        TextView chanelTxtV = (TextView) view.findViewById(R.id.channelNameTxtV);
        TextView dateTxtV = (TextView) view.findViewById(R.id.dateTxtV);
        Video video = (Video) data.get(position);
        Thumbnail thumbnail;
        // The first non-null size wins, in the order maxres, high, standard, medium, default. For
        // example, a video with no maxres but a high entry uses high.
        thumbnail = video.getSnippet().getThumbnails().getMaxres();
        thumbnail = thumbnail == null?video.getSnippet().getThumbnails().getHigh():thumbnail;
        thumbnail = thumbnail == null?video.getSnippet().getThumbnails().getStandard():thumbnail;
        thumbnail = thumbnail == null?video.getSnippet().getThumbnails().getMedium():thumbnail;
        thumbnail = thumbnail == null?video.getSnippet().getThumbnails().getDefault():thumbnail;

        // When every size is null, no load is started and imgV keeps whatever image it showed
        // before.
        if (thumbnail != null)
            Picasso.with(ctx).load(thumbnail.getUrl())
                    .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                    .into(imgV);
        titleTxtV.setText(video.getSnippet().getTitle());
        // Example: published 90 minutes ago (5400000 ms) with a 3600000 offset passes 1800000 to
        // convertDateToString.
        dateTxtV.setText(Downtubepro.convertDateToString(System.currentTimeMillis() - video.getSnippet().getPublishedAt().getValue() - getOffset()));
        // The view count comes from the statistics part of the Video. The line reads channel
        // title, " . ", the text from getViewsString, then " views".
        chanelTxtV.setText(video.getSnippet().getChannelTitle()+ " . " + Downtubepro.getViewsString(video.getStatistics().getViewCount())  + " views");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates playlist_item_card, which must contain imgV, titleTxtV, channelNameTxtV and
        // dateTxtV.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.playlist_item_card, parent, false)) {};
    }
}
