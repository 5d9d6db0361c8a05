/*
 * Shows one image loaded from the URL in its arguments inside a day or night layout. The host
 * activity must implement WebImageView.WebImageViewTouchListener, which is handed to the image
 * view. onAppear loads the image again, and onDestroyView releases it and clears isCreated, so
 * callers can check isCreated before calling onAppear.
 */
package com.zendarex.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.PictureAppearListener;
import com.zendarex.activity.widget.WebImageView;
import com.zendarex.base.App;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.MLog;

/**
 * 新闻详细页具体每一页中图片处理Fragment
 */
public class PictureDetailFragment extends BaseFragment implements PictureAppearListener, WebImageView.LoadListener {

    /**
     * Argument key holding the image URL read in onCreateView.
     */
    public static final String ARGUMENT_IMAGE_URL = "image_url";

    private LayoutInflater inflate;

    private RelativeLayout view;

    private int position;

    private Activity activity;

    private WebImageView webImageView;

    private WebImageView.WebImageViewTouchListener listener;

    private boolean isCreated;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try {
            // Fails at attach time with a clear message if the host lacks the listener interface.
            listener = (WebImageView.WebImageViewTouchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement WebImageViewTouchListener");
        }
    }

    /**
     * 视图是否已创建
     */
    public boolean isCreated() {
        return isCreated;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the view as built; onDestroyView resets it.
        isCreated = true;
        inflate = LayoutInflater.from(activity);

        if (StyleManager.getInstance().isNightMode()) {
            view = (RelativeLayout) inflate.inflate(R.layout.layout_picture_fragment_night, null);
        } else {
            view = (RelativeLayout) inflate.inflate(R.layout.layout_picture_fragment, null);
        }

        webImageView = new WebImageView(activity, getArguments().getString(ARGUMENT_IMAGE_URL), listener);

        if (StyleManager.getInstance().isNightMode()) {
            webImageView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.night_pic_bg_color));
        }

        webImageView.loadImage();
        view.addView(webImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Position is only used in log output.
        position = getArguments().getInt("pos");
        webImageView.setLoadListener(this);
        return view;
    }

    @Override
    public void onAppear() {
        MLog.i("fragment onFling position=" + position);
        // Loads again each time this page comes into view.
        webImageView.loadImage();// 再次加载
    }

    @Override
    public void onSuccess(Bitmap bitmap) {

    }

    @Override
    public void onFail(String url) {
        MLog.i("onFail  url=" + url);
    }

    @Override
    public void onLoading(int progress) {
    }

    @Override
    public void getData() {

    }

    @Override
    public void onDestroyView() {
        MLog.i("destroy fragment position=" + position);
        if (webImageView != null) {
            // 释放图片内容
            webImageView.releaseResource();
            // Nulled after release so the null check skips a second release.
            webImageView = null;
        }
        isCreated = false;
        super.onDestroyView();
    }

    @Override
    public void OnStyleChange() {

    }

}
