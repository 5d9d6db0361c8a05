/*
 * Looks up the cover screen's three views from the given activity once, at construction, and keeps
 * them beside plain state that other code fills in: whether an advert is present or was tapped, a
 * key and directory name with defaults, a cover file name, a redirect id and a link. Callers reach
 * the views through getters and the state through setters; nothing here reads or acts on that
 * state itself.
 */
package com.zendarex.activity.act;

import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.CoverPageActivity;
import com.zendarex.activity.widget.MyImageView;

public class CoverAct
{
    private CoverPageActivity context;

    private MyImageView mCoverView;

    private ImageView skipAd;

    private ImageView first_icon;

    private boolean haveAdv;

    private boolean clickAdv;

    /**
     * Defaults for the key and directory; setKey and setpDir replace them, while the other strings
     * start null until set.
     */
    private String key = "cover_key2";

    private String pDir = "cover_dir2";

    private String coverName;

    private String redirect_id;

    private String news_link;

    /**
     * Must run after the activity has set its content view; findViewById returns null for ids it
     * cannot find, and the getters would hand that null on.
     */
    public CoverAct(CoverPageActivity context)
    {
        this.context = context;
        mCoverView = (MyImageView)context.findViewById(R.id.cover);

        skipAd = (ImageView)context.findViewById(R.id.skip_ad);

        first_icon = (ImageView)context.findViewById(R.id.first_icon);
    }

    public ImageView getFirst_icon()
    {
        return first_icon;
    }

    public ImageView getSkipAd()
    {
        return skipAd;
    }

    public CoverPageActivity getContext()
    {
        return context;
    }

    public MyImageView getmCoverView()
    {
        return mCoverView;
    }

    public boolean isHaveAdv()
    {
        return haveAdv;
    }

    public void setHaveAdv(boolean haveAdv)
    {
        this.haveAdv = haveAdv;
    }

    public boolean isClickAdv()
    {
        return clickAdv;
    }

    public void setClickAdv(boolean clickAdv)
    {
        this.clickAdv = clickAdv;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getpDir()
    {
        return pDir;
    }

    public String getCoverName()
    {
        return coverName;
    }

    public void setCoverName(String coverName)
    {
        this.coverName = coverName;
    }

    public void setpDir(String pDir)
    {
        this.pDir = pDir;
    }

    public String getRedirect_id()
    {
        return redirect_id;
    }

    public void setRedirect_id(String redirect_id)
    {
        this.redirect_id = redirect_id;
    }

    public String getNews_link()
    {
        return news_link;
    }

    public void setNews_link(String news_link)
    {
        this.news_link = news_link;
    }

}
