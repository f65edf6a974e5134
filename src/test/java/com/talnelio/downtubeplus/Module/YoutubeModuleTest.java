/*
 * Checks that YoutubeModule turns a failed request into an empty list for both the trending chart
 * and search, by pointing its API root setting at a local port where the requests fail.
 */
package com.talnelio.downtubeplus.Module;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.talnelio.downtubeplus.Downtubepro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeModuleTest {

    @Test
    public void aFailedRequestGivesAnEmptyList() {
        PreferenceManager.getDefaultSharedPreferences(Downtubepro.CTX).edit()
                .putString(YoutubeModule.ROOT_URL_SETTING, "http://127.0.0.1:1/").commit();
        // The setting is stored with commit before the module is built and queried.
        YoutubeModule module = new YoutubeModule(Downtubepro.CTX);
        assertTrue(module.getTrendingRequest().isEmpty());
        assertTrue(module.search("pasta").isEmpty());
    }
}
