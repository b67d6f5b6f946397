/*
 * Keeps one TCP connection to the gab host and port read from resources. start opens a fresh
 * socket and reads it on a new thread, handing each UTF-8 line to the events as a GMessage.
 * sendMessage writes lines through AsyncTask's serial executor, and stop closes the socket. All
 * three share the socket field, so start must run before stop or sendMessage, which both use the
 * socket it created.
 */
package com.bravotec.gab;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The connection to the gab server, a line of UTF-8 text a gossip. */
public class GabManager {

    private final String host;
    private final int port;
    private final GabManagerEvents events;
    /**
     * Replaced on each start; a send queued earlier keeps the socket it captured.
     */
    private Socket socket;

    public GabManager(Context context, GabManagerEvents events) {
        host = context.getString(R.string.gab_host);
        port = context.getResources().getInteger(R.integer.gab_port);
        this.events = events;
    }

    public void start() {
        // stop closes it, even while connecting, which ends the reader.
        final Socket s = socket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(host, port));
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
                    // Ends when the server closes its side and readLine gives null; a close by
                    // stop makes readLine throw instead, which is logged below.
                    for (String line; (line = in.readLine()) != null; ) {
                        GMessage msg = new GMessage();
                        msg.message = line;
                        // Runs on this reader thread, not the main thread; the line arrives
                        // without its newline.
                        events.GotMessageCallbackEvent(msg);
                    }
                    s.close();
                } catch (IOException e) {
                    Log.w("GabManager", e.toString());
                }
            }
        }).start();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.w("GabManager", e.toString());
        }
    }

    public void sendMessage(final String text) {
        // Captured now, so a later start cannot redirect this queued send to a new socket.
        final Socket s = socket;
        // In order, off the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The newline is added because the reader on each side splits on lines; on
                    // failure the text is only logged and dropped.
                    s.getOutputStream().write((text + "\n").getBytes(UTF_8));
                } catch (IOException e) {
                    Log.w("GabManager", "gossip not sent: " + e);
                }
            }
        });
    }
}
