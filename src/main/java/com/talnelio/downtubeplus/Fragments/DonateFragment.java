/*
 * Shows the donation products from Downtubepro.donateSkuList in a three-column grid and starts a
 * purchase when one is tapped. onCreate builds the adapter over that shared list. onViewCreated
 * attaches the adapter and a touch listener, and a tap turns the row's adapter position back into
 * an index into the same list before calling donate. donate then replaces the shared billing
 * client, connects it, and launches the billing flow only after setup reports success.
 */
package com.talnelio.downtubeplus.Fragments;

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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.talnelio.downtubeplus.Adapters.SkusAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;

import java.util.List;

public class DonateFragment extends Fragment {

    private RecyclerView donationRecV;
    private SkusAdapter adapter;


    /**
     * Creates a fresh client on every call and stores it in the static Downtubepro.mBillingClient,
     * replacing any client already held there. Connecting is asynchronous, so the billing flow
     * cannot be launched here and is started from the setup callback instead.
     */
    private void donate(final SkuDetails skuDetails) {

        Downtubepro.mBillingClient = BillingClient.newBuilder(getActivity())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

                    }
                })
                .build();

        Downtubepro.mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any response other than OK ends the attempt with nothing shown. The product is
                // launched as a subscription, keyed by its SKU string.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.

                    BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
                            .setType(BillingClient.SkuType.SUBS)
                            .setSku(skuDetails.getSku());

                    Downtubepro.mBillingClient.launchBillingFlow(getActivity(), flowParamsBuilder.build());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter reads the shared list directly, and the tap handler indexes that same list,
        // so both see the items in the same order.
        adapter = new SkusAdapter(getActivity(),R.layout.sku_item_2_layout,Downtubepro.donateSkuList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        donationRecV = (RecyclerView) view.findViewById(R.id.videosRecV);

        // Three columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);

        donationRecV.setAdapter(adapter);
        donationRecV.setHasFixedSize(true);
        donationRecV.setNestedScrollingEnabled(false);
        donationRecV.setLayoutManager(layoutManager);

        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return true;
            }
        });

        donationRecV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(),e.getY());
                // The detector returns true only when a single tap ends, so scrolls and flings
                // fall through to the RecyclerView. A touch on empty space has no child and is
                // ignored.
                if(child!=null&&detector.onTouchEvent(e))
                {
                    int position = rv.getChildAdapterPosition(child);
                    // A row that is being laid out again has no position yet.
                    if(position==RecyclerView.NO_POSITION) return false;

                    SkuDetails skuDetails = Downtubepro.donateSkuList.get(position);

                    donate(skuDetails);

                    // Returning true consumes the tap so the RecyclerView does not also handle it.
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
