/*
 * Horizontal strip of day cells with a second output: the width of each date group.
 * setCalendarCellList rebuilds one CalendarCellView per CalendarCell inside layout_bottom and
 * splits the screen width among them. It then groups the dates with TimeUtils.getDateList and
 * finds each group's cells by their date tag. It sums their assigned widths and reports a label
 * and a width per group to OnRefreshCompleteListener. A cell click goes through CellListener to
 * refreshSelectPosition, which restyles every cell, and then reaches OnCellSelectedListener.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zendarex.activity.R;
import com.zendarex.entry.CalendarCell;
import com.zendarex.entry.DateWidth;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.MLog;
import com.zendarex.utils.TimeUtils;

import java.util.ArrayList;

public class CalendarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Read once in the constructor. Every later refresh divides this stored value.
	 */
	private int screenWidth;

	private int cellSize;

	private Context context;

	private LinearLayout layout_bottom;

	private LinearLayout layout_top;

	private ArrayList<CalendarCell> calendarCellList = new ArrayList<CalendarCell>();
	private ArrayList<String> dateList;
	/**
	 * Holds the cells in the same order as layout_bottom's children. It serves only the date-tag
	 * lookup in getCellView.
	 */
	private ArrayList<CalendarCellView> CalendarCellViewList = new ArrayList<CalendarCellView>();
	// 顶部日期及其宽度
	private ArrayList<DateWidth> topDatesList;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.screenWidth = DeviceParameter.getIntScreenWidth();
		init();
	}

	// 日期更新监听器
	public interface OnRefreshCompleteListener {
		public void OnRefreshComplete(ArrayList<DateWidth> topDatesList);
	}

	private OnRefreshCompleteListener refreshCompleteListener;

	public OnRefreshCompleteListener getRefreshCompleteListener() {
		return refreshCompleteListener;
	}

	public void setRefreshCompleteListener(
			OnRefreshCompleteListener refreshCompleteListener) {
		this.refreshCompleteListener = refreshCompleteListener;
	}

	public ArrayList<CalendarCell> getCalendarCellList() {
		return calendarCellList;
	}

	public OnCellSelectedListener getCellSelectedListener() {
		return cellSelectedListener;
	}

	public void setCellSelectedListener(
			OnCellSelectedListener cellSelectedListener) {
		this.cellSelectedListener = cellSelectedListener;
	}

	public interface OnCellSelectedListener {
		public void OnCellSelected(int position);
	}

	private OnCellSelectedListener cellSelectedListener;

	/**
	 * A null or empty list keeps the existing cells and notifies no one. It still replaces
	 * topDatesList with an empty list.
	 */
	public void setCalendarCellList(ArrayList<CalendarCell> calendarCellList) {
		this.calendarCellList = calendarCellList;
		reFreshView();
	}

	private void reFreshView() {
		int widthFirst = 0;
		int width;
		topDatesList = new ArrayList<DateWidth>();

		if ((calendarCellList != null) && (calendarCellList.size() > 0)) {
			if (layout_bottom != null) {
				layout_bottom.removeAllViews();
			}
			// 清除上次生成的日期view，避免按日期查找时取到旧的宽度
			CalendarCellViewList.clear();
			cellSize = calendarCellList.size();
			
			int totalWidth = 0;
			// Worked example with screenWidth 1080 and 8 cells. The first cell gets (int)(1080 ×
			// 0.17) = 183. Each middle cell gets (1080 − 183) / 7 = 128, so six middles bring the
			// running total to 951. The last cell gets 1080 − 951 = 129, absorbing the rounding
			// remainder so the widths sum to the screen width. With one cell, that cell takes the
			// whole width. With two cells, the second takes 897.
			for (int i = 0; i < cellSize; i++) {
				CalendarCellView tempCellView = new CalendarCellView(context,
						calendarCellList.get(i), i);
				
				if (i == 0) {
					if (cellSize == 1) {
						width = screenWidth;
					} else {
						width = (int) (screenWidth * 0.17);
					}
					widthFirst = width;
					totalWidth = totalWidth + width;

				} else if (i == (cellSize - 1)) {
					// The last cell does not add to totalWidth, since nothing reads the total
					// afterwards.
					width = screenWidth - totalWidth;
				} else {
					width = (screenWidth - widthFirst) / (cellSize - 1);
					totalWidth = totalWidth + width;
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				tempCellView.setLayoutParams(params);
				tempCellView.setOnCellSelectedChangeListener(new CellListener(
						i));
				// Tags are strings, and getCellView matches them with equals against the date
				// text. With duplicate dates, only the first cell carrying that tag is ever found.
				tempCellView.setTag("" + calendarCellList.get(i).getDate());
				// 计算显示日期的宽度
				tempCellView.setCoculateWidth(width);

				CalendarCellViewList.add(tempCellView);
				// Children are removed first, so the index here equals the cell's position.
				// refreshSelectPosition relies on this when it treats a child index as a position.
				layout_bottom.addView(tempCellView, i);

			}
			// 刷新
			dateList = getDateList(calendarCellList);
			ArrayList<ArrayList<String>> dateGroup = TimeUtils
					.getDateList(dateList);
			MLog.i("calendar  dateGroup size=" + dateGroup.size());

			for (int i = 0; i < dateGroup.size(); i++) {
				ArrayList<String> dateList = dateGroup.get(i);
				// Every date in a group must match a cell tag. getCellView returns null for an
				// unmatched date, and the width sum reads each element.
				int width1 = getCellViewsWidthByDate(dateList);
				MLog.i("calendar  ScreenWidth="
						+ DeviceParameter.getIntScreenWidth());
				MLog.i("calendar  width =" + width1);
				// The label is the first seven characters of the group's first date, which is
				// "yyyy-MM" for a "yyyy-MM-dd" date. Each group must be non-empty and hold dates
				// at least seven characters long.
				topDatesList.add(new DateWidth(dateList.get(0).substring(0, 7),
						width1));
			}

			if (refreshCompleteListener != null) {
				refreshCompleteListener.OnRefreshComplete(topDatesList);
			}
		}
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The container is 60dp high, which matches the height of each cell. StyleManager sets its
		// background once, here.
		View parent = inflater
				.inflate(R.layout.layout_listen_calendar_layout, null);
		layout_bottom = (LinearLayout) parent
				.findViewById(R.id.layout_calendar_bottom);

		StyleManager.getInstance().setBackgound(layout_bottom);

		addView(parent, LayoutParams.FILL_PARENT,
				DeviceParameter.dip2px(context, 60.0F));
		setOnClickListener(this);

	}

	/**
	 * Linear scan over the cells built by the last refresh. It returns the first cell whose tag
	 * equals the date, or null when none does.
	 */
	private CalendarCellView getCellView(String date) {
		CalendarCellView result = null;
		for (CalendarCellView temp : CalendarCellViewList) {
			if (temp.getTag() != null) {
				if (temp.getTag().equals(date)) {
					result = temp;
					MLog.i("calendar temp.getTag() != null && temp.getTag().equals(date) ="
							+ temp.getTag());

					break;
				}
			}

		}
		return result;
	}

	/**
	 * 返回日期对应的view
	 * 
	 * @param dates
	 * @return
	 */
	private ArrayList<CalendarCellView> getCellViews(ArrayList<String> dates) {
		ArrayList<CalendarCellView> result = new ArrayList<CalendarCellView>();

		for (String date : dates) {
			result.add(getCellView(date));
		}
		return result;

	}

	/**
	 * Sums the widths assigned during refresh, not measured widths, so the result is available
	 * before layout has run.
	 */
	private int getCellViewsWidth(ArrayList<CalendarCellView> cellViews) {
		int width = 0;
		for (CalendarCellView calendarCellView : cellViews) {
			width = width + calendarCellView.getCoculateWidth();
			MLog.i("GGgetCoculateWidth="
					+ calendarCellView.getCoculateWidth());

		}

		return width;
	}

	private int getCellViewsWidthByDate(ArrayList<String> dates) {
		ArrayList<CalendarCellView> cellViewList = getCellViews(dates);

		MLog.i("calendar cellViewList=" + cellViewList.size());
		int totalWidth = getCellViewsWidth(cellViewList);
		return totalWidth;

	}

	/**
	 * Keeps the list order and passes null dates through unchanged.
	 */
	private ArrayList<String> getDateList(
			ArrayList<CalendarCell> CalendarCellList) {
		ArrayList<String> dateList = new ArrayList<String>();
		for (CalendarCell cellDate : CalendarCellList) {
			String date = cellDate.getDate();
			dateList.add(date);
		}

		return dateList;
	}

	@Override
	public void onClick(View v) {

	}

	public class CellListener implements CalendarCellView.OnOnCellSelectedChangeListener {

		private int pos;

		public CellListener(int position) {
			this.pos = position;
		}

		@Override
		public void onSelectedChange(int position) {
			// 刷新选中

			refreshSelectPosition(position);

			// 通知外部选中消息
			if (cellSelectedListener != null) {
				cellSelectedListener.OnCellSelected(position);
			}

		}

	}

	/**
	 * 刷新底部日期的点击状态
	 * 
	 * @param position
	 */
	public void refreshSelectPosition(int position) {
		// Selects the child at the given index, clears all other children, and then restyles each
		// one. For example, position 3 highlights the fourth cell. A position outside the child
		// count leaves every cell unselected.
		for (int i = 0; i < layout_bottom.getChildCount(); i++) {

			View temp = layout_bottom.getChildAt(i);
			if (temp instanceof CalendarCellView) {

				if (position == i) {
					temp.setSelected(true);
				} else {
					temp.setSelected(false);
				}

				((CalendarCellView) temp).setStyle();

			}

		}
	}

}
