/*
 * Shows downloaded files as cards with a thumbnail and the file name. removeItem deletes a file on
 * disk and drops its row. Thumbnail creation is posted to a Handler on the binding thread's
 * looper, so it runs after the bind returns but still on that thread.
 */
package com.talnelio.downtubeplus.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.downtubeplus.Module.DownloadedFile;
import com.talnelio.downtubeplus.R;

import java.io.File;
import java.util.List;

public class DownloadedFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<DownloadedFile> data;
    private LayoutInflater inflater;

    public DownloadedFileAdapter(Context ctx, List<DownloadedFile> data){
        this.ctx = ctx;
        this.data = data;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        final ImageView imgV = (ImageView) view.findViewById(R.id.thumnilImgV);
        final TextView titleTxtV = (TextView) view.findViewById(R.id.titleTxtV);
        final DownloadedFile downloadedFile = data.get(position);
        // new Handler() binds to the looper of the calling thread. Binds happen on the main
        // thread, so the thumbnail work is only deferred, not moved off it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap thumnail;
                if((thumnail = ThumbnailUtils.createVideoThumbnail(downloadedFile.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND)) != null){
                    imgV.setImageBitmap(thumnail);
                }
                else {
                    // no video thumbnail, treat as audio
                    imgV.setImageResource(R.drawable.music);
                }

            }
        });

        // The title is the last path segment, e.g. "/storage/x/clip.mp4" gives "clip.mp4".
        titleTxtV.setText(new File(downloadedFile.getFilePath()).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card, parent, false)) {
        };
    }

    /**
     * The position must be valid for data. The file is deleted first, then the row is removed from
     * the list, then the view is told about the removal so it can animate just that row.
     */
    public void removeItem(int position) {
        data.get(position).deleteFile();
        data.remove(position);
        notifyItemRemoved(position);
    }
}
