/*
 * Builds the main pager and fills it in stages. onCreate sets up an empty FragmentAdapter and
 * starts TrendingTask. When the first trending page returns, its videos go into the shared
 * youtubeModule list and the trending, downloads and history fragments are added in that order.
 * Only then does loadDonateSkus connect the billing client and, on success, add the donate
 * fragment. onResume opens UpdateActivity whenever the shared updateAvailable flag is set.
 * Submitting a search opens SearchActivity, and the clear-history menu item reaches the history
 * fragment held in a field.
 */
package com.talnelio.downtubeplus.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.api.services.youtube.model.Video;
import com.talnelio.downtubeplus.Adapters.FragmentAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Fragments.DonateFragment;
import com.talnelio.downtubeplus.Fragments.DownloadedFragment;
import com.talnelio.downtubeplus.Fragments.HistoryFragment;
import com.talnelio.downtubeplus.Fragments.TrendingFragment;
import com.talnelio.downtubeplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * The start screen: a pager whose pages are added as their data arrives. The trending, downloads
 * and history pages come once the first trending page is loaded, then the donate page once the
 * donation SKUs are known.
 */
public class MainActivity extends FragmentActivity {

    private FragmentAdapter fragmentAdapter;
    /**
     * This stays null until TrendingTask finishes, so clearing history before then falls through
     * to the default menu handling.
     */
    private HistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The adapter starts with no pages, and addFragment appends them as their data arrives.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // All four pages stay alive while the activity lives, so the downloads page keeps its
        // completion receiver while another page is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fragmentAdapter);

        // The trending request runs off the main thread, so onCreate returns before any page
        // exists.
        new TrendingTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked on every resume, so as long as it stays true, UpdateActivity opens
        // each time this screen comes back.
        if (Downtubepro.updateAvailable)
            startActivity(new Intent(this, UpdateActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.searchItem).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                // SearchActivity reads this "Query" extra both as its title and as the search
                // text.
                intent.putExtra("Query", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default behaviour, so a search runs only on
                // submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clearHistoryItem && historyFragment != null) {
            historyFragment.clearHistory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks the billing client for the donation SKUs and adds the donate page when they come. */
    private void loadDonateSkus() {
        // Each call builds a new client and stores it in the shared field, replacing any earlier
        // one.
        Downtubepro.mBillingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

                    }
                })
                .build();
        Downtubepro.mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any setup result other than OK stops here, and then no donate page is added.
                if (responseCode != BillingClient.BillingResponse.OK)
                    return;
                // The SKU ids come from the donate_skus array resource and are queried as
                // subscriptions.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList(getResources().getStringArray(R.array.donate_skus)))
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                Downtubepro.mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // The shared list is cleared before it is refilled, so a repeated response
                        // does not duplicate entries. It is filled before the donate page is
                        // added.
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                            Downtubepro.donateSkuList.clear();
                            Downtubepro.donateSkuList.addAll(skuDetailsList);
                            fragmentAdapter.addFragment(new DonateFragment());
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /** Loads the first trending page off the main thread, then adds the pages. */
    private class TrendingTask extends AsyncTask<Void, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(Void... voids) {
            // This blocking network call runs on the background thread. YoutubeModule returns an
            // empty list when the request fails, never null, so the addAll below needs no null
            // check.
            return Downtubepro.youtubeModule.getTrendingRequest();
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            // The videos go into the shared list before TrendingFragment is created. Even an empty
            // result still adds all three pages.
            Downtubepro.youtubeModule.getTrending().addAll(videos);
            historyFragment = new HistoryFragment();
            // The order of the addFragment calls sets the page order: trending, downloads,
            // history, and later donate.
            fragmentAdapter.addFragment(new TrendingFragment());
            fragmentAdapter.addFragment(new DownloadedFragment());
            fragmentAdapter.addFragment(historyFragment);
            // Billing starts only after the trending page has loaded, so the donate page can only
            // land after the other three.
            loadDonateSkus();
        }
    }
}
