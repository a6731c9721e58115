/*
 * Picks a year, month, day and hour on four cascading wheels, optionally no earlier than a minimum
 * date set with setMinDate before display. showYear, showMonth, showDay and showHour each rebuild
 * one wheel's list. When the year, month or day passed in matches minDate's, that list starts from
 * minDate's value instead of the first one. init fills all four wheels from minDate, or from the
 * fallback year 2018 with month 1 and day 1 when it is unset, and the listeners in bundleListener
 * rebuild the next wheel down when one changes. OK returns all four labels as strings with
 * RESULT_OK; cancel closes without a result.
 */
package com.garlavia.ylsj.ui.dialog.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garlavia.ylsj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.dalvirix.framework.common.fragment.BaseDialogFragment;
import top.dalvirix.framework.common.util.DisplayUtils;
import top.dalvirix.framework.common.util.date.DateUtil;
import top.dalvirix.framework.common.view.wheelview.WheelView;

public class SelectTimeDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;
    private WheelView hourWheelView;
    private Button okBtn;
    private Button cancelBtn;

    private List<String> yearList;
    private List<String> monthList;
    private List<String> dayList;
    private List<String> hourList;

    /**选择的时间，年，月，日，时*/
    private String year;
    private String month;
    private String day;
    private String hour;

    /**选择的最小时间*/
    private Date minDate;

    public SelectTimeDialog() {

    }

    /**设置最小时间*/
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    @Override
    public void findViews() {
        okBtn = (Button) findViewById(R.id.dialog_select_time_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_time_cancel);
        yearWheelView = ((WheelView) findViewById(R.id.dialog_select_time_year));
        monthWheelView = ((WheelView) findViewById(R.id.dialog_select_time_month));
        dayWheelView = ((WheelView) findViewById(R.id.dialog_select_time_day));
        hourWheelView = ((WheelView) findViewById(R.id.dialog_select_time_hour));
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20));
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();
        hourList = new ArrayList<>();
        showYear();
        if (minDate != null) {
            // Lists are built top-down because each lower wheel's lower bound depends on whether
            // the values above it equal minDate's.
            showMonth(DateUtil.getYear(minDate));
            showDay(DateUtil.getYear(minDate), DateUtil.getMonth(minDate));
            showHour(DateUtil.getYear(minDate), DateUtil.getMonth(minDate), DateUtil.getDay(minDate));
        } else {
            showMonth(2018);
            showDay(2018, 1);
            showHour(2018, 1, 1);
        }

    }

    @Override
    public void bundleListener() {
        yearWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                // Rebuilds only the month wheel, using the newly selected year.
                showMonth(Integer.parseInt(yearList.get(position)));
            }
        });
        monthWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                month = text;
                year = yearWheelView.getSelectedItem();
                // text is the zero-padded label, such as "07", which parseInt reads as 7.
                showDay(Integer.parseInt(year), Integer.parseInt(text));
            }
        });

        dayWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                // Reads all three upper wheels instead of using text, so the hour bound is checked
                // against the full year, month and day.
                showHour(Integer.parseInt(yearWheelView.getSelectedItem()), Integer.parseInt(monthWheelView.getSelectedItem()), Integer.parseInt(dayWheelView.getSelectedItem()));
            }
        });

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_time_cancel:
                dismiss();
                break;
            case R.id.dialog_select_time_ok:
                // These values are the wheel labels, so month and day are zero-padded and hour has
                // the form "09:00".
                year = yearWheelView.getSelectedItem();
                month = monthWheelView.getSelectedItem();
                day = dayWheelView.getSelectedItem();
                hour = hourWheelView.getSelectedItem();

                Intent intent = new Intent();
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);
                intent.putExtra("hour", hour);
                setResult(Activity.RESULT_OK, intent);
                dismiss();
                break;
        }
    }

    private void showYear() {
        yearList = new ArrayList<>();
        // Offers 21 years, from minYear through minYear + 20.
        int minYear = minDate != null ? DateUtil.getYear(minDate) : 2018;
        for (int i = 0; i <= 20; i++) {
            yearList.add((minYear + i)+"");
        }

        yearWheelView.setItems(yearList, 0);
    }

    private void showMonth(int year) {
        monthList = new ArrayList<>();
        // Earlier months are dropped only in minDate's own year; for example, a minDate in May
        // gives "05" through "12".
        if (minDate != null && year == DateUtil.getYear(minDate)) {
            for (int i = DateUtil.getMonth(minDate); i <= 12; i++) {
                if (i < 10) {
                    monthList.add("0"+i);
                } else {
                    monthList.add(i+"");
                }
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                if (i < 10) {
                    monthList.add("0"+i);
                } else {
                    monthList.add(i + "");
                }
            }
        }

        // Each rebuild resets the selection to the first entry.
        monthWheelView.setItems(monthList, 0);
    }

    private void showDay(int year, int month) {
        // This local day holds the month's length from DateUtil and shadows the day field.
        int day = DateUtil.getDaysByYearMonth(year, month);
        dayList = new ArrayList<>();
        // Days before minDate's day are dropped only in minDate's exact year and month; for
        // example, a minDate on the 20th of a 30-day month gives "20" through "30".
        if (minDate != null && year == DateUtil.getYear(minDate) && month == DateUtil.getMonth(minDate)) {
            for (int i = DateUtil.getDay(minDate); i <= day; i++) {
                if (i < 10) {
                    dayList.add("0"+i);
                } else {
                    dayList.add(i+"");
                }
            }
        } else {
            for (int i = 1; i <= day; i++) {
                if (i < 10) {
                    dayList.add("0"+i);
                } else {
                    dayList.add(i+"");
                }
            }
        }

        dayWheelView.setItems(dayList, 0);
    }

    private void showHour(int year, int month, int day) {
        hourList = new ArrayList<>();
        // Hours start at minDate's hour only on minDate's exact day; for example, hour 14 gives
        // "14:00" through "23:00", otherwise all 24 hours from "00:00" to "23:00" are listed.
        if (minDate != null && year == DateUtil.getYear(minDate) && month == DateUtil.getMonth(minDate) && day == DateUtil.getDay(minDate)) {
            for (int i = DateUtil.getHour(minDate); i <= 23; i++) {
                String s;
                if (i < 10) {
                    s = "0" + i + ":00";
                } else {
                    s = i + ":00";
                }
                hourList.add(s);
            }
        } else {
            for (int i = 0; i <= 23; i++) {
                String s;
                if (i < 10) {
                    s = "0" + i + ":00";
                } else {
                    s = i + ":00";
                }
                hourList.add(s);
            }
        }

        hourWheelView.setItems(hourList, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_time;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }
}
