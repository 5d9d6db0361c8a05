/*
 * Holds the feedback screen's views, looked up from the activity in the constructor, plus two
 * strings, the feedback text and the contact, that callers store and read back through setters and
 * getters. Nothing here copies text between the views and those strings.
 */
package com.zendarex.activity.act;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.FeedbackActivity;

public class FeedBackAct
{

    private ImageView mBackView;

    private AutoCompleteTextView mFeedContent;

    private EditText mContactView;

    private ImageView submitView;

    private FeedbackActivity context;

    private TextView mRemainCount;

    /**
     * Filled only by setFeed and setContact; both stay null until set and do not follow edits in
     * the text fields.
     */
    private String feed;

    private String contact;

    public String getFeed()
    {
        return feed;
    }

    public void setFeed(String feed)
    {
        this.feed = feed;
    }

    public String getContact()
    {
        return contact;
    }

    public void setContact(String contact)
    {
        this.contact = contact;
    }

    public ImageView getmBackView()
    {
        return mBackView;
    }

    public AutoCompleteTextView getmFeedContent()
    {
        return mFeedContent;
    }

    public EditText getmContactView()
    {
        return mContactView;
    }

    public FeedbackActivity getContext()
    {
        return context;
    }

    public ImageView getSubmitView()
    {
        return submitView;
    }

    public TextView getRemainCount()
    {
        return mRemainCount;
    }

    /**
     * Run after the activity's content view is set: each lookup returns null if its id is missing,
     * and a view of another type fails its cast.
     */
    public FeedBackAct(FeedbackActivity context)
    {
        this.context = context;
        mBackView = (ImageView)context.findViewById(R.id.back);

        mFeedContent = (AutoCompleteTextView)context.findViewById(R.id.messageEt);

        mContactView = (EditText)context.findViewById(R.id.contactEt);

        submitView = (ImageView)context.findViewById(R.id.commit);

        mRemainCount = (TextView)context.findViewById(R.id.remain_count);

    }
}
