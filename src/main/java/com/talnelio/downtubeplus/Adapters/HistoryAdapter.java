package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.downtubeplus.Module.History;
import com.talnelio.downtubeplus.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

/**
 * Every item must be a History, because binding casts without checking.
 */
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
     * Local zone offset plus DST offset in milliseconds at the current moment. For example, UTC+2
     * during DST gives 7,200,000 + 3,600,000 = 10,800,000.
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
        History history = (History) data.get(position);
        Picasso.with(ctx).load(history.getThumbnilUrl()).into(imgV);
        titleTxtV.setText(history.getTitle());
        chanelTxtV.setText(history.getChanelName());

        // Treats the elapsed time as a date after the epoch. The offset is subtracted because
        // Calendar adds it back in the local zone, so the fields then read as elapsed amounts. For
        // example, 3 days 5 h elapsed gives YEAR 1970 and DAY_OF_YEAR 4.
        long delta = System.currentTimeMillis() - history.getDate() - getOffset();
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(delta);
        // Years count from 1970. DAY_OF_YEAR starts at 1, hence the minus 1.
        int y = ca.get(Calendar.YEAR) - 1970;
        int d = ca.get(Calendar.DAY_OF_YEAR)-1;
        int w  = d / 7;

        int h = ca.get(Calendar.HOUR_OF_DAY);

        int m  =ca.get(Calendar.MINUTE);
        // The largest non-zero unit wins. Months are approximated as 4 weeks and used only from 5
        // weeks on, so 28 to 34 days shows "4 weeks" and 35 days shows "1 month".
        if (y > 0 )
            dateTxtV.setText(y + ctx.getString(R.string.year_ago));
        else
            if (w > 4)
                dateTxtV.setText((w/4) + ctx.getString(R.string.month_ago));
            else
                if ( w> 0 )
                    dateTxtV.setText(w + ctx.getString(R.string.week_ago));
                else
                    if (d > 0)
                        dateTxtV.setText(d + ctx.getString(R.string.days_ago));
                    else
                        if (h>0)
                            dateTxtV.setText(h + ctx.getString(R.string.hours_ago));
                        else
                            dateTxtV.setText(m + ctx.getString(R.string.minuets_ago));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card, parent, false)) {};
        return holder;
    }

}
