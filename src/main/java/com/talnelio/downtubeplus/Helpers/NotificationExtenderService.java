/*
 * Handles each incoming OneSignal push: it records any offered update package in the app-wide
 * Downtubepro fields, then displays the notification itself with changed settings.
 */
package com.talnelio.downtubeplus.Helpers;

import android.support.v4.app.NotificationCompat;

import com.onesignal.OSNotificationReceivedResult;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;

public class NotificationExtenderService extends com.onesignal.NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // A push whose additional data names a new package raises the update prompt.
        if (receivedResult.payload.additionalData != null && receivedResult.payload.additionalData.has("newPackageName")) {
            Downtubepro.newPackageName = receivedResult.payload.additionalData.optString("newPackageName");
            Downtubepro.updateAvailable = true;
        }

        OverrideSettings overrideSettings = new OverrideSettings();
        // The extender keeps the notification in the shade after it is tapped and swaps in the
        // app's status-bar icon.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                return builder.setAutoCancel(false)
                        .setSmallIcon(R.drawable.ic_stat_name);

            }
        };

        // Posts the notification with the extender applied; the method then returns false.
        displayNotification(overrideSettings);

        return false;
    }
}
