/*
 * Tests NotificationExtenderService on OneSignal pushes. A push carrying newPackageName in its
 * data sets Downtubepro.updateAvailable and newPackageName, and MainActivity then reads these to
 * start UpdateActivity. push builds the receive intent a push service sends and lets
 * GcmBroadcastReceiver turn it into a service start. It then runs that service under Robolectric
 * until one notification is posted.
 */
package com.talnelio.downtubeplus.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.GcmBroadcastReceiver;
import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Activities.UpdateActivity;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderServiceTest {

    @Before
    public void noUpdate() {
        // Both statics are reset before each test, because the second test asserts that they are
        // left untouched.
        Downtubepro.updateAvailable = false;
        Downtubepro.newPackageName = null;
    }

    /** Hands a push to the OneSignal SDK as the push service would, and returns what it posts. */
    private List<Notification> push(JSONObject data) throws Exception {
        // The "custom" extra carries a fresh UUID under "i" as the push's id and the test's data
        // under "a", next to the alert, title and priority extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("custom", new JSONObject().put("i", UUID.randomUUID().toString()).put("a", data).toString())
                .putExtra("alert", "A new version is out").putExtra("title", "Downtube Plus").putExtra("pri", "10");
        new GcmBroadcastReceiver().onReceive(Downtubepro.CTX, push);
        // The receiver only starts a service, so that intent is taken from the shadow application
        // and run directly.
        Intent service = shadowOf((Application) Downtubepro.CTX).getNextStartedService();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(NotificationExtenderService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) Downtubepro.CTX.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service may post from background work, so the looper is pumped until exactly one
        // notification appears.
        TestSupport.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aPushNamingANewPackageIsShownAndRaisesTheUpdatePrompt() throws Exception {
        Notification notification = push(new JSONObject().put("newPackageName", "com.example.next")).get(0);
        // FLAG_AUTO_CANCEL is clear, so tapping the notification does not dismiss it.
        assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // The small icon is the app's own status drawable.
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        assertTrue(Downtubepro.updateAvailable);
        assertEquals("com.example.next", Downtubepro.newPackageName);

        // Zero pages are awaited, because only the launch matters here, not the pager contents.
        MainActivity main = TestSupport.startMain(0);
        // MainActivity starts UpdateActivity as soon as it launches when the flag is set.
        assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushWithoutOneLeavesTheFlagAlone() throws Exception {
        // A payload without newPackageName still posts a notification, but both statics stay as
        // they were reset.
        push(new JSONObject().put("topic", "news"));
        assertFalse(Downtubepro.updateAvailable);
        assertNull(Downtubepro.newPackageName);
    }
}
