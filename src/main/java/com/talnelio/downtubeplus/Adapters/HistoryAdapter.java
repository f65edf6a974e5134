/*
 * Binds History entries into video cards with a Picasso-loaded thumbnail, title, channel name and
 * a relative date from Downtubepro.convertDateToString. The list is typed Object and each item is
 * cast to History, so any other type in it throws ClassCastException when bound.
 */
package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Module.History;
import com.talnelio.downtubeplus.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<Object> data;
    private LayoutInflater inflater;

    public HistoryAdapter(Context ctx, List<Object> data){
        this.ctx = ctx;
        this.data = data;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Sums the default time zone's raw offset and current daylight-saving offset, in milliseconds.
     * For example, a zone one hour ahead with one hour of DST gives 3600000 + 3600000 = 7200000.
     */
    public static long getOffset() {
        Calendar mCalendar = Calendar.getInstance();
        return (mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET));
    }

    /**
     * Returns the raw element uncast, for callers that cast it themselves.
     */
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
        History history = (History) data.get(position);
        // This load keeps Picasso's default memory caching, unlike the search and trending
        // adapters.
        Picasso.with(ctx).load(history.getThumbnilUrl()).into(imgV);
        titleTxtV.setText(history.getTitle());
        chanelTxtV.setText(history.getChanelName());

        // Elapsed time since the video's date, less the local offset, as in the other list adapters.
        dateTxtV.setText(Downtubepro.convertDateToString(System.currentTimeMillis() - history.getDate() - getOffset()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same video_item_card layout as the search results, so both need the same child
        // ids.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card, parent, false)) {};
    }

}
