/*
 * Shows the user agreement screen: onCreate reads the "intent_name" extra into type, hides the
 * next button and sets the agreement title. getCenterView picks the night or day layout by the
 * inherited isNightMode flag, and no bottom view is supplied.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;

import com.zendarex.activity.R;

public class ProtocolActivity extends MActivity {

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("intent_name");
        hideNextBtn();
        setTitle(R.string.user_agreement);
    }

    @Override
    protected View getCenterView() {
        View centerView = null;
        if (isNightMode) {
            centerView = inflater.inflate(R.layout.protocal_layout_night, null);
        } else {
            centerView = inflater.inflate(R.layout.protocal_layout, null);
        }

        return centerView;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void next() {

    }

}
