/*
 * Callback pair for receivers of pause and resume events.
 */
package com.zendarex.activity.listener;

public interface LifeCycleChangeListener {
    public void onPause();
    
    public void onResume();
}
