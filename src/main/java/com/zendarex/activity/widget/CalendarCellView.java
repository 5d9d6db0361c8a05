/*
 * Draws one day cell of a horizontal date strip. The data constructor parses the cell's
 * "yyyy-MM-dd" date, derives today, yesterday and weekend flags, inflates a day or night layout,
 * fills the week and day text, and applies colours. setStyle chooses one colour set from the
 * View's selected state and those flags. Each style method reads StyleManager's night-mode flag on
 * every call. A click reports the cell's position to the registered listener, and CalendarView
 * answers by setting the selected state and calling setStyle.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.entry.CalendarCell;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarCellView extends RelativeLayout implements
		android.view.View.OnClickListener {

	private View view;

	private ImageView iv_arrow;

	private TextView tv_week;

	private TextView tv_day;

	private String weekName;

	private String dayName;

	private RelativeLayout layout_bg;

	private Context context;

	private Date date;

	private int position;

	/**
	 * Kept only so the constructor can read its date. The cell never consults it again after
	 * construction.
	 */
	private CalendarCell cellData;

	private SimpleDateFormat dateFormat;

	private boolean isToday;

	/**
	 * Only computed when the date is not today, so it stays false for today's cell.
	 */
	private boolean isYestoday;

	private boolean isWeekend;

	/**
	 * Pixel width that CalendarView assigned to this cell. CalendarView sums it per date group to
	 * size the header labels, so it must match the width in the layout params.
	 */
	private int coculateWidth;// 宽度计算

	/**
	 * 日间及夜间模式下的颜色定义, 分别为:
	 * 
	 * @Param selectedBgColor 选中背景
	 * @Param normalBgColor 普通背景
	 * @Param todayBgColor 今天的背景
	 * @Param selectedFontColor 选中字体的颜色
	 * @Param normalFontBgColor 普通文本颜色
	 * @Param todayFontColor 今天文本颜色
	 * @Param yestodayFontColor 昨天的字体颜色
	 */

	private int selectedBgColor = Color.parseColor("#ff6666");
	/**
	 * Each colour has a day and a night variant. The style methods pick one pair based on
	 * StyleManager's night-mode flag at the moment they run.
	 */
	private int selectedBgColor_night = Color.parseColor("#ff6666");
	private int normalBgColor = Color.parseColor("#f3f3f3");
	private int normalBgColor_night = Color.parseColor("#3e4d60");
	private int todayBgColor = Color.WHITE;
	private int todayBgColor_night = Color.parseColor("#3e4d60");

	private int selectedFontColor = Color.WHITE;
	private int selectedFontColor_night = Color.WHITE;
	private int normalFontBgColor = Color.parseColor("#999999");
	private int normalFontBgColor_night = Color.parseColor("#9eb3c4");
	private int todayFontColor = Color.parseColor("#ff6666");
	private int todayFontColor_night = Color.parseColor("#ad8d8d");
	private int yestodayFontColor = Color.parseColor("#999999");
	private int yestodayFontColor_night = Color.parseColor("#9eb3c4");

	private int selectedNumberColor = Color.WHITE;
	private int selectedNumberColor_night = Color.WHITE;
	private int normalNumberColor = Color.parseColor("#666666");
	private int normalNumberColor_night = Color.parseColor("#9eb3c4");
	private int weekendNumberColor = Color.parseColor("#dc3c3c");
	private int weekendNumberColor_night = Color.parseColor("#ea6969");

	/**
	 * The first matching case wins, in this order: selected, today, weekend, yesterday, normal.
	 * For example, a Saturday that is also today gets the today style. A selected weekend day gets
	 * the selected style. isSelected is the View selection flag that
	 * CalendarView.refreshSelectPosition sets before calling here.
	 */
	public void setStyle() {
		if (isSelected()) {
			setStyleSelected();
		} else if (isToday) {
			setStyleToday();
		} else if (isWeekend) {
			setStyleWeekend();
		} else if (isYestoday) {
			setStyleYestoday();
		} else {
			setStyleNormal();
		}
	}

	/**
	 * Only the selected style makes the arrow visible. Every other style hides it with GONE.
	 */
	private void setStyleSelected() {
		if (StyleManager.getInstance().isNightMode()) {
			layout_bg.setBackgroundColor(selectedBgColor_night);
			tv_day.setTextColor(selectedNumberColor_night);
			tv_week.setTextColor(selectedFontColor_night);
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			layout_bg.setBackgroundColor(selectedBgColor);
			tv_day.setTextColor(selectedNumberColor);
			tv_week.setTextColor(selectedFontColor);
			iv_arrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The day number keeps the normal number colour. Only the week label and the background mark
	 * today.
	 */
	private void setStyleToday() {
		if (StyleManager.getInstance().isNightMode()) {
			layout_bg.setBackgroundColor(todayBgColor_night);
			tv_day.setTextColor(normalNumberColor_night);
			tv_week.setTextColor(todayFontColor_night);
			iv_arrow.setVisibility(View.GONE);
		} else {
			layout_bg.setBackgroundColor(todayBgColor);
			tv_day.setTextColor(normalNumberColor);
			tv_week.setTextColor(todayFontColor);
			iv_arrow.setVisibility(View.GONE);
		}
	}

	/**
	 * For weekends only the day number changes colour. The background and week label match the
	 * normal style.
	 */
	private void setStyleWeekend() {
		if (StyleManager.getInstance().isNightMode()) {
			layout_bg.setBackgroundColor(normalBgColor_night);
			tv_day.setTextColor(weekendNumberColor_night);
			tv_week.setTextColor(normalFontBgColor_night);
			iv_arrow.setVisibility(View.GONE);
		} else {
			layout_bg.setBackgroundColor(normalBgColor);
			tv_day.setTextColor(weekendNumberColor);
			tv_week.setTextColor(normalFontBgColor);
			iv_arrow.setVisibility(View.GONE);
		}
	}

	private void setStyleYestoday() {
		if (StyleManager.getInstance().isNightMode()) {
			layout_bg.setBackgroundColor(normalBgColor_night);
			tv_day.setTextColor(normalNumberColor_night);
			tv_week.setTextColor(yestodayFontColor_night);
			iv_arrow.setVisibility(View.GONE);
		} else {
			layout_bg.setBackgroundColor(normalBgColor);
			tv_day.setTextColor(normalNumberColor);
			tv_week.setTextColor(yestodayFontColor);
			iv_arrow.setVisibility(View.GONE);
		}
	}

	private void setStyleNormal() {
		if (StyleManager.getInstance().isNightMode()) {
			layout_bg.setBackgroundColor(normalBgColor_night);
			tv_day.setTextColor(normalNumberColor_night);
			tv_week.setTextColor(normalFontBgColor_night);
			iv_arrow.setVisibility(View.GONE);
		} else {
			layout_bg.setBackgroundColor(normalBgColor);
			tv_day.setTextColor(normalNumberColor);
			tv_week.setTextColor(normalFontBgColor);
			iv_arrow.setVisibility(View.GONE);
		}

	}

	/**
	 * The XML constructor only inflates the layout. It sets no date, text, position or style, so
	 * the layout's defaults show and a click reports position 0.
	 */
	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CalendarCellView(Context context, CalendarCell cellData, int pos) {
		super(context, null);

		this.context = context;
		this.position = pos;

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		this.cellData = cellData;

		// If the cell data is null, its date is null, or parsing fails, nothing is inflated. The
		// view fields stay null and the cell has no children.
		if (this.cellData != null) {
			if (cellData.getDate() != null) {
				try {
					this.date = dateFormat.parse(cellData.getDate());
					this.isToday = TimeUtils.isToday(this.date);
					if (!isToday) {
						this.isYestoday = TimeUtils.isYesyday(this.date);
					}
					this.isWeekend = TimeUtils.isWeekend(this.date);

					// initView must run before setData and setStyle, because both of those write
					// to the text views and background that initView looks up.
					initView();
					setOnClickListener(this);
					setData();
					setStyle();

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public int getCoculateWidth() {
		return coculateWidth;
	}

	public void setCoculateWidth(int coculateWidth) {
		this.coculateWidth = coculateWidth;
	}

	public OnOnCellSelectedChangeListener getOnCellSelectedChangeListener() {
		return OnCellSelectedChangeListener;
	}

	public void setOnCellSelectedChangeListener(
			OnOnCellSelectedChangeListener onCellSelectedChangeListener) {
		OnCellSelectedChangeListener = onCellSelectedChangeListener;

	}

	/**
	 * Concatenating with an empty string turns a null result from TimeUtils into the text "null"
	 * instead of an empty label.
	 */
	private void setData() {
		weekName = TimeUtils.getWeekName(date);
		dayName = TimeUtils.getDay(date);
		tv_week.setText("" + weekName);
		tv_day.setText("" + dayName);
	}

	/**
	 * The day or night layout is chosen once, at inflation. A later mode change only alters
	 * colours through setStyle, not which layout is used. The inflated view fills the cell at
	 * wrap-content width and a height of 60dp converted to pixels.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (StyleManager.getInstance().isNightMode()) {
			view = inflater.inflate(R.layout.cell_calendar_night, null);
		} else {
			view = inflater.inflate(R.layout.cell_calendar, null);
		}

		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_cell_bg);

		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				DeviceParameter.dip2px(context, 60.0F));

		addView(view, params);
		setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	/**
	 * Called with the position the cell was given at construction.
	 */
	public interface OnOnCellSelectedChangeListener {
		public void onSelectedChange(int position);
	}

	private OnOnCellSelectedChangeListener OnCellSelectedChangeListener;

	/**
	 * A listener must be set before the first click. With none set, this call throws a
	 * NullPointerException.
	 */
	@Override
	public void onClick(View v) {
		OnCellSelectedChangeListener.onSelectedChange(position);
	}

}
