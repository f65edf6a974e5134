package com.talnelio.downtubeplus;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.onesignal.OneSignal;
import com.talnelio.downtubeplus.Helpers.DbHelper;
import com.talnelio.downtubeplus.Module.ProgressDownload;
import com.talnelio.downtubeplus.Module.YoutubeModule;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The application: holds the state the screens share and starts OneSignal.
 */
public class Downtubepro extends Application {

    /** Folder the downloads are saved in. */
    public static final String DOWNLOAD_FOLDER = "/storage/emulated/0/./Youtube/";

    public static Context CTX;
    public static DbHelper dbHelper;
    public static DownloadManager downloadManager;
    public static List<ProgressDownload> progressDownloads;
    public static YoutubeModule youtubeModule;
    public static List<SkuDetails> donateSkuList;
    public static BillingClient mBillingClient;
    /** Set from a push that names a new package; UpdateActivity then prompts for it. */
    public static boolean updateAvailable = false;
    public static String newPackageName;

    @Override
    public void onCreate() {
        super.onCreate();
        CTX = this;
        dbHelper = new DbHelper(this);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        progressDownloads = new ArrayList<>();
        donateSkuList = new ArrayList<>();
        youtubeModule = new YoutubeModule(this);

        OneSignal.startInit(this).init();
    }

    /**
     * Words for an elapsed time with the local offset already taken off: the largest non-zero
     * unit wins.
     */
    public static String convertDateToString(long elapsedLessOffset) {
        // Treats the elapsed time as a date after the epoch. The offset is subtracted because
        // Calendar adds it back in the local zone, so the fields then read as elapsed amounts. For
        // example, 3 days 5 h elapsed gives YEAR 1970 and DAY_OF_YEAR 4.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(elapsedLessOffset);
        // Years count from 1970. DAY_OF_YEAR starts at 1, hence the minus 1.
        int y = ca.get(Calendar.YEAR) - 1970;
        int d = ca.get(Calendar.DAY_OF_YEAR) - 1;
        int w = d / 7;
        int h = ca.get(Calendar.HOUR_OF_DAY);
        int m = ca.get(Calendar.MINUTE);
        // Months are approximated as 4 weeks and used only from 5 weeks on, so 28 to 34 days
        // shows "4 weeks" and 35 days shows "1 month".
        if (y > 0)
            return y + CTX.getString(R.string.year_ago);
        if (w > 4)
            return (w / 4) + CTX.getString(R.string.month_ago);
        if (w > 0)
            return w + CTX.getString(R.string.week_ago);
        if (d > 0)
            return d + CTX.getString(R.string.days_ago);
        if (h > 0)
            return h + CTX.getString(R.string.hours_ago);
        return m + CTX.getString(R.string.minuets_ago);
    }

    /**
     * Shortens a view count to one decimal at most, cut rather than rounded: 999 gives "999", 1500
     * "1.5K", 2300000 "2.3M" and 4100000000 "4.1B".
     */
    public static String getViewsString(BigInteger views) {
        String[] units = {"", "K", "M", "B"};
        BigDecimal value = new BigDecimal(views);
        int unit = 0;
        while (unit < units.length - 1 && value.compareTo(BigDecimal.valueOf(1000)) >= 0) {
            value = value.movePointLeft(3);
            unit++;
        }
        return value.setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + units[unit];
    }

    /**
     * Adds to progressDownloads each of this app's downloads that has neither succeeded nor
     * failed, once.
     */
    public static void getDownloads() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                continue;
            ProgressDownload progressDownload = new ProgressDownload();
            progressDownload.setId(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
            if (progressDownloads.contains(progressDownload))
                continue;
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            progressDownload.setTitle(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
            progressDownload.setDownloadPath(localUri == null ? null : Uri.parse(localUri).getPath());
            progressDownload.setStatus(status);
            progressDownloads.add(progressDownload);
        }
        cursor.close();
    }
}
