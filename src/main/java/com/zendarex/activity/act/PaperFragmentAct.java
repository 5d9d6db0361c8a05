/*
 * Gathers the views of one paper fragment's layout and configures them in a fixed order: it finds
 * each view, colors them for day or night through setStyle, sizes the page image area, shows
 * either the article list or the page images according to a per-type flag from App, and builds a
 * page-picker dialog anchored near the bottom. A Handler made here forwards status messages to the
 * dialog's grid adapter, while setImgRed and setImgGreen move a marker within the dialog. Other
 * code reads the views and state back through the getters.
 */
package com.zendarex.activity.act;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.PageGridAdapter;
import com.zendarex.activity.adapter.PaperListMergeAdapter;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.widget.VerticalViewPager;
import com.zendarex.base.App;
import com.zendarex.manager.StyleManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;

public class PaperFragmentAct
{
    private PaperFragment fragment;

    private FragmentActivity context;

    private PullToRefreshListView mListView;

    private PaperListMergeAdapter adapter;

    private VerticalViewPager verticalPager;

    private View newsLayout;

    private View imgLayout;

    /**
     * Two entries from CommonUtils.getPaperMetrics for ratio 1.43: index 0 is the width and index
     * 1 the height used to build layout.
     */
    private int[] metrics;

    private LayoutParams layout;

    /**
     * Starts at 0; setStyle forwards it to the fragment, so set it with setPageNum before calling
     * setStyle again.
     */
    private int pageNum;
    /**
     * Starts empty, not null; only setLastDate changes it.
     */
    private String lastDate = "";
    private boolean isScroll = false;

    private PageGridAdapter gAdapter;

    private GridView gridView;

    private Dialog dlg;

    private LinearLayout dlgLayout;

    private TextView pageView,selectNum,listView,historyView;

    private RelativeLayout btnPage,btnList,btnHistory;

    /**
     * Created in the constructor; it updates icons in gAdapter from messages posted to it.
     */
    private Handler handler;

    private ImageView img_red;

    /**
     * Pixel offset from the dialog's side, computed once in the constructor and used as the
     * marker's left or right margin.
     */
    private float margin;

    private View paper_line1,paper_line2,paper_line;

    private View paper_h_line;

    private View paper_tab;



    public View getPaper_h_line()
    {
        return paper_h_line;
    }

    public void setPaper_h_line(View paper_h_line)
    {
        this.paper_h_line = paper_h_line;
    }

    public View getPaper_line1()
    {
        return paper_line1;
    }

    public void setPaper_line1(View paper_line1)
    {
        this.paper_line1 = paper_line1;
    }

    public View getPaper_line2()
    {
        return paper_line2;
    }

    public void setPaper_line2(View paper_line2)
    {
        this.paper_line2 = paper_line2;
    }

    public View getPaper_tab()
    {
        return paper_tab;
    }

    public void setPaper_tab(View paper_tab)
    {
        this.paper_tab = paper_tab;
    }

    /**
     * Reads views the constructor looks up, so calling it before they are found throws a
     * NullPointerException; the constructor calls it only after every lookup. It first gives every
     * tab label the base color for the current mode and then recolors the label for the fragment's
     * current index.
     */
    public void setStyle(){
        StyleManager.getInstance().setHomeTopLine(paper_line1);
        StyleManager.getInstance().setHomeTopLine(paper_line2);
        StyleManager.getInstance().setHomeTopLine(paper_h_line);
        fragment.setPageNo(pageNum);
        fragment.setPdfText(selectNum, 0);
        if(StyleManager.getInstance().isNightMode()){
            pageView.setTextColor(App.getInstance().getResources().getColor(R.color.night_paper_tab_blue));
            listView.setTextColor(App.getInstance().getResources().getColor(R.color.night_paper_tab_blue));
            historyView.setTextColor(App.getInstance().getResources().getColor(R.color.night_paper_tab_blue));
            selectNum.setTextColor(App.getInstance().getResources().getColor(R.color.paper_pdf_select_text_color));
            img_left.setImageResource(R.drawable.paper_left_night);
            img_middle.setImageResource(R.drawable.paper_m_night);
            img_right.setImageResource(R.drawable.paper_right_night);
            // Index 0 recolors selectNum, 1 listView and 2 historyView; any other index leaves
            // every label at the base color, and pageView is never highlighted.
            if(fragment.getCurrentInex() == 0){
                selectNum.setTextColor(App.getInstance().getResources().getColor(R.color.night_red_p));
            }else if(fragment.getCurrentInex() == 1){
                listView.setTextColor(App.getInstance().getResources().getColor(R.color.night_red_p));
            }else if(fragment.getCurrentInex() == 2){
                historyView.setTextColor(App.getInstance().getResources().getColor(R.color.night_red_p));
            }
        }else{
            pageView.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_text_777777));
            listView.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_text_777777));
            historyView.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_text_777777));
            selectNum.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
            img_left.setImageResource(R.drawable.paper_left);
            img_middle.setImageResource(R.drawable.paper_m);
            img_right.setImageResource(R.drawable.paper_right);
            if(fragment.getCurrentInex() == 0){
                selectNum.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
            }else if(fragment.getCurrentInex() == 1){
                listView.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
            }else if(fragment.getCurrentInex() == 2){
                historyView.setTextColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
            }
        }
    }


    private RelativeLayout paper_tab_lay;


    private ImageView img_left,img_middle,img_right;
    public PaperFragment getFragment() {
        return fragment;
    }

    public FragmentActivity getContext() {
        return context;
    }

    public View getImgLayout() {
        return imgLayout;
    }

    public View getNewsLayout() {
        return newsLayout;
    }

    public PullToRefreshListView getmListView() {
        return mListView;
    }

    public VerticalViewPager getVerticalPager() {
        return verticalPager;
    }

    public void setAdapter(PaperListMergeAdapter adapter) {
        this.adapter = adapter;
    }

    public PaperListMergeAdapter getAdapter() {
        return adapter;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int[] getMetrics() {
        return metrics;
    }

    public LayoutParams getLayout() {
        return layout;
    }

    public PageGridAdapter getgAdapter() {
        return gAdapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    public Dialog getDlg() {
        return dlg;
    }

    public LinearLayout getDlgLayout() {
        return dlgLayout;
    }

    public TextView getHistoryView() {
        return historyView;
    }

    public TextView getPageView() {
        return pageView;
    }

    public TextView getListView() {
        return listView;
    }

    public TextView getSelectNum() {
        return selectNum;
    }

    public RelativeLayout getBtnHistory() {
        return btnHistory;
    }

    public RelativeLayout getBtnList() {
        return btnList;
    }

    public RelativeLayout getBtnPage() {
        return btnPage;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public RelativeLayout getPaper_tab_lay() {
        return paper_tab_lay;
    }

    /**
     * Returns the fragment's scroll state rather than a value kept in this class.
     */
    public boolean isScroll() {
        return fragment.isScroll();
    }

    /**
     * Needs the constructor to have run, since paper_line, img_red and margin are set there.
     * Colors the line and marker, then pins the marker to the left with margin as its left inset;
     * fresh LayoutParams drop any earlier gravity or margins.
     */
    public void setImgRed(){
        paper_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
        img_red.setImageResource(R.drawable.paper_blue);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int)margin, 0, 0, 0);
        params.gravity = Gravity.LEFT;
        img_red.setLayoutParams(params);
    }
    /**
     * Same color and drawable as setImgRed, but the marker is pinned right with margin as its
     * right inset, so calling the two in turn moves it between sides.
     */
    public void setImgGreen(){
        paper_line.setBackgroundColor(App.getInstance().getResources().getColor(R.color.tianjin_theme_008ad0));
        img_red.setImageResource(R.drawable.paper_blue);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0, (int)margin, 0);
        params.gravity = Gravity.RIGHT;
        img_red.setLayoutParams(params);
    }

    /**
     * context is null if the fragment is not attached to an activity, and the adapter and the
     * resource lookups below then fail.
     */
    public PaperFragmentAct(final PaperFragment fragment, View view) {
        this.fragment = fragment;
        context = fragment.getActivity();

        newsLayout = view.findViewById(R.id.news_content_layout);
        imgLayout = view.findViewById(R.id.paper_pdf_layout);

        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        adapter = new PaperListMergeAdapter(context, mListView, fragment);
        verticalPager = (VerticalViewPager) view.findViewById(R.id.paper_verticalpager);
        paper_tab = view.findViewById(R.id.paper_tab);
        btnPage = (RelativeLayout) view.findViewById(R.id.paper_tab_pdf);
        btnList = (RelativeLayout) view.findViewById(R.id.paper_tab_list);
        btnHistory= (RelativeLayout) view.findViewById(R.id.paper_tab_history);

        pageView = (TextView) view.findViewById(R.id.pdf);
        selectNum = (TextView) view.findViewById(R.id.pdf_select);
        listView= (TextView) view.findViewById(R.id.list);
        historyView= (TextView) view.findViewById(R.id.history);

        paper_line1 = view.findViewById(R.id.paper_line1);
        paper_line2 = view.findViewById(R.id.paper_line2);
        paper_h_line = view.findViewById(R.id.paper_h_line);

        img_left = (ImageView) view.findViewById(R.id.img_left);
        img_middle = (ImageView) view.findViewById(R.id.img_middle);
        img_right = (ImageView) view.findViewById(R.id.img_right);

        paper_tab_lay = (RelativeLayout) view.findViewById(R.id.paper_tab_lay);

        // Runs only after all tab views and separator lines are found; moving it earlier would
        // dereference null fields.
        setStyle();

        // With ratio 1.43 the helper returns width and height; layout centres a box of that size
        // with equal top and bottom margins taken from paper_margin.
        metrics = CommonUtils.getPaperMetrics(context, 1.43f);
        layout = new LayoutParams(metrics[0], metrics[1]);
        // -1 is the value of RelativeLayout.TRUE, so this turns the centre rule on.
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layout.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.paper_margin), 0, context.getResources().getDimensionPixelSize(R.dimen.paper_margin));

        // Flag 0 shows the article list and disables the page number label; any other value shows
        // the page images and enables it, and the tab selection follows the same choice.
        if(App.getInstance().getPaperFlag(fragment.getPaperType()) == 0){
            imgLayout.setVisibility(View.GONE);
            newsLayout.setVisibility(View.VISIBLE);

            btnList.setSelected(true);
            btnPage.setSelected(false);
            selectNum.setEnabled(false);
        }else{
            imgLayout.setVisibility(View.VISIBLE);
            newsLayout.setVisibility(View.GONE);
            selectNum.setEnabled(true);

            btnList.setSelected(false);
            btnPage.setSelected(true);
        }

        // 创建Dialog并设置样式主题
        dlg = new Dialog(context, R.style.PaperTheme_DataSheet);
        // Inflated with no parent, so the root's layout_width and layout_height are ignored; the
        // minimum width set below makes the content stretch as wide as the dialog window allows.
        View dlview = (LinearLayout) ((LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_select_pdf_layout, null);
        img_red = (ImageView) dlview.findViewById(R.id.img_red);
        paper_line = dlview.findViewById(R.id.paper_line);

        // Takes one sixth of the screen width inside both paper_magin_left margins, minus 11, then
        // adds the gap between that margin and paper_dialog_magin_left. Example: width 1080 px
        // with margins 30 and 20 px gives (1080 - 60) / 6 - 11 = 159, plus 10 = 169 px.
        margin = (DeviceParameter.getScreenWidth()-context.getResources().getDimensionPixelSize(R.dimen.paper_magin_left)*2)/6f-11;
        margin = margin+(context.getResources().getDimensionPixelSize(R.dimen.paper_magin_left)-context.getResources().getDimensionPixelSize(R.dimen.paper_dialog_magin_left));
        dlview.setMinimumWidth(10000);

        gridView = (GridView) dlview.findViewById(R.id.select_pdf_gridview);
        dlgLayout = (LinearLayout) dlview.findViewById(R.id.dl_bg);

        StyleManager.getInstance().setPaperGridview(gridView);

        // Created here but not set on gridView in this class; the handler below updates it.
        gAdapter = new PageGridAdapter(context);
        // 获得窗体对象
        Window w = dlg.getWindow();
        // 获得窗体的属性集合
        WindowManager.LayoutParams lp = w.getAttributes();

        // 设置窗口的坐标，窗体靠底部
        lp.x = 0;
        // With bottom gravity, y is the distance up from the bottom edge: the two paper tab
        // heights, the tab bar height and 10 dp in pixels, so the dialog sits above those bars.
        lp.y = context.getResources().getDimensionPixelSize(R.dimen.paper_tab_height)+context.getResources().getDimensionPixelSize(R.dimen.paper_tab_bottom_height)+context.getResources().getDimensionPixelSize(R.dimen.tab_height)+DeviceParameter.dip2px(context, 10);
        lp.gravity = Gravity.BOTTOM;

        // Hands the edited attributes to the dialog before its content is set.
        dlg.onWindowAttributesChanged(lp);

        // 点击空白区域，对话框消失
        dlg.setCanceledOnTouchOutside(true);
        // 设置对话框内容
        dlg.setContentView(dlview);

        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one, such as the main thread.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                // arg1 is the grid position and obj must be a String or the cast throws; only
                // status "100" reaches setIconChange, and other statuses, null included, are
                // dropped.
                int position = msg.arg1;
                String status = (String) msg.obj;
                if(gAdapter!=null){
                    if("100".equals(status)){
                        gAdapter.setIconChange(position, status);
                    }
                }
            }
        };
    }

}
