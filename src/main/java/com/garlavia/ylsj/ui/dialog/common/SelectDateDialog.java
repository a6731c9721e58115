/*
 * Lets the user pick a year, month and day on three linked wheels, optionally bounded by minDate
 * and maxDate, and returns the three picks as strings in the dialog result. init fills the wheels
 * from top to bottom. Changing the year rebuilds months and days, and changing the month rebuilds
 * days. Each list is cut to the bounds when the selection sits on a boundary year or month. Every
 * rebuild reads the wheel above it, so the order year, month, day must hold.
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

/**
 * 选择日期的Dialog
 *
 */
public class SelectDateDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * When no bound is set, the range runs from 30 years back to 10 years ahead of the date the
     * class was initialized. As static finals these are not recomputed afterwards.
     */
    private static final int DEFAULT_START_YEAR = DateUtil.getYear(DateUtil.addYear(new Date(), -30));
    private static final int DEFAULT_END_YEAR = DateUtil.getYear(DateUtil.addYear(new Date(), 10));

    private WheelView yearWheelView, monthWheelView, dayWheelView;
    private Button okBtn, cancelBtn;

    private Date minDate, maxDate;

    /**
     * Bounds are read on each rebuild, but showYear runs only from init. A bound set afterwards
     * therefore changes months and days but not the year list.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_date;
    }

    @Override
    public int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void findViews() {
        yearWheelView = (WheelView) findViewById(R.id.dialog_select_date_year);
        monthWheelView = (WheelView) findViewById(R.id.dialog_select_date_month);
        dayWheelView = (WheelView) findViewById(R.id.dialog_select_date_day);
        okBtn = (Button) findViewById(R.id.dialog_select_date_ok);
        cancelBtn = (Button) findViewById(R.id.dialog_select_date_cancel);
    }

    @Override
    public void init() {
        dialogFullWindow(DisplayUtils.dip2px(getContext(), 20f));

        showYear();
        showMonth();
        showDay();
    }

    @Override
    public void bundleListener() {
        yearWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // Months come first because showDay reads the month wheel, which showMonth resets
                // to its first entry.
                showMonth();
                showDay();
            }
        });
        monthWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                showDay();
            }
        });

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private List<String> yearList, monthList, dayList;

    private void showYear() {
        yearList = new ArrayList<>();
        int startYear = DEFAULT_START_YEAR;
        int endYear = DEFAULT_END_YEAR;
        if (minDate != null) {
            startYear = DateUtil.getYear(minDate);
        }
        if (maxDate != null) {
            endYear = DateUtil.getYear(maxDate);
        }

        // The range is inclusive: bounds in 2020 and 2022 give 2020, 2021 and 2022.
        for (int i = startYear; i <= endYear; i++) {
            yearList.add(i + "");
        }

        yearWheelView.setItems(yearList, 0);
    }

    private void showMonth() {
        monthList = new ArrayList<>();
        int startYear = DEFAULT_START_YEAR;
        int endYear = DEFAULT_END_YEAR;
        if (minDate != null) {
            startYear = DateUtil.getYear(minDate);
        }
        if (maxDate != null) {
            endYear = DateUtil.getYear(maxDate);
        }

        // Parses the wheel text back to a year; the texts are plain numbers from showYear.
        int selectYear = Integer.parseInt(yearWheelView.getSelectedItem());

        // Being on the min year cuts the start, and if that is also the max year the end is cut
        // too. For example, bounds in March and August of one year give 03 to 08.
        if (minDate != null && selectYear == startYear) {
            int startMonth = DateUtil.getMonth(minDate);
            int lastMonth = (maxDate != null && selectYear == endYear) ? DateUtil.getMonth(maxDate) : 12;
            for (int i = startMonth; i <= lastMonth; i++) {
                if (i < 10) {
                    // 0 + "" + i concatenates, so 3 becomes "03", and showDay parses that back to
                    // 3.
                    monthList.add(0 + "" + i);
                } else {
                    monthList.add(i + "");
                }
            }
        } else if (maxDate != null && selectYear == endYear) {
            // On the max year only, months run from 01 to the month of maxDate.
            for (int i = 1; i <= DateUtil.getMonth(maxDate); i++) {
                if (i < 10) {
                    monthList.add(0 + "" + i);
                } else {
                    monthList.add(i + "");
                }
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                if (i < 10) {
                    monthList.add(0 + "" + i);
                } else {
                    monthList.add(i + "");
                }
            }
        }

        monthWheelView.setItems(monthList, 0);
    }

    private void showDay() {
        dayList = new ArrayList<>();

        int startYear = DEFAULT_START_YEAR;
        int endYear = DEFAULT_END_YEAR;

        int startMonth = 1;
        int endMonth = 12;

        // Start and end months are taken together with the years, because the day cut needs both
        // the year and the month to match.
        if (minDate != null) {
            startYear = DateUtil.getYear(minDate);
            startMonth = DateUtil.getMonth(minDate);
        }
        if (maxDate != null) {
            endYear = DateUtil.getYear(maxDate);
            endMonth = DateUtil.getMonth(maxDate);
        }

        int selectYear = Integer.parseInt(yearWheelView.getSelectedItem());
        int selectMonth = Integer.parseInt(monthWheelView.getSelectedItem());
        // 获取天数
        int day = DateUtil.getDaysByYearMonth(selectYear, selectMonth);

        // Days are bounded like months, but only when both the year and the month match the bound.
        // For example, a minDate on the 15th of the selected month gives days 15 up to that
        // month's day count.
        if (this.minDate != null && selectYear == startYear && selectMonth == startMonth) {
            int minDay = DateUtil.getDay(minDate);
            int lastDay = (this.maxDate != null && selectYear == endYear && selectMonth == endMonth)
                    ? DateUtil.getDay(maxDate) : day;
            for (int i = minDay; i <= lastDay; i++) {
                if (i < 10) {
                    dayList.add(0 + "" + i);
                } else {
                    dayList.add(i + "");
                }
            }
        } else if (this.maxDate != null && selectYear == endYear && selectMonth == endMonth) {
            int maxDay = DateUtil.getDay(maxDate);

            for (int i = 1; i <= maxDay; i++) {
                if (i < 10) {
                    dayList.add(0 + "" + i);
                } else {
                    dayList.add(i + "");
                }
            }
        } else {
            for (int i = 1; i <= day; i++) {
                if (i < 10) {
                    dayList.add(0 + "" + i);
                } else {
                    dayList.add(i + "");
                }
            }
        }

        dayWheelView.setItems(dayList, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_date_cancel:
                dismiss();
                break;
            case R.id.dialog_select_date_ok:

                Intent intent = new Intent();
                // Extras are the wheel texts: the year unpadded, the month and day with two
                // digits, such as 2021, 03 and 07.
                intent.putExtra("year", yearWheelView.getSelectedItem());
                intent.putExtra("month", monthWheelView.getSelectedItem());
                intent.putExtra("day", dayWheelView.getSelectedItem());

                setResult(Activity.RESULT_OK, intent);

                dismiss();

                break;
        }
    }
}
