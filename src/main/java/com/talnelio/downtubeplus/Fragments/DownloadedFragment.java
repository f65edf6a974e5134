/*
 * Lists downloaded media files and shows progress for downloads still running, keeping two
 * RecyclerViews in step with two lists. The finished list is filled from the download folder by a
 * background task started in the constructor. It grows at the front when a DownloadManager
 * completion broadcast or onDownloadComplete reports a finished download. The in-progress list is
 * the shared Downtubepro.progressDownloads, which a Timer task polls from DownloadManager once a
 * second. The timer is created in onCreate, scheduled in onResume and cancelled in onDestroy, and
 * its task is replaced once no download remains.
 */
package com.talnelio.downtubeplus.Fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talnelio.downtubeplus.Adapters.DownloadedFileAdapter;
import com.talnelio.downtubeplus.Adapters.ProgressDownoadAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Helpers.OnDownloadCompleteListner;
import com.talnelio.downtubeplus.Module.DownloadedFile;
import com.talnelio.downtubeplus.Module.ProgressDownload;
import com.talnelio.downtubeplus.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadedFragment extends Fragment implements OnDownloadCompleteListner{

    private RecyclerView videosRecV;
    private RecyclerView downloadingRecV;
    private DownloadedFileAdapter adapter;
    private ProgressDownoadAdapter downoadAdapter;
    private TextView emptyTxtV;
    private Timer timer;
    /**
     * Replaced rather than reused, because a TimerTask that was cancelled cannot be scheduled
     * again.
     */
    private TimerTask timerTask;

    /**
     * Synchronized because the background ListFilesTask appends to it while the UI thread reads it
     * through the adapter.
     */
    private List<DownloadedFile> downloadedFiles = Collections.synchronizedList(new ArrayList<DownloadedFile>());

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only fires while the
     * view exists. It runs on the main thread, which lets it touch adapters and views directly.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //check if the broadcast message is for our enqueued download
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Wraps the broadcast's id in a probe object and finds it with indexOf, so the match
            // relies on ProgressDownload's equality. A missing extra (-1) or a download this list
            // does not track gives -1 and leaves both lists untouched.
            ProgressDownload progressDownload = new ProgressDownload();
            progressDownload.setId(referenceId);
            int index = Downtubepro.progressDownloads.indexOf(progressDownload);
            if(index>-1)
            {
                DownloadedFile downloadedFile = new DownloadedFile();
                downloadedFile.setDateModified(System.currentTimeMillis());
                downloadedFile.setFilePath(Downtubepro.progressDownloads.get(index).getDownloadPath());
                // The new file goes to the front, matching the newest-first order from
                // getListFiles, and its time is now rather than the file's modification time.
                downloadedFiles.add(0, downloadedFile);
                adapter.notifyItemInserted(0);
                // The entry is removed from the shared list before the progress adapter is
                // notified, so the adapter's count already excludes it.
                Downtubepro.progressDownloads.remove(index);
                downoadAdapter.notifyItemRemoved(index);
            }

            if(downloadedFiles.size()==0)
            {
                emptyTxtV.setVisibility(View.VISIBLE);
                videosRecV.setVisibility(View.GONE);
            }
            else
            {
                emptyTxtV.setVisibility(View.GONE);
                videosRecV.setVisibility(View.VISIBLE);
            }

            if(Downtubepro.progressDownloads.size()>0)
            {
                downloadingRecV.setVisibility(View.VISIBLE);
            }
            else
            {
                // With nothing left to poll, the running task is cancelled and purged from the
                // timer's queue. A new unscheduled task is then built so onResume can schedule it,
                // since Timer rejects a cancelled task.
                downloadingRecV.setVisibility(View.GONE);
                timerTask.cancel();
                timer.purge();
                createTimerTask();
            }


        }
    };

    /**
     * The file scan starts as soon as the fragment is constructed, which can be before onCreate
     * builds the adapter or the views exist.
     */
    public DownloadedFragment() {
        new ListFilesTask().execute();

    }

    private class ListFilesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            downloadedFiles.addAll(getListFiles(new File(Downtubepro.DOWNLOAD_FOLDER)));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The task can finish before onCreate or onViewCreated, so the adapter and both views
            // may still be null here. In that case the adapter is built over the already filled
            // list.
            if(adapter!=null)
            {
                adapter.notifyDataSetChanged();
            }

            if(emptyTxtV!=null&&videosRecV!=null)
            {
                if(downloadedFiles.size()==0)
                {
                    emptyTxtV.setVisibility(View.VISIBLE);
                    videosRecV.setVisibility(View.GONE);
                }
                else
                {
                    emptyTxtV.setVisibility(View.GONE);
                    videosRecV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the polling task but does not schedule it. Timer runs it on a background thread, so
     * it moves to the UI thread before touching adapters. If the fragment is detached,
     * getActivity() is null and the resulting exception is caught and printed.
     */
    private void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i=0;i<Downtubepro.progressDownloads.size();i++)
                            {
                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(Downtubepro.progressDownloads.get(i).getId());

                                Cursor cursor = null;
                                try
                                {
                                    // A failed query leaves cursor null, and the entry is skipped
                                    // for this tick.
                                    cursor = Downtubepro.downloadManager.query(q);
                                }
                                catch(Exception ex)
                                {

                                }

                                if(cursor!=null)
                                {
                                    // A download removed from the DownloadManager has no row.
                                    if(!cursor.moveToFirst())
                                    {
                                        cursor.close();
                                        continue;
                                    }
                                    long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                                    final int dl_progress;

                                    // Multiplying by 100 as a long before dividing keeps integer
                                    // division from truncating to zero: 512000 of 2048000 bytes
                                    // gives 51200000 / 2048000 = 25. A total of 0 reports 0
                                    // instead of dividing by zero.
                                    if (bytes_total != 0) {
                                        dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                    } else
                                    {
                                        dl_progress = 0;
                                    }

                                    Downtubepro.progressDownloads.get(i).setProgress(dl_progress);
                                    Downtubepro.progressDownloads.get(i).setDownloadedBytes(bytes_downloaded);
                                    Downtubepro.progressDownloads.get(i).setTotalBytes(bytes_total);
                                    Downtubepro.progressDownloads.get(i).setStatus(status);

                                    // Called once for each entry that has a row, inside the loop.
                                    downoadAdapter.notifyDataSetChanged();
                                    cursor.close();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Collects files in parentDir whose names end in .mp4, .m4a or .3gp. listFiles returns null
     * when the directory is missing or unreadable, and then an empty list is returned. The local
     * list shadows the field, which the caller fills with addAll.
     */
    private List<DownloadedFile> getListFiles(File parentDir) {
        List<DownloadedFile> downloadedFiles = new ArrayList<>();

        File[] files = parentDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".mp4")||pathname.getName().endsWith(".m4a")||pathname.getName().endsWith(".3gp");
            }
        });

        if(files!=null)
        {
            for (File file : files)
            {
                DownloadedFile downloadedFile = new DownloadedFile();
                downloadedFile.setFilePath(file.getPath());
                downloadedFile.setDateModified(file.lastModified());
                downloadedFiles.add(downloadedFile);
            }

            // newest first
            Collections.sort(downloadedFiles, new Comparator<DownloadedFile>() {
                @Override
                public int compare(DownloadedFile o1, DownloadedFile o2) {
                    // The arguments are reversed for descending order: a file modified at 2000
                    // sorts before one modified at 1000.
                    return Long.compare(o2.getDateModified(), o1.getDateModified());
                }
            });
        }



        return downloadedFiles;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // A NullPointerException from this call is printed and otherwise ignored, so the
            // adapters are still built.
            Downtubepro.getDownloads();
        }
        catch (NullPointerException exception)
        {
            exception.printStackTrace();
        }

        // Both adapters are given the live lists, so every later change to downloadedFiles or
        // progressDownloads is followed by a notify call on the matching adapter.
        adapter = new DownloadedFileAdapter(getActivity(),downloadedFiles);

        downoadAdapter = new ProgressDownoadAdapter(getActivity(), Downtubepro.progressDownloads);

        // There is one Timer per fragment, cancelled in onDestroy. The task created next is
        // scheduled only in onResume.
        timer = new Timer();

        createTimerTask();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads,container,false);
    }

    @Override
    public void onDownloadComplete(int position) {


        DownloadedFile downloadedFile = new DownloadedFile();
        // The path is the download folder joined directly with the entry's title, and no
        // modification date is set on this entry.
        downloadedFile.setFilePath(Downtubepro.DOWNLOAD_FOLDER + Downtubepro.progressDownloads.get(position).getTitle());
        downloadedFiles.add(0, downloadedFile);

        adapter.notifyDataSetChanged();

        // Only the progress adapter is told of the removal here. This method does not remove the
        // entry from progressDownloads, so the size check below sees the list as the caller left
        // it.
        downoadAdapter.notifyItemRemoved(position);



        if(downloadedFiles.size()==0)
        {
            emptyTxtV.setVisibility(View.VISIBLE);
            videosRecV.setVisibility(View.GONE);
        }
        else
        {
            emptyTxtV.setVisibility(View.GONE);
            videosRecV.setVisibility(View.VISIBLE);
        }

        if(Downtubepro.progressDownloads.size()>0)
        {
            downloadingRecV.setVisibility(View.VISIBLE);
        }
        else
        {
            downloadingRecV.setVisibility(View.GONE);
            timerTask.cancel();
            timer.purge();
            createTimerTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling ends the Timer's thread and drops its scheduled tasks, and the Timer cannot
        // be used again. A new one is made only when onCreate runs again.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        downoadAdapter.notifyDataSetChanged();

        adapter.notifyDataSetChanged();

        if(Downtubepro.progressDownloads.size()>0)
        {
            downloadingRecV.setVisibility(View.VISIBLE);

            // Timer rejects a task that is already scheduled, so this check keeps a repeated
            // onResume from scheduling the running task twice. The first run comes after one
            // second, then one every second.
            if(timerTask.scheduledExecutionTime()<=0)
            {
                timer.scheduleAtFixedRate(timerTask, 1000, 1000);
            }
        }
        else
        {
            downloadingRecV.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        getActivity().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videosRecV = (RecyclerView) view.findViewById(R.id.videosRecV);
        downloadingRecV = (RecyclerView) view.findViewById(R.id.progressDownloadsRecV);
        emptyTxtV = (TextView) view.findViewById(R.id.emptyTxtV);

        emptyTxtV.setText(R.string.no_downloads);

        // Runs once after the first layout, giving the empty-state text the full height of the
        // fragment's view, then removes itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                emptyTxtV.setHeight(view.getHeight());
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // One column, so the grid acts as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),1);

        videosRecV.setHasFixedSize(true);
        videosRecV.setNestedScrollingEnabled(false);
        videosRecV.setLayoutManager(layoutManager);
        videosRecV.setAdapter(adapter);
        // Swiping a file's row away deletes the file.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter is handed the current position of the swiped row.
                adapter.removeItem(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(videosRecV);

        GridLayoutManager downloadingLayoutManager = new GridLayoutManager(getContext(),1);

        downloadingRecV.setHasFixedSize(true);
        downloadingRecV.setLayoutManager(downloadingLayoutManager);
        downloadingRecV.setNestedScrollingEnabled(false);
        downloadingRecV.setAdapter(downoadAdapter);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast arrives for every DownloadManager download. The receiver
        // matches it by id against progressDownloads. onDestroyView unregisters it.
        getActivity().registerReceiver(downloadReceiver, filter);

        // Sets the initial visibility; onResume and the completion paths update it later.
        if(Downtubepro.progressDownloads.size()>0)
        {
            downloadingRecV.setVisibility(View.VISIBLE);
        }
        else
        {
            downloadingRecV.setVisibility(View.GONE);
        }

        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return true;
            }
        });

        videosRecV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(),e.getY());
                // The detector returns true only when a single tap ends, so drags and scrolls
                // reach the RecyclerView. A touch on empty space has no child and is ignored.
                if(child!=null&&detector.onTouchEvent(e))
                {
                    int position = rv.getChildAdapterPosition(child);
                    // A row that is being removed or laid out again has no position yet.
                    if(position==RecyclerView.NO_POSITION) return false;

                    Intent playVideo = new Intent();

                    //Request read permission for the provider
                    playVideo.setAction(android.content.Intent.ACTION_VIEW);
                    final File downloadedVideo = new File(downloadedFiles.get(position).getFilePath());
                    // The authority is the package name plus ".provider". It has to match the
                    // app's declared FileProvider, or getUriForFile throws.
                    Uri uriFile = FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".provider", downloadedVideo);
                    if(downloadedFiles.get(position).getFilePath().endsWith(".mp4"))
                    {
                        playVideo.setDataAndType(uriFile, "video/mp4");
                    }
                    else
                    {
                        playVideo.setDataAndType(uriFile, "audio/*");
                    }
                    // Lets the app that handles the intent read the content URI.
                    playVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(playVideo);

                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Chooses between the empty-state text and the list for the files known so far; the list
        // may still be filling from ListFilesTask.
        if(downloadedFiles.size()==0)
        {
            emptyTxtV.setVisibility(View.VISIBLE);
            videosRecV.setVisibility(View.GONE);
        }
        else
        {
            emptyTxtV.setVisibility(View.GONE);
            videosRecV.setVisibility(View.VISIBLE);
        }
    }
}
