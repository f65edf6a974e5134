/*
 * Shows running DownloadManager downloads as rows with a title, progress bar, percent, status text
 * and a cancel icon. Cancel removes the download from the shared Downtubepro.downloadManager and
 * drops the row at its current index. It then deletes the matching file under
 * Downtubepro.DOWNLOAD_FOLDER, but only when that path resolves inside the folder.
 */
package com.talnelio.downtubeplus.Adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Module.ProgressDownload;
import com.talnelio.downtubeplus.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ProgressDownoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<ProgressDownload> data;
    private LayoutInflater inflater;

    public ProgressDownoadAdapter(Context ctx, List<ProgressDownload> data) {
        this.data = data;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        TextView titleTxtV = (TextView) view.findViewById(R.id.titleTxtV);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView downloadSizeTxtV = (TextView) view.findViewById(R.id.downloadSizeTxtV);
        TextView percentTxtV = (TextView) view.findViewById(R.id.percentTxtV);
        ImageView cancelImgV = (ImageView) view.findViewById(R.id.cancelImgV);
        final  ProgressDownload progressDownload = data.get(position);

        titleTxtV.setText(progressDownload.getTitle());
        // The bar spins unless the download is RUNNING and has received bytes. For example, a
        // pending download or a running one at 0 bytes shows indeterminate.
        progressBar.setIndeterminate(progressDownload.getStatus() != DownloadManager.STATUS_RUNNING || progressDownload.getDownloadedBytes() == 0);
        progressBar.setProgress(progressDownload.getProgress());
        // The percent is read back from the bar, so it reflects clamping to the bar's range. While
        // the bar is indeterminate it shows whatever value the bar held before, since an
        // indeterminate ProgressBar ignores setProgress.
        percentTxtV.setText(String.format(Locale.US, "%d%%",progressBar.getProgress()));
        downloadSizeTxtV.setText(progressDownload.getStatusString());

        cancelImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DownloadManager.remove stops the download if it is running and makes it no
                // longer reachable through the manager by that id.
                Downtubepro.downloadManager.remove(progressDownload.getId());
                // the bound position may be stale after earlier removals
                int index = data.indexOf(progressDownload);
                // indexOf returns -1 when the item is already gone, e.g. after a second tap on the
                // same icon, so no row is removed twice.
                if (index >= 0) {
                    data.remove(index);
                    notifyItemRemoved(index);
                }
                File downloadDir = new File(Downtubepro.DOWNLOAD_FOLDER);
                // The path is built by plain string concatenation with the title. A title holding
                // ".." or separators could point elsewhere, which the check below screens.
                File downloadFile = new File(Downtubepro.DOWNLOAD_FOLDER + progressDownload.getTitle());
                if (isInsideFolder(downloadDir, downloadFile)) {
                    downloadFile.delete();
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops folder "/dl/music" from matching "/dl/musicX/a". The folder itself does not match,
     * since its canonical path lacks the trailing separator. On IOException the answer is false,
     * so nothing is deleted.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_download_item, parent, false)) {};
    }
}
