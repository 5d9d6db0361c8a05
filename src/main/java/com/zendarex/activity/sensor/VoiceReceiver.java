/*
 * Forwards a voice-search broadcast to the SearchActivity passed in. When the action equals
 * VOICE_ACTION, it reads the "key_word" extra and calls doSearch with it and "1".
 */
package com.zendarex.activity.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendarex.activity.ui.SearchActivity;

public class VoiceReceiver extends BroadcastReceiver {

    public final static String VOICE_ACTION = "com.zendarex.activity.ui.SearchActivity.VoiceReceiver";

    private SearchActivity mContext;

    public VoiceReceiver(SearchActivity context) {
        mContext = context;
    }

    public void onReceive(Context context, Intent intent) {
        // Only intents carrying VOICE_ACTION start a search; other actions are ignored.
        if (intent.getAction().equals(VOICE_ACTION)) {
            String key = intent.getStringExtra("key_word");
            mContext.doSearch(key, "1");
        }
    }

}
