/*
 * Shows the about screen. The center content comes from about_layout, there is no bottom view, and
 * next does nothing. The next button is hidden, and a label shows the running app's version name.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.utils.CommonUtils;

public class AboutActivity extends MActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because findViewById can only find text_version once the
        // content holding it is attached.
        initViews();
    }

    private void initViews() {
        hideNextBtn();
        setTitle(R.string.text_setting_about);
        String versionName = CommonUtils.getCurrentVersionName();
        TextView version = (TextView) findViewById(R.id.text_version);
        version.setText("版本号:  v" + versionName);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.about_layout, null);
    }

    @Override
    protected void next() {
    }

}
