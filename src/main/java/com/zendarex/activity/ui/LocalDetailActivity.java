/*
 * Shows an institution detail page, with id, name and url taken from a VIEW deep link's query
 * parameters or from intent extras. A cached Institution2 read from disk fills the header at once,
 * and a LocalDetailFragment receives the url to render the body. NetTask3 with tag 15 then fetches
 * fresh about data, which bindData shows and writes back to the same cache path. A floating
 * subscribe button is shown on resume while the id is not subscribed; tapping it sends a tag 9
 * request, and bindData checks the state again. onNewIntent repeats the read, bind and fetch steps
 * so the activity can be reused for another institution.
 */
package com.zendarex.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.LocalDetailFragment;
import com.zendarex.activity.widget.FloatingWindow;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.Institution2;
import com.zendarex.entry.InstitutionAbout;
import com.zendarex.entry.Subscription;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class LocalDetailActivity extends MActivity implements IBindData3,
        View.OnClickListener {

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }


    // id keys the cache file path, the subscription lookup, the about request and the count
    // update.
    String id;
    String name;
    String likes;
    String logo;

    // This may hold only the part from '#' onward after getIntentData trims it.
    String url;
    private ImageView img_back, img_logo, img_about;
    private TextView tv_name, tv_likes;
    LocalDetailFragment web;
    private View title_lay, lay_logo;
    // about stays null until the cache or the network supplies it, and every reader checks for
    // null first.
    private Institution2 about;
    // path is set in bindDataToView and reused by bindData to save the fetched about object, so
    // binding must run before any tag 15 result arrives.
    String path;
    private FloatingWindow audioFloatWindow;
    private ImageView floatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MLog.i("LocalDetailActivity onCreate");
        super.onCreate(savedInstanceState);
        // The order matters: getIntentData must set id before binding and fetching, and initView
        // must find tv_name before setData writes to it.
        hideTitleView();
        getIntentData();
        initView();
        bindDataToView();
        doGetAboutData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.i("LocalDetailActivity onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntentData read the new extras instead of the ones
        // that first launched the activity.
        setIntent(intent);
        getIntentData();
        bindDataToView();
        doGetAboutData();
    }

    @Override
    protected void onResume() {
        MLog.i("LocalDetailActivity onResume");
        super.onResume();
        // onPause hides the floating button, so it is shown again here if the id is still
        // unsubscribed, including after changes made on other screens.
        checkSubscribed();
    }

    @Override
    protected void onDestroy() {
        ImageUtils.releaseImage(img_logo);
        ImageUtils.releaseImage(img_back);
        ImageUtils.releaseImage(img_about);
        super.onDestroy();
    }

    public void checkSubscribed() {
        boolean isSubscribed = SubscribeManager.getInstance().query(id);
        if (isSubscribed) {
            // 已订阅
            setFloatingWindowVisible(false);
        } else {
            // 未订阅
            setFloatingWindowVisible(true);
        }
    }

    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_about = (ImageView) findViewById(R.id.img_about);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_likes = (TextView) findViewById(R.id.tv_likes);
        title_lay = findViewById(R.id.title_lay);
        lay_logo = findViewById(R.id.lay_logo);

        img_back.setOnClickListener(this);
        img_logo.setOnClickListener(this);
        img_about.setOnClickListener(this);

    }

    // When about is null, only the name from the intent is shown and no count is recorded.
    private void setData() {
        if (about != null) {
            name = about.getName();
            likes = about.getLikes();
            logo = about.getLogo();
            tv_name.setText(name);
            tv_likes.setText("订阅量：" + likes);
            ImageUtils.loadBitmapOnlyWifi(logo, img_logo, false, 0);

            int count = 0;
            if (CheckUtils.isNoEmptyStr(likes)) {

                try {
                    // A value with a 万 suffix is scaled: "1.5万" becomes "1.5", and 1.5 × 10000
                    // gives a count of 15000; "320" parses straight to 320.
                    if (likes.contains("万")) {
                        likes = likes
                                .substring(0, likes.lastIndexOf("万"));
                        float s = Float.parseFloat(likes);
                        count = (int) (s * 10000);
                    } else {
                        count = Integer.parseInt(likes);
                    }
                } catch (Exception e) {

                }

            }
            MLog.show("count===================" + count);
            // The count is sent even when it stays 0 from empty or unparseable likes.
            DataCountsUtils.getInstance().updateCount(id,
                    DataCount.TYPE_GOV, count);
        } else {
            tv_name.setText(name);
        }
    }

    private void getIntentData() {
        try {
            String action = getIntent().getAction();
            // A VIEW action means a deep link, so the values come from the URI query and not from
            // extras.
            if ("android.intent.action.VIEW".equals(action)) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    id = uri.getQueryParameter("id");
                    name = uri.getQueryParameter("name");
                    url = uri.getQueryParameter("url");
                    StatisticUtils.setLaunchDb("FUJIANDAILY.GOV");
                }
            } else {
                id = getIntent().getStringExtra("institution_id");
                name = getIntent().getStringExtra("institution_name");
                url = getIntent().getStringExtra("institution_url");
            }
            MLog.show(id);
            MLog.show(name);
            MLog.show(url);
            if (CheckUtils.isNoEmptyStr(url)) {
                if (url.contains("http://") && url.contains("#")) {
                    url = url.substring(url.indexOf("#"));
                }
            }
            MLog.s("-----------------gov_url" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindDataToView() {
        // The cached object lets the header appear before the network answers; with no cache,
        // about is null and setData shows only the name.
        path = FileUtils.getInstitutionAboutFilePath(id);
        about = (Institution2) FileUtils.unserializeObject(path);
        setData();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        web = new LocalDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("institution_url", url);
        web.setArguments(bundle);
        // replace swaps in a new fragment for the new url, so repeated onNewIntent calls do not
        // stack fragments in the container.
        transaction.replace(R.id.my_l, web);
        transaction.commit();
    }

    /**
     * 获取机构简介
     */
    private void doGetAboutData() {
        // Tag 15 tells bindData to treat the result as an InstitutionAbout.
        new NetTask3(this, 15).execute(id);
    }

    @Override
    protected void back() {
        try {
            //订阅浮标消失
            setFloatingWindowVisible(false);
            // When isAppRunning reports false, HomeActivity is started before the base back()
            // runs, so a deep-link launch lands on the home screen.
            if (SystemManager.getInstance().isAppRunning()) {
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
        super.back();
    }

    @Override
    protected void next() {
        try {

            Intent intent1 = new Intent(
                    getApplicationContext(), LocalSet.class);
            // An empty Institution2 is put in about when none is loaded, so LocalSet always
            // receives the "institution" extra.
            if (about == null) {
                about = new Institution2();
            }
            intent1.putExtra("institution", about);
            startActivity(intent1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(R.anim.common_in_from_right,
                R.anim.common_out_to_left);
    }

    @Override
    protected View getCenterView() {
        // isNightMode decides which layout is inflated.
        return isNightMode ? inflater.inflate(
                R.layout.institution_layout_night, null) : inflater.inflate(
                R.layout.institution_layout, null);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    public void bindData(int tag, Object object) {
        // The progress indicator is hidden for any result, which matches the showProgress call
        // made before the tag 9 request.
        hideProgress();

        // The subscribe result (tag 9) refreshes the state even when object is null.
        if (tag == 9) {

            if (object != null) {
                toast("订阅成功");
            }
            checkSubscribed();
        }

        // Fresh about data replaces the shown and cached data only when both the response and its
        // data are non-null; otherwise the cache file is left as it was.
        if (object != null) {
            if (tag == 15) {
                InstitutionAbout institutionAbout = (InstitutionAbout) object;
                about = institutionAbout.getData();
                if (about != null) {
                    setData();
                    FileUtils.serializeObject(path, about);
                    MLog.s("-------------------about" + about.toString());
                }
            }
        }
    }


    /**
     * 订阅浮标
     *
     * @param isVisible
     */
    private void setFloatingWindowVisible(boolean isVisible) {
        // The floating window is built once, on first use; later calls only change its visibility.
        if (audioFloatWindow == null) {
            audioFloatWindow = new FloatingWindow(LocalDetailActivity.this);
            floatView = new ImageView(LocalDetailActivity.this);
            floatView.setImageResource(R.drawable.indetail_sub);
            audioFloatWindow.setView(floatView)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Subscription temp = null;
                            if (about != null) {
                                // Logo and likes are copied from about when it is loaded;
                                // otherwise empty strings are sent.
                                temp = new Subscription(id, name, about.getLogo(), url, about.getLikes());
                            } else {
                                temp = new Subscription(id, name, "", url, "");
                            }
                            // The subscription state is checked again at click time: a subscribed
                            // id sends is_del "1" to unsubscribe, and any other sends "0" to
                            // subscribe.
                            boolean isSubscribed = SubscribeManager.getInstance().query(id);
                            if (isSubscribed) {
                                temp.setIs_del("1");
                            } else {
                                temp.setIs_del("0");
                            }

                            showProgress();
                            new NetTask3(LocalDetailActivity.this, 9)
                                    .execute(temp);
                        }
                    }).build();

            audioFloatWindow.initGovViewPosition();
        }
        audioFloatWindow.setVisible(isVisible);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden whenever the screen is paused; onResume shows it again through checkSubscribed.
        setFloatingWindowVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Only the back and about ids are handled here, so clicks on other registered views do
        // nothing.
        switch (v.getId()) {
            case R.id.img_back:
                back();
                break;
            case R.id.img_about:
                next();
                break;
        }
    }
}
