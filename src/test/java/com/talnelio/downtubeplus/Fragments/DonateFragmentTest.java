/*
 * Tests the donation page, which MainActivity adds as the fourth pager page once billing setup
 * succeeds. BillingClient's static setupResponse decides the setup result, and getLaunchedFlow
 * returns the last purchase flow launched. The first test checks the grid of catalogue prices and
 * the subscription flow a tap starts. The second checks that a failed setup leaves the pager at
 * three pages.
 */
package com.talnelio.downtubeplus.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Adapters.FragmentAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonateFragmentTest {

    @Test
    public void listsTheCataloguePricesAndATapStartsASubscriptionFlow() throws Exception {
        // Waiting for four pages means billing setup has finished and this page has been added.
        MainActivity main = TestSupport.startMain(4);
        assertTrue(((FragmentAdapter) TestSupport.pager(main).getAdapter()).getItem(3) instanceof DonateFragment);
        RecyclerView grid = (RecyclerView) TestSupport.page(main, 3).findViewById(R.id.videosRecV);
        // The grid lays out three items per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // donate_large is missing from the catalogue, so two of the app's three ids are listed
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("$0.99", TestSupport.text(grid, 0, R.id.priceTxtV));
        assertEquals("$2.99", TestSupport.text(grid, 1, R.id.priceTxtV));

        TestSupport.tap(grid, 1);
        BillingFlowParams flow = Downtubepro.mBillingClient.getLaunchedFlow();
        // Tapping row 1 starts a flow for the second listed id, which is a subscription rather
        // than a one-time purchase.
        assertEquals("donate_medium", flow.getSku());
        assertEquals(BillingClient.SkuType.SUBS, flow.getSkuType());
    }

    @Test
    public void noDonatePageWhenBillingIsUnavailable() throws Exception {
        // setupResponse is static and shared with other tests, so it is restored in finally even
        // if an assertion fails.
        BillingClient.setupResponse = BillingClient.BillingResponse.BILLING_UNAVAILABLE;
        try {
            MainActivity main = TestSupport.startMain(3);
            // One pass of the looper lets any pending setup callback run before the page count is
            // read.
            TestSupport.waitFor(() -> true);
            assertEquals(3, TestSupport.pager(main).getAdapter().getCount());
        } finally {
            BillingClient.setupResponse = BillingClient.BillingResponse.OK;
        }
    }
}
