/*
 * Holds a snapshot of one DownloadManager download (id, title, path, byte counts, progress and
 * status) and turns it into display text. Identity rests on the download id alone, so a refreshed
 * snapshot equals the earlier one for the same download. getStatusString picks a string resource
 * by status. While a download runs it shows the downloaded and total sizes, which the two size
 * methods format in 1024-based units.
 */
package com.talnelio.downtubeplus.Module;

import android.app.DownloadManager;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;

import java.util.Locale;

public class ProgressDownload {
    private long id;
    private String title;
    private String downloadPath;
    private long totalBytes  = 0 ;
    private long downloadedBytes= 0;
    private int progress= 0;
    /**
     * Starts at 0, which matches none of the DownloadManager status constants, so getStatusString
     * gives an empty string until a status is set.
     */
    private int status= 0;


    /**
     * Two downloads are equal when their DownloadManager ids match, whatever their other fields.
     * hashCode follows the same id.
     */
    @Override
    public boolean equals(Object b) {
        ProgressDownload progressDownload = (ProgressDownload) b;
        return this.id == progressDownload.getId();

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for example, id
        // 4294967297 (2^32 + 1) gives 2^32, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getDownloadedBytesStr() {
        // Each step divides by 1024, and the first unit from GB down whose value exceeds 1 is
        // used. For example, 1,572,864 bytes is 1.5 MB and shows as 1.50MB, while exactly 1024
        // bytes is 1.0 KB, which is not above 1, so it shows as 1024B. Locale.US keeps the decimal
        // point a dot.
        double kbdowned = getDownloadedBytes() / 1024.0;
        double mbdowned = kbdowned / 1024.0;
        double gbdowned = mbdowned / 1024.0;
        String str = "";
        if (gbdowned > 1)
            str = String.format(Locale.US, "%.2fGB", gbdowned);
        else if (mbdowned > 1)
            str = String.format(Locale.US, "%.2fMB", mbdowned);
        else if (kbdowned > 1)
            str = String.format(Locale.US, "%.2fKB", kbdowned);
        else
            str = getDownloadedBytes() + "B";
        return str;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes =downloadedBytes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStatusString(){
      // Any status other than paused, pending, running and failed, successful included, gives an
      // empty string; while running, a negative total shows the starting text instead of sizes.
      return  status == DownloadManager.STATUS_PAUSED ? Downtubepro.CTX.getString(R.string.paused):
                status == DownloadManager.STATUS_PENDING ? Downtubepro.CTX.getString(R.string.pending):
                        status== DownloadManager.STATUS_RUNNING ?
        (totalBytes < 0 ? Downtubepro.CTX.getString(R.string.starting): getDownloadedBytesStr()+"/"+getTotalBytesStr())
              :  status == DownloadManager.STATUS_FAILED ? Downtubepro.CTX.getString(R.string.error): "";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getTotalBytesStr() {
        // Uses the same scaling as getDownloadedBytesStr; for example, 3,221,225,472 bytes gives
        // 3.00GB.
        double kbTotal = getTotalBytes() / 1024.0;
        double mbTotal = kbTotal / 1024.0;
        double gbTotal = mbTotal / 1024.0;
        String str = "";
        if (gbTotal > 1)
            str = String.format(Locale.US, "%.2fGB", gbTotal);
        else if (mbTotal > 1)
            str = String.format(Locale.US, "%.2fMB", mbTotal);
        else if (kbTotal > 1)
            str = String.format(Locale.US, "%.2fKB", kbTotal);
        else
            str = getTotalBytes() + "B";
        return str;
    }
}
