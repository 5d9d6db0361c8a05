/*
 * Shows a one-time full-screen guide image over an activity and remembers in preferences that it
 * was seen. setLeadingView adds a plain View, with the image as its background, as an application
 * window sized to the screen. Tapping the view calls removeLeadingView, which releases the
 * background, removes the window and stores true under the key, so later setLeadingView calls with
 * that key do nothing.
 */
package com.zendarex.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zendarex.base.App;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.PreferenceUtils;

public class LeadingViewManager {

    private WindowManager mWindowManager;
    /**
     * Created on the first getInstance call; getInstance is not synchronized.
     */
    public static LeadingViewManager leadingViewManager = null;

    public static LeadingViewManager getInstance() {
        if (leadingViewManager == null) {
            leadingViewManager = new LeadingViewManager();
        }
        return leadingViewManager;
    }

    /**
     * Uses the application context's window manager to remove the overlay; the overlay itself is
     * added through the showing activity's window manager.
     */
    private LeadingViewManager() {
        mWindowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns at once if the preference for key is already true. Errors while building or adding
     * the window are printed and swallowed, so in practice this method does not throw despite its
     * throws clause.
     */
    public void setLeadingView(final Activity context, int resId, final String key) throws Exception{
        if(!PreferenceUtils.getBoolPreference(key, context)){

            try {
                final View view = new View(context);
                view.setBackgroundResource(resId);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // TYPE_APPLICATION binds the window to the activity, so no overlay permission is
                // needed. If addView throws, the exception is caught below and no guide is shown.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // Not focusable, so key input stays with the activity underneath, while taps on
                // the view still reach its click listener.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.RGBA_8888;

                params.gravity = Gravity.BOTTOM;
                // Width and height are the screen size reported by DeviceParameter, truncated to
                // int.
                params.width=(int) DeviceParameter.getScreenWidth();
                params.height=(int) DeviceParameter.getScreenHeight();

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            removeLeadingView(view, key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                context.getWindowManager().addView(view, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null view is ignored. The drawable callback and background are cleared before the window
     * is removed. The preference is saved only after removeView returns, so if removal throws, the
     * guide stays eligible to show again.
     */
    public void removeLeadingView(View view, String key) throws Exception{
        if(view!=null){
            view.getBackground().setCallback(null);
            view.setBackgroundDrawable(null);
            mWindowManager.removeView(view);
            PreferenceUtils.saveBoolPreference(key, true, App.getInstance());
        }
    }

}
