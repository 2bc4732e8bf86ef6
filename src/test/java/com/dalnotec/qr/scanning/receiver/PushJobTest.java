/*
 * Sends push broadcasts straight to JGReceiverSI and checks the notifications it posts. Each url
 * value picks a button text, an icon and a notification id, and the content intent opens
 * MainActivity with the url in its "intent" extra. A haotudata payload loads a cover image from
 * the BackendServer and posts under id 10. The helpers push(), awaitContent() and icon() share the
 * application and NotificationManager fields. Malformed payloads post nothing, and
 * NOTIFICATION_OPENED starts MainActivity directly.
 */
package com.dalnotec.qr.scanning.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.ui.MainActivity;
import com.dalnotec.qr.scanning.ui.home.DeepClearActivitySI;
import com.dalnotec.qr.scanning.util.MmkvUtilSI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import host.HostRunner;

/** The push service's broadcasts reach the receiver the manifest registers. */
@RunWith(HostRunner.class)
public class PushJobTest {
    /**
     * The JSON is left open on purpose: callers append "}" or further fields. The haotudata value
     * is itself a JSON string, so its quotes are escaped twice.
     */
    static final String COVER = "{\"haotudata\":\"{\\\"video_cover\\\":\\\"cover.png\\\"}\"";
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    void push(String action, String extra) {
        // The explicit class name delivers the broadcast to the receiver without relying on action
        // matching. The four extras carry message id, title, text and the JSON payload.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).setClassName(app, JGReceiverSI.class.getName())
                .putExtra("cn.jpush.android.MSG_ID", "m1").putExtra("cn.jpush.android.TITLE", "Title")
                .putExtra("cn.jpush.android.MESSAGE", "Text").putExtra("cn.jpush.android.EXTRA", extra));
        // Idling runs onReceive and anything it posts to the main looper before push() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide loads the cover on its own threads and posts the result to the main looper. */
    View awaitContent(int id) throws InterruptedException {
        // This polls up to 200 times, 50 ms apart, for roughly 10 s in all. If the notification
        // never appears, the next line throws a NullPointerException instead of failing an
        // assertion.
        for (int i = 0; i < 200 && shadowOf(nm).getNotification(id) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The RemoteViews are inflated into a throwaway FrameLayout so their child views can be
        // queried.
        return shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    int icon(View v) {
        // This returns the resource id the icon's drawable was created from, which is compared
        // with mipmap ids.
        return shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messagesPostNotificationsThatOpenMain() throws Exception {
        push("RECEIVE_MESSAGE", "{\"url\":\"clear\"}");
        // The url "clear" posts under id 12.
        View v = awaitContent(12);
        assertEquals("立即清理", ((TextView) v.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals(R.mipmap.smzj_jpush_desspscan, icon(v));
        // Sending the content intent should start MainActivity with the url as the "intent" extra.
        shadowOf(nm).getNotification(12).contentIntent.send();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("clear", next.getStringExtra("intent"));

        BackendServer.start();
        // With the server running, the cover loads and the notification appears under id 10.
        push("RECEIVE_MESSAGE", COVER + "}");
        v = awaitContent(10);
        Bitmap cover = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.icon)).getDrawable()).getBitmap();
        // The centre pixel of the loaded bitmap is compared with a fixed ARGB value.
        assertEquals(0xfff57c00, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));
        // Clicking ll_a starts an activity that carries the raw haotudata JSON string.
        v.findViewById(R.id.ll_a).performClick();
        assertEquals("{\"video_cover\":\"cover.png\"}", shadowOf(app).getNextStartedActivity().getStringExtra("haotudata"));
        // Posting id 10 must not change notification 12: its intent still carries only "clear" and
        // no haotudata.
        shadowOf(nm).getNotification(12).contentIntent.send(); // still its own action alone
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("clear", next.getStringExtra("intent"));
        assertNull(next.getStringExtra("haotudata"));

        // An opened notification posts nothing new and starts MainActivity at once. The "CleanUp"
        // url then makes MainActivity start DeepClearActivitySI.
        push("NOTIFICATION_OPENED", "{\"url\":\"CleanUp\",\"haotudata\":\"h\"}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("h", next.getStringExtra("haotudata"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(DeepClearActivitySI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void actionIdsCycleAndUnknownActionsKeepTheLayout() throws Exception {
        // With the stored counter at 1000, the next "cool" notification gets id 1001.
        MmkvUtilSI.setInt("notifi_action_id", 1000);
        push("RECEIVE_MESSAGE", "{\"url\":\"cool\"}");
        assertEquals(R.mipmap.smzj_jpush_cool, icon(awaitContent(1001)));
        // An unknown url falls back to id 12, the default button text and the app logo.
        push("RECEIVE_MESSAGE", "{\"url\":\"other\"}");
        View v = awaitContent(12);
        assertEquals("立即查看", ((TextView) v.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals(R.mipmap.smzj_trans_logo, icon(v));
        // Two notifications are present: 1001 and 12.
        assertEquals(2, shadowOf(nm).size());
    }

    @Test
    public void haotudataWinsAndBadPayloadsPostNothing() throws Exception {
        BackendServer.start();
        // Broken JSON, a haotudata value that is not JSON and an empty extra each post nothing.
        push("RECEIVE_MESSAGE", "{bad");
        push("RECEIVE_MESSAGE", "{\"haotudata\":\"not json\"}");
        push("RECEIVE_MESSAGE", "");
        // When haotudata and url appear together, haotudata wins: only id 10 is posted, giving a
        // count of 1.
        push("RECEIVE_MESSAGE", COVER + ",\"url\":\"clear\"}");
        awaitContent(10);
        assertEquals(1, shadowOf(nm).size());
    }
}
