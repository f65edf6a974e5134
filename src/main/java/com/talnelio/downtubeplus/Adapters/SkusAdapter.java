/*
 * Shows billing SkuDetails rows, inflating whatever layout resource the caller passes. Each row
 * shows the description when the layout has a title view, and always the price.
 */
package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.talnelio.downtubeplus.R;

import java.util.List;

public class SkusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    /**
     * The chosen layout must contain priceTxtV. titleTxtV is optional.
     */
    private int layoutRes;
    private List<SkuDetails> data;
    private LayoutInflater inflater;

    public SkusAdapter(Context ctx,int layoutRes, List<SkuDetails> data) {
        this.data = data;
        this.ctx = ctx;
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(ctx);
    }

    public SkuDetails getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView titleTxtV = (TextView) view.findViewById(R.id.titleTxtV);
        TextView priceTxtV = (TextView) view.findViewById(R.id.priceTxtV);
        SkuDetails item = data.get(position);
        // A layout without titleTxtV yields null here, and the description is then skipped.
        if (titleTxtV != null) titleTxtV.setText(item.getDescription());
        priceTxtV.setText(item.getPrice());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutRes lets one adapter serve several row designs over the same SkuDetails list.
        return new RecyclerView.ViewHolder(inflater.inflate(layoutRes, parent, false)) {};
    }
}
