/*
 * Checks the update prompt that is shown while Downtubepro.updateAvailable is set. Before each
 * test, prompt raises the shared static flag and package name and then builds UpdateActivity. The
 * update button should open the store listing for that package, clear the flag and finish the
 * activity. When only a browser can handle the request, it should open the web listing instead.
 * The later button should only finish the activity and start nothing.
 */
package com.talnelio.downtubeplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private UpdateActivity activity;

    @Before
    public void prompt() {
        // The activity reads these statics, so they have to be set before it is built.
        Downtubepro.updateAvailable = true;
        Downtubepro.newPackageName = "com.example.next";
        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
    }

    @Test
    public void updateOpensTheStoreListingAndClearsTheFlag() {
        activity.findViewById(R.id.rateThisAppTxtV).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store URI ends in the package name set in prompt, here id=com.example.next.
        assertEquals("market://details?id=com.example.next", market.getDataString());
        assertFalse(Downtubepro.updateAvailable);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoStoreAppTheWebListingOpens() {
        // Only this web intent is given a resolving activity, so the market intent has no handler
        // and the activity has to fall back to the web listing.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.next"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an intent that no activity resolves fail, which is
        // how a device without the store app is simulated.
        shadowOf((Application) Downtubepro.CTX).checkActivities(true);
        activity.findViewById(R.id.rateThisAppTxtV).performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void remindMeLaterOnlyCloses() {
        activity.findViewById(R.id.remindMeLaterTxtV).performClick();
        assertTrue(activity.isFinishing());
        // Unlike the update button, this button leaves the flag set and starts no activity.
        assertTrue(Downtubepro.updateAvailable);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
