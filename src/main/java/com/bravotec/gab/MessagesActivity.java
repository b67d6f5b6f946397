/*
 * Shows a chat screen where the user types short messages and sees them alongside incoming ones in
 * a list. onCreate builds the list adapter and a GabManager that reports back to this activity;
 * onResume starts the manager's connection and onPause stops it, so the connection runs only while
 * the screen is in the foreground. Text the user sends is checked, handed to the manager and added
 * straight to the adapter, while messages arriving through GotMessageCallbackEvent are posted to
 * the UI thread before being added. Screen views and each outgoing and incoming message are
 * reported to Google Analytics through trackers created on first use.
 */
package com.bravotec.gab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MessagesActivity extends Activity implements GabManagerEvents {


    public static int GENERAL_TRACKER = 0;
    private static final String PROPERTY_ID = "UA-XXXXXXX-X";

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache of trackers keyed by name, filled by getTracker so each kind is built at most once per
     * activity instance.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName,Tracker>();

    private EditText txtGossip;
    private GabManager gabManager;
    private ListView messagesList;
    private GabMessagesAdapter adapter;
    private ShareActionProvider mShareActionProvider;
    private int rnd;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Random value from 0 to 49, drawn anew on each onCreate.
        rnd = new Random().nextInt(50);
	    setContentView(R.layout.activity_messages);
	    txtGossip = findViewById(R.id.txtStatus);

        ArrayList<GMessage> messages = new ArrayList<GMessage>();
        // The adapter starts with an empty list, and both own and incoming messages are appended
        // through it.
        adapter = new GabMessagesAdapter(this, messages);
        messagesList = findViewById(R.id.listMessages);
        messagesList.setAdapter(adapter);

        // The manager gets the application context and this activity as the receiver of its
        // GotMessageCallbackEvent calls.
        gabManager = new GabManager(getApplicationContext(), this);

        txtGossip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Send action triggers a send, and returning false for other
                // actions leaves them to the text field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    attemptToSendGossip();
                    handled = true;
                }
                return handled;
            }
        });

        messagesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
            public void onScrollStateChanged(AbsListView parent, int scrollState)
            {
                // The keyboard is hidden only when the list is flung, not during a slow touch
                // scroll.
                if(AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState){
                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtGossip.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        gabManager = null;
        messagesList = null;
        adapter = null;
        txtGossip = null;
        mShareActionProvider = null;

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one, not the
        // one that first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get tracker.
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.setScreenName("Messages");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // Runs on every resume and is paired with stopConnection in onPause, so each start has a
        // matching stop.
        startConnection();
    }

    @Override
    protected void onPause() {
        stopConnection();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.activity_messages, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) item.getActionProvider();
        // A plain-text ACTION_SEND intent carrying the sharing_text string, so the provider offers
        // apps that accept shared text.
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_text));
        myIntent.setType("text/plain");
        mShareActionProvider.setShareIntent(myIntent);

	    return true;
    }

    private void startConnection() {
        gabManager.start();
    }

    private void stopConnection() {
        gabManager.stop();
    }

    public void attemptToSendGossip() {

        txtGossip.setError(null);
        String gossipMsg = txtGossip.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid gossip.
        if (TextUtils.isEmpty(gossipMsg)) {
            txtGossip.setError(getString(R.string.error_gossip_required));
            focusView = txtGossip;
            cancel = true;
        } else if (gossipMsg.length() > 140) {
            txtGossip.setError(getString(R.string.error_gossip_too_long));
            focusView = txtGossip;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt send and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            gabManager.sendMessage(gossipMsg);

            // just to fast update this own message
            txtGossip.setEnabled(true);
            // Clearing the field and adding the message marked as own shows it at once, without
            // waiting for anything from the manager.
            txtGossip.setText("");
            GMessage msg = new GMessage();
            msg.ownMessage = true;
            msg.message = gossipMsg;
            adapter.add(msg);

            // Get tracker.
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("messages")
                    .setAction("outgoing")
                    .build());
        }

    }

    /**
     * Being synchronized makes the check-and-create on mTrackers atomic, so concurrent callers get
     * the same tracker per name.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {

    	if (!mTrackers.containsKey(trackerId)) {

    		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    		Tracker tracker;
    		
    		// APP_TRACKER is built from PROPERTY_ID, while every other name, GLOBAL_TRACKER and
    		// ECOMMERCE_TRACKER alike, gets its own tracker from the global_tracker XML config.
    		if (trackerId == TrackerName.APP_TRACKER){
    			tracker = analytics.newTracker(PROPERTY_ID);
    		}else{
    			tracker = analytics.newTracker(R.xml.global_tracker);
    		}
    		mTrackers.put(trackerId, tracker);
		}
	    return mTrackers.get(trackerId);
	}

    @Override
    public void GotMessageCallbackEvent(final GMessage msg) {
        final GabMessagesAdapter adpt = adapter;

        // The adapter is only changed on the UI thread, so the add is posted there instead of
        // running on the thread that delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adpt.add(msg);
            }
        });

        // Get tracker.
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        // The event is sent right away from the calling thread and does not wait for the posted
        // list update.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("messages")
                .setAction("income")
                .build());
    }
}
