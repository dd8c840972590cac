/*
 * Picks, in one call to init, every resource that depends on the theme and stores them in static
 * fields that the drawing code reads. Layout and drawable fields keep ids, and colour fields keep
 * resolved colour values.
 */
package com.qualario.watch.calendar.data;

import android.content.Context;

import com.qualario.watch.calendar.R;

/**
 * The resources of the chosen theme: 0 black (the plain resources), 1 white (the _white ones).
 * Layouts and drawables are resource ids; colours are colour values.
 */
public class ThemeInfo {
	public static int layout_main_view_sunday;
	public static int layout_main_view_monday;
	public static int layout_daily_view;
	public static int layout_detail_view;
	public static int item_list;
	public static int item_detail;
	public static int month_bg_cursor;
	public static int month_bg_event_mark_circle;
	public static int month_bg_event_mark_top_right;
	public static int btn_list_left_normal;
	public static int btn_list_right_normal;
	public static int color_normal_day;
	public static int color_saturday;
	public static int color_holiday;
	public static int color_today;
	
	/**
	 * Must run before any field is read, because until then every field is 0, which is no valid
	 * resource id and no meaningful colour.
	 */
	public static void init(Context context, int theme){
		// Any value other than 1, including out-of-range ones, falls back to the black resources.
		boolean white = (theme == 1);
		layout_main_view_sunday = white ? R.layout.layout_main_view_sunday_white : R.layout.layout_main_view_sunday;
		layout_main_view_monday = white ? R.layout.layout_main_view_monday_white : R.layout.layout_main_view_monday;
		layout_daily_view = white ? R.layout.layout_daily_view_white : R.layout.layout_daily_view;
		layout_detail_view = white ? R.layout.layout_detail_view_white : R.layout.layout_detail_view;
		item_list = white ? R.layout.item_list_white : R.layout.item_list;
		item_detail = white ? R.layout.item_detail_white : R.layout.item_detail;
		// Drawables are stored as ids and not loaded, so nothing is decoded until a screen uses
		// them.
		month_bg_cursor = white ? R.drawable.month_bg_cursor_white : R.drawable.month_bg_cursor;
		month_bg_event_mark_circle = white ? R.drawable.month_bg_event_mark_circle_white : R.drawable.month_bg_event_mark_circle;
		month_bg_event_mark_top_right = white ? R.drawable.month_bg_event_mark_t_r_white : R.drawable.month_bg_event_mark_t_r;
		btn_list_left_normal = white ? R.drawable.btn_list_left_white_normal : R.drawable.btn_list_left_normal;
		btn_list_right_normal = white ? R.drawable.btn_list_right_white_normal : R.drawable.btn_list_right_normal;
		// Colours are resolved once, against the context's resources at the time of the call.
		// Switching the theme or changing the configuration takes effect only after init runs
		// again.
		color_normal_day = context.getResources().getColor(white ? R.color.normal_day_white : R.color.normal_day);
		color_saturday = context.getResources().getColor(white ? R.color.saturday_white : R.color.saturday);
		color_holiday = context.getResources().getColor(white ? R.color.holiday_white : R.color.holiday);
		color_today = context.getResources().getColor(white ? R.color.today_white : R.color.today);
	}
}
