/*
 * Lists GMessages in Android's built-in one-line row, setting each row's text itself and aligning
 * it by sender.
 */
package com.bravotec.gab;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GabMessagesAdapter extends ArrayAdapter<GMessage> {

    public GabMessagesAdapter(Context context, ArrayList<GMessage> messages) {
        super(context, android.R.layout.simple_list_item_1, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super reuses convertView or inflates simple_list_item_1, whose root is a TextView, so
        // the cast holds; the text super set is replaced below.
        TextView row = (TextView) super.getView(position, convertView, parent);
        GMessage msg = getItem(position);
        row.setText(msg.message);
        // The user's own messages stand on the right.
        row.setGravity(Gravity.CENTER_VERTICAL | (msg.ownMessage ? Gravity.END : Gravity.START));
        return row;
    }
}
