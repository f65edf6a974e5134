/*
 * Shows an update prompt with two tappable texts. One closes the screen, opens the store listing
 * for the package name held in Downtubepro.newPackageName, and clears the shared
 * Downtubepro.updateAvailable flag. The other only closes the screen.
 */
package com.talnelio.downtubeplus.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;

public class UpdateActivity extends Activity {

    /**
     * Tries the market: scheme first, so an installed store app handles the link. If no activity
     * can take that intent, it falls back to the web page on play.google.com for the same package
     * id.
     */
    private void launchMarket(String appName) {
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
        // FLAG_ACTIVITY_NO_HISTORY keeps the store screen out of the history stack once the user
        // leaves it.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // The fallback intent carries no flags. If nothing handles it either, the
            // ActivityNotFoundException from this call is not caught here.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.update_dialog_layout);
            TextView rateThisTextView = (TextView) findViewById(R.id.rateThisAppTxtV);
            TextView remindMeTextView = (TextView) findViewById(R.id.remindMeLaterTxtV);
            rateThisTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks this activity to close, so starting the store afterwards
                    // still works. The flag is cleared after the launch, so if the launch throws,
                    // updateAvailable stays true.
                    finish();
                    launchMarket(Downtubepro.newPackageName);
                    Downtubepro.updateAvailable = false;
                }
            });
            remindMeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
