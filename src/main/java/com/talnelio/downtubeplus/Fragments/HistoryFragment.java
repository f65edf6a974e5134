/*
 * Shows stored viewing history in a one-column list and opens PlayActivity for a tapped entry. The
 * list is reloaded from History.loadAll on every onResume, and the adapter reads that same
 * historyList object. clearHistory wipes the stored history, and when the list shows entries it
 * also empties the list and tells the user.
 */
package com.talnelio.downtubeplus.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelio.downtubeplus.Activities.PlayActivity;
import com.talnelio.downtubeplus.Adapters.HistoryAdapter;
import com.talnelio.downtubeplus.Module.History;
import com.talnelio.downtubeplus.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    private static final int ITEMS_PER_AD = 7;
    private RecyclerView videosRecV;
    private HistoryAdapter adapter;
    private boolean isAdLoaded = false;
    /**
     * Declared with Object elements, but the tap handler casts each item to History, so only
     * History entries may be added.
     */
    private List<Object> historyList = new ArrayList<>();
    private TextView emptyTxtV;
    private TextView hitTxtV;


    /**
     * Can be called from outside the fragment. Storage is cleared first, and the visible list
     * changes only if the adapter has items. Any exception, such as one from a view that does not
     * exist yet, is swallowed silently.
     */
    public void clearHistory()
    {
        try
        {
            History.clearHistory();

            if(adapter!=null&&adapter.getItemCount()!=0)
            {
                historyList.clear();
                adapter.notifyDataSetChanged();

                emptyTxtV.setVisibility(View.VISIBLE);

                Toast.makeText(getActivity(),R.string.history_cleared,Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new HistoryAdapter(getActivity(),historyList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the activity_search layout, which supplies videosRecV and emptyTxtV.
        return inflater.inflate(R.layout.activity_search,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears before adding so repeated resumes do not duplicate entries.
        historyList.clear();
        historyList.addAll(History.loadAll());
        adapter.notifyDataSetChanged();

        if(historyList.size()==0)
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

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videosRecV = (RecyclerView) view.findViewById(R.id.videosRecV);
        emptyTxtV = (TextView) view.findViewById(R.id.emptyTxtV);

        emptyTxtV.setText(R.string.no_history);
        // Runs once after the first layout to stretch the empty-state text to the full view
        // height, then removes itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                emptyTxtV.setHeight(view.getHeight());
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // On first creation historyList is still empty, so the empty text shows until onResume
        // loads data.
        if(historyList.size()==0)
        {
            emptyTxtV.setVisibility(View.VISIBLE);
            videosRecV.setVisibility(View.GONE);
        }
        else
        {
            emptyTxtV.setVisibility(View.GONE);
            videosRecV.setVisibility(View.VISIBLE);
        }

        // Masking screenLayout leaves only the size class. Both branches below build a one-column
        // grid.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;


        GridLayoutManager layoutManager;
        if(screenSize== Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            layoutManager = new GridLayoutManager(getActivity(),1);
        }
        else
        {
            layoutManager = new GridLayoutManager(getActivity(),1);
        }


        videosRecV.setHasFixedSize(true);
        videosRecV.setLayoutManager(layoutManager);
        videosRecV.setAdapter(adapter);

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
                // The detector returns true only when a single tap ends, so scrolls pass through.
                // Touches outside any row are ignored.
                if(child!=null&&detector.onTouchEvent(e))
                {
                    int position = rv.getChildAdapterPosition(child);
                    // A row that is being laid out again has no position yet.
                    if(position==RecyclerView.NO_POSITION) return false;
                    // The item is read through the adapter by position and then cast; an element
                    // of any other type would throw ClassCastException.
                    History video = (History) adapter.getItem(position);

                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    // SINGLE_TOP reuses a PlayActivity already at the top of the stack instead of
                    // stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("VidId",video.getId());
                    intent.putExtra("VidTitle",video.getTitle());
                    // The "ChanId" extra is filled from getChanelName().
                    intent.putExtra("ChanId",video.getChanelName());
                    intent.putExtra("VidDate",video.getDate());
                    intent.putExtra("ThumbUrl", video.getThumbnilUrl());

                    startActivity(intent);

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
    }

}
