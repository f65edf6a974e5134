/*
 * Binds YouTube Data API SearchResult items into video cards: a default-size thumbnail, title,
 * channel title, and time since publishing. The list is typed Object and each item is cast to
 * SearchResult when bound.
 */
package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.SearchResult;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<Object> data;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context ctx, List<Object> data){
        this.ctx = ctx;
        this.data = data;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Zone plus daylight-saving offset of the default time zone in milliseconds, e.g. 3600000 for
     * one hour ahead without DST.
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
        ImageView imgV = (ImageView) view.findViewById(R.id.thumnilImgV);
        TextView titleTxtV = (TextView) view.findViewById(R.id.titleTxtV);
        TextView chanelTxtV = (TextView) view.findViewById(R.id.channelTxtV);
        TextView dateTxtV = (TextView) view.findViewById(R.id.dateTxtV);
        SearchResult searchResult = (SearchResult) data.get(position);
        // NO_CACHE skips reading Picasso's memory cache and NO_STORE skips writing to it. Each
        // bind fetches the image again through Picasso's other layers.
        Picasso.with(ctx).load(searchResult.getSnippet().getThumbnails().getDefault().getUrl()).memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE).into(imgV);
        titleTxtV.setText(searchResult.getSnippet().getTitle());
        chanelTxtV.setText(searchResult.getSnippet().getChannelTitle());
        // getValue is milliseconds since the epoch. Example: published 5400000 ms ago with an
        // offset of 3600000 passes 1800000 to convertDateToString.
        dateTxtV.setText(Downtubepro.convertDateToString(System.currentTimeMillis() - searchResult.getSnippet().getPublishedAt().getValue() - getOffset()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same card layout as the history list, so the thumnilImgV, titleTxtV, channelTxtV and
        // dateTxtV ids must exist in it.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card, parent, false)) {};
    }
}
