/*
 * Feeds push messages into `FirebaseMessagingService` and follows the resulting notification. The
 * message data's title and content become the notification's title and text. Tapping it starts
 * `MainActivity`, which forwards the `flatId` to `FlatActivity`, and that screen loads the listing
 * from the backend.
 */
package com.lantavel.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void pushMessageNotificationOpensListing() throws Exception {
        // Two pushes arrive before the tap: the notification opens the newer listing.
        push("Older flat", flat("Older flat"));
        // Both pushes land on notification 0, which shows the newer text, so the later push
        // replaces the earlier one.
        push("Harbour view", flat("Harbour view"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Your home was approved!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Harbour view", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent records the activity start on the application's shadow.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // `MainActivity` opens `FlatActivity` immediately on start when given the tap intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FlatActivity.class.getName(), open.getComponent().getClassName());
        FlatActivity flat = Robolectric.buildActivity(FlatActivity.class, open).setup().get();
        TextView title = flat.findViewById(R.id.tv_flat_title);
        // The title arrives from the backend asynchronously, so the test waits for it to be
        // filled.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Harbour view", title.getText().toString());
    }

    private static String flat(String title) throws Exception {
        // The availability is set to the current time; the regex keeps only the `objectId` value
        // from the raw JSON response.
        return backend("POST", "data/flats", "{\"title\":\"" + title + "\",\"price\":9000,\"approved\":true,\"latitude\":22.28,\"longitude\":114.15,\"availability\":" + System.currentTimeMillis() + "}")
                .replaceAll(".*\"objectId\":\"([^\"]+)\".*", "$1");
    }

    private static void push(String content, String flatId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Your home was approved!");
        data.put("content", content);
        data.put("flatId", flatId);
        // The map becomes the message's data payload, which the service reads for the title,
        // content and `flatId`.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }
}
