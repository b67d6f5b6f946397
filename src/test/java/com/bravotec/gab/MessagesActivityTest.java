/*
 * Robolectric tests for MessagesActivity, started through the launcher intent and brought to
 * resumed before each test. They check gossip validation, the fixed share intent, that flinging
 * the list hides the keyboard, and a full exchange with a local ServerSocket acting as the gab
 * server. The chat test expects the app to reach this machine at gab_port, and reads the analytics
 * hits the Tracker stub logs under the GoogleAnalytics tag.
 */
package com.bravotec.gab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ActivityChooserModel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    private ActivityController<MessagesActivity> controller;
    private MessagesActivity activity;
    private EditText field;
    private ListView list;

    @Before
    public void startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bravotec.gab");
        // Fails if the launcher entry no longer names MessagesActivity.
        assertEquals(MessagesActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, resume and visible, so every test begins with the activity
        // resumed.
        controller = Robolectric.buildActivity(MessagesActivity.class, launch).setup();
        activity = controller.get();
        field = activity.findViewById(R.id.txtStatus);
        list = activity.findViewById(R.id.listMessages);
    }

    /**
     * Presses the send key on the field, as the soft keyboard would.
     */
    private void send(String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void invalidGossipShowsItsErrorAndAddsNothing() {
        send("");
        assertEquals(activity.getString(R.string.error_gossip_required), field.getError().toString());
        // A gossip of 141 characters must be rejected as too long.
        send("a".repeat(141));
        assertEquals(activity.getString(R.string.error_gossip_too_long), field.getError().toString());
        // Neither rejected gossip reached the list.
        assertEquals(0, list.getCount());
    }

    @Test
    public void shareItemSharesTheFixedText() {
        // Set by the menu's ShareActionProvider.
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
                .getIntent();
        // Joined into one string so that a mismatch shows action, type and text together.
        assertEquals(Intent.ACTION_SEND + " text/plain " + activity.getString(R.string.sharing_text),
                share.getAction() + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void flingHidesTheKeyboard() {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        imm.showSoftInput(field, 0);
        // The velocity is arbitrary; any fling should hide the keyboard.
        list.fling(1000);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void chatsThroughTheServerWhileResumedAndTracksHits() throws Exception {
        // Paused first so that the server is listening before resume makes the app connect.
        controller.pause();
        try (ServerSocket server = new ServerSocket(activity.getResources().getInteger(R.integer.gab_port))) {
            // Bounds accept to five seconds, so a missing connection fails the test instead of
            // hanging it.
            server.setSoTimeout(5000);
            controller.resume();
            Socket client = server.accept();
            client.setSoTimeout(5000);
            client.getOutputStream().write("hi\n".getBytes(UTF_8));
            // Polls for up to about five seconds: the line arrives on the reader thread, and the
            // list only changes when Robolectric runs the main looper.
            for (int i = 0; i < 500 && list.getCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            GMessage other = (GMessage) list.getItemAtPosition(0);
            assertTrue(!other.ownMessage && other.message.equals("hi"));
            // An empty send must add nothing and write nothing, since the read below expects
            // exactly the six bytes of hello and its newline.
            send("");
            send("hello");
            // Read right after the send, so the own message is added synchronously, unlike
            // incoming ones.
            GMessage own = (GMessage) list.getItemAtPosition(1);
            assertTrue(own.ownMessage && own.message.equals("hello") && field.getText().length() == 0);
            // Waits for the serial executor's write; the client's five-second timeout bounds the
            // wait.
            assertEquals("hello\n", new String(client.getInputStream().readNBytes(6), UTF_8));
            controller.pause();
            // -1 means the app closed its end of the connection on pause.
            assertEquals(-1, client.getInputStream().read());
        }
        String hits = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        // The AppViewBuilder hit records the screen, and income and outgoing are the event actions
        // expected for received and sent gossip.
        assertTrue(hits.contains("screen=Messages {type=AppViewBuilder}") && hits.contains("action=income")
                && hits.contains("action=outgoing"));
    }
}
