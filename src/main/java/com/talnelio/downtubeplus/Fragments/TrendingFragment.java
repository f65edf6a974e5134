/*
 * Shows trending videos in a one-column RecyclerView, fetches and appends more as scrolling nears
 * the end, and opens PlayActivity for a tapped video. The constructor seeds data from the shared
 * trending list held by Downtubepro.youtubeModule. onViewCreated wires the adapter, the scroll
 * listener and tap handling. LoadMoreTask fetches the next batch off the main thread and shows a
 * ProgressHUD meanwhile, a dialog that onDestroyView also dismisses. New videos go into both data
 * and the shared list, so a fragment built later starts with them.
 */
package com.talnelio.downtubeplus.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.services.youtube.model.Video;
import com.talnelio.downtubeplus.Activities.PlayActivity;
import com.talnelio.downtubeplus.Adapters.TrendingListAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Helpers.EndlessRecyclerOnScrollListener;
import com.talnelio.downtubeplus.Helpers.ProgressHUD;
import com.talnelio.downtubeplus.R;

import java.util.ArrayList;
import java.util.List;

public class TrendingFragment extends Fragment {
    private static final int ITEMS_PER_AD = 3;
    private int prevAdIdx = 0;
    /**
     * Items are typed Object; the tap handler casts the adapter's item at a position to Video.
     */
    private List<Object> data = new ArrayList<>();
    private TrendingListAdapter treindingListAdapter;
    private boolean isAdAdded = false;

    /**
     * Copies whatever trending videos are already loaded, so Downtubepro.youtubeModule must be
     * ready before the fragment is constructed; data is its own list, separate from the module's.
     */
    public TrendingFragment() {
        data.clear();
        data.addAll(Downtubepro.youtubeModule.getTrending());

        treindingListAdapter = new TrendingListAdapter(Downtubepro.CTX, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    private RecyclerView dataRecV;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        dataRecV = (RecyclerView) view.findViewById(R.id.dataRecV);
        GridLayoutManager gridLayoutManager;
        // The mask keeps only the screen-size bits of screenLayout.
        int screenSize = this.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // Every branch, the default included, makes a one-column grid, so the list looks the same
        // on all screen sizes.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                break;
            default:
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                break;
        }
        dataRecV.setHasFixedSize(false);
        dataRecV.setLayoutManager(gridLayoutManager);
        dataRecV.setAdapter(treindingListAdapter);
        dataRecV.addOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The page number is not used; each call fetches one batch and appends it.
                new LoadMoreTask().execute();
            }
        });
        // With onSingleTapUp returning true, onTouchEvent reports true only when a single tap
        // lifts, so scrolls and long presses do not open a video.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });

        dataRecV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {

                // A touch on empty space finds no child and falls through to returning false.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && gestureDetector.onTouchEvent(e)) {

                    int position = recyclerView.getChildAdapterPosition(child);
                    // A row that is being laid out again has no position yet.
                    if (position == RecyclerView.NO_POSITION) return false;

                   {
                       Video vid =(Video) treindingListAdapter.getItem(position);

                        Intent goToPlayView = new Intent(getActivity(), PlayActivity.class);
                        // CLEAR_TOP removes any activities above an existing PlayActivity rather
                        // than stacking another copy of it.
                        goToPlayView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToPlayView.putExtra("VidId", vid.getId());
                        goToPlayView.putExtra("VidTitle",vid.getSnippet().getTitle());
                        // The extra named ChanId carries the channel title.
                        goToPlayView.putExtra("ChanId",vid.getSnippet().getChannelTitle());
                        // DateTime.getValue gives milliseconds since the epoch.
                        goToPlayView.putExtra("VidDate",vid.getSnippet().getPublishedAt().getValue());
                        goToPlayView.putExtra("ThumbUrl",vid.getSnippet().getThumbnails().getDefault().getUrl());
                        getActivity().startActivity(goToPlayView);

                        // Returning true claims the gesture for this listener, whose onTouchEvent
                        // does nothing.
                        return true;
                    }
                }

                // false leaves the event to the RecyclerView so it scrolls normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

    }

    private ProgressHUD progressHUD;

    /**
     * A page still loading when the screen goes away takes its dialog down with it. Dismissing it
     * again in onPostExecute then does nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressHUD != null) {
            progressHUD.dismiss();
        }
    }

    private class LoadMoreTask extends AsyncTask<Void, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(Void... voids) {
            // Runs off the main thread; the returned list is appended in onPostExecute.
            return Downtubepro.youtubeModule.getTrendingRequest();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This progress dialog has no message and cannot be cancelled. It stays up until
            // onPostExecute or onDestroyView dismisses it.
            progressHUD = ProgressHUD.show(getActivity(), null, true, false, null);
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPostExecute(videos);

            // Appending to both lists keeps data and the shared trending list in step, so a
            // TrendingFragment built later copies these videos too.
            data.addAll(videos);
            treindingListAdapter.notifyDataSetChanged();
            Downtubepro.youtubeModule.getTrending().addAll(videos);
            treindingListAdapter.notifyDataSetChanged();
            progressHUD.dismiss();
        }
    }
}
