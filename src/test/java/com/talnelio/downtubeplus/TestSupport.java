package com.talnelio.downtubeplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Adapters.FragmentAdapter;
import com.talnelio.downtubeplus.Module.YoutubeModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.YoutubeApiServer;

/** Shared steps of the tests: the YouTube stand-in, waiting for background work, taps. */
public class TestSupport {

    private static YoutubeApiServer server;
    /** The launcher activity's controller, from the last startMain. */
    public static ActivityController<MainActivity> controller;

    /** Points the app's API root setting at the stand-in, started once for all tests. */
    public static String useStandIn() throws IOException {
        if (server == null)
            server = YoutubeApiServer.start();
        PreferenceManager.getDefaultSharedPreferences(Downtubepro.CTX).edit()
                .putString(YoutubeModule.ROOT_URL_SETTING, server.url()).commit();
        return server.url();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        }
    }

    /** Starts the app's launcher activity and waits for its first pages. */
    public static MainActivity startMain(int pages) throws IOException {
        useStandIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentAdapter adapter = (FragmentAdapter) pager(main).getAdapter();
        waitFor(() -> adapter.getCount() >= pages);
        return main;
    }

    public static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.viewPager);
    }

    /** Shows the page and returns its view. */
    public static View page(MainActivity main, int position) {
        pager(main).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentAdapter) pager(main).getAdapter()).getItem(position).getView();
    }

    /** Lays the list out and returns the row at the position. */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /** The text of the view with the id in the row at the position. */
    public static String text(RecyclerView recyclerView, int position, int id) {
        return ((TextView) row(recyclerView, position).findViewById(id)).getText().toString();
    }

    /** A single tap on the row at the position, as a finger would give it. */
    public static void tap(RecyclerView recyclerView, int position) {
        View row = row(recyclerView, position);
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
