/*
 * Builds five NumberPicker wheels for year, month, day, hour and minute, hides the date or time
 * group by Type, and turns the wheel values into a Date for the listener when onConfirm runs. The
 * year and month wheels share one change listener that resizes the day wheel to the length of the
 * chosen month. setTime calls the same resizing itself, because NumberPicker.setValue does not
 * fire that listener. Hidden wheels still hold values, so with HOURS_MINS the date part of the
 * result comes from the hidden date wheels, which start at the current date.
 */
package com.android.spiderscan.common.picker.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：年、月、日、时、分滚轮，按类型显示其中几个；日的范围随年月变化
 */
public class TimePickerView extends BasePickerView {

    /** 显示哪些滚轮 */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Bounds of the year wheel, both inclusive.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private NumberPicker mWheelYear;
    private NumberPicker mWheelMonth;
    private NumberPicker mWheelDay;
    private NumberPicker mWheelHour;
    private NumberPicker mWheelMinute;
    private Type mType;
    private OnTimeSelectListener mOnTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        mType = type;
        mWheelYear = addWheel(START_YEAR, END_YEAR);
        mWheelMonth = addWheel(1, 12);
        // Starts at 31 days; updateDayRange sets the real maximum once a year and month are
        // chosen.
        mWheelDay = addWheel(1, 31);
        mWheelHour = addWheel(0, 23);
        mWheelMinute = addWheel(0, 59);
        // Only HOURS_MINS hides the date wheels and only YEAR_MONTH_DAY hides the time wheels; ALL
        // shows all five.
        boolean showDate = type != Type.HOURS_MINS;
        boolean showTime = type != Type.YEAR_MONTH_DAY;
        mWheelYear.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mWheelMonth.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mWheelDay.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mWheelHour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        mWheelMinute.setVisibility(showTime ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mWheelYear.setOnValueChangedListener(dayRange);
        mWheelMonth.setOnValueChangedListener(dayRange);
        // Runs after the listeners are attached, so the wheels start at the current date and time
        // with a matching day range.
        setTime(new Date());
    }

    /** 是否循环滚动 */
    public void setCyclic(boolean cyclic) {
        mWheelYear.setWrapSelectorWheel(cyclic);
        mWheelMonth.setWrapSelectorWheel(cyclic);
        // updateDayRange puts this setting back after it changes the day range, so it survives
        // month changes.
        mWheelDay.setWrapSelectorWheel(cyclic);
        mWheelHour.setWrapSelectorWheel(cyclic);
        mWheelMinute.setWrapSelectorWheel(cyclic);
    }

    /** 选中的时间，null为当前时间 */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Month is one-based on the wheel and zero-based in Calendar, hence the +1 here and the -1
        // when it is read back.
        mWheelYear.setValue(calendar.get(Calendar.YEAR));
        mWheelMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range must match the new year and month before the day is set; otherwise a day
        // such as 31 would be clamped to a shorter month left from before.
        updateDayRange();
        mWheelDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mWheelHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mWheelMinute.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mOnTimeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the result carries only the chosen fields.
        calendar.clear();
        calendar.set(mWheelYear.getValue(), mWheelMonth.getValue() - 1, mWheelDay.getValue());
        // 只选日期时时间为0点
        if (mType != Type.YEAR_MONTH_DAY) {
            calendar.set(Calendar.HOUR_OF_DAY, mWheelHour.getValue());
            calendar.set(Calendar.MINUTE, mWheelMinute.getValue());
        }
        mOnTimeSelectListener.onTimeSelect(calendar.getTime());
    }

    /**
     * Takes a wheel from addWheel() and sets its inclusive value range.
     */
    private NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = addWheel();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        return wheel;
    }

    /** 日的最大值为所选年月的天数 */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 of the chosen month, so getActualMaximum gives that month's length: month wheel 2
        // gives 29 in a leap year and 28 otherwise, and month 4 gives 30.
        calendar.set(mWheelYear.getValue(), mWheelMonth.getValue() - 1, 1);
        // setMaxValue can change the wrap setting, so it is saved first and put back after;
        // setMaxValue also lowers the current day if it is now above the maximum.
        boolean wrap = mWheelDay.getWrapSelectorWheel();
        mWheelDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mWheelDay.setWrapSelectorWheel(wrap);
    }
}
