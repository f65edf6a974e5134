package com.talnelio.downtubeplus.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeModuleTest {

    @Test
    public void pagingStopsAtTheChartsEnd() throws Exception {
        TestSupport.useStandIn();
        YoutubeModule module = new YoutubeModule(Downtubepro.CTX);
        assertEquals(10, module.getTrendingRequest().size());
        assertEquals(10, module.getTrendingRequest().size());
        assertEquals(5, module.getTrendingRequest().size());
        assertEquals(0, module.getTrendingRequest().size());
        assertTrue(module.getTrending().isEmpty());
    }

    @Test
    public void aFailedRequestGivesAnEmptyList() {
        PreferenceManager.getDefaultSharedPreferences(Downtubepro.CTX).edit()
                .putString(YoutubeModule.ROOT_URL_SETTING, "http://127.0.0.1:1/").commit();
        YoutubeModule module = new YoutubeModule(Downtubepro.CTX);
        assertTrue(module.getTrendingRequest().isEmpty());
        assertTrue(module.search("pasta").isEmpty());
    }
}
