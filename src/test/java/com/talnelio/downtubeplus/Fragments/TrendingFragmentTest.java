package com.talnelio.downtubeplus.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Activities.PlayActivity;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendingFragmentTest {

    @Test
    public void listsTheFirstTrendingPage() throws Exception {
        MainActivity main = TestSupport.startMain(3);
        RecyclerView list = (RecyclerView) TestSupport.page(main, 0).findViewById(R.id.dataRecV);
        assertEquals(10, list.getAdapter().getItemCount());
        list.getLayoutManager().scrollToPosition(0);
        TestSupport.tap(list, 0);
        TextView title = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.titleTxtV);
        assertEquals("Sunrise Over Glass Lake Timelapse", title.getText().toString());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
    }
}
