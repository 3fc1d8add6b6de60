/*
 * Shows a year-month-day picker built from three wheels and reports the chosen date through
 * OnSelectDateSubmitListener. showDialog sets currentYear, fills the wheels and wires the arrow
 * buttons. updateDate runs whenever a wheel stops scrolling: it refreshes the title and trims the
 * day wheel to the chosen month's length. Year wheel indexes map to years as currentYear -
 * yearOffset + index, and submit uses the same formula to turn the index back into a year.
 */
package com.galrinix.aftt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.widget.wheel.NumericWheelAdapter;
import com.galrinix.aftt.widget.wheel.OnWheelScrollListener;
import com.galrinix.aftt.widget.wheel.WheelView;

import java.util.Calendar;

public class DatePickerDialog {

    /**
     * Set by showDialog from the system clock; updateDate and the submit handler read it to turn a
     * year index into a year, so showDialog must run before them.
     */
    private int currentYear;
    /**
     * Years shown before the current year, and after it unless isPassDate; index yearOffset on the
     * year wheel is the current year.
     */
    private final int yearOffset = 100;

    public interface OnSelectDateSubmitListener {
        public void onSubmit(int year, int month, int day);
    }

    public DatePickerDialog() {
        this.currentYear = 0;
    }

    private void updateDate(WheelView yearWheel, WheelView monthWheel,
                            WheelView dayWheel, TextView title_year_month) {
        String lbl_SelectDate = currentYear - yearOffset
                + yearWheel.getCurrentItem() + "年"
                + String.format("%02d", monthWheel.getCurrentItem() + 1) + "月"
                + String.format("%02d", dayWheel.getCurrentItem() + 1) + "日";
        title_year_month.setText(lbl_SelectDate);

        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before year and month so the Calendar cannot roll over: on the 31st,
        // setting a 30-day month would push it into the next month and give that month's length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentYear - yearOffset + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day wheel is rebuilt as 1..maxDays with a null format, unlike the zero-padded 1..31
        // adapter that showDialog installs.
        dayWheel.setAdapter(new NumericWheelAdapter(1, maxDays, null));
        // Clamps the chosen day to the month: day index 30 (the 31st) in a 30-day month gives
        // min(30, 31) = 30, so index 29 is selected.
        maxDays = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
        dayWheel.setCurrentItem(maxDays - 1, true);
    }

    /**
     * Converts dp to pixels by screen density, rounding to nearest: 3 dp at density 1.5 is 4.5 +
     * 0.5 = 5 px.
     */
    public int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns the display size in pixels, width as x and height as y.
     */
    public Point getDisplayMetrics(Context ctx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Resources resources = ctx.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Point point = new Point(dm.widthPixels, dm.heightPixels);

        return point;
    }

    /**
     * month is used directly as a wheel index, so it is zero-based, while year and day are real
     * values (day becomes index day - 1); the callback receives a one-based month.
     */
    public void showDialog(Context context, int year, int month, int day, boolean isPassDate, final OnSelectDateSubmitListener onSelectDateSubmitListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View layout = inflater.inflate(R.layout.dialog_select_date, null);
        final TextView title_year_month = (TextView) layout.findViewById(R.id.tV_Select_Date_Title);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final WheelView yearWheel = (WheelView) layout.findViewById(R.id.year);

        // With isPassDate the year wheel ends at the current year; otherwise it runs yearOffset
        // years past it.
        if (isPassDate) {
            yearWheel.setAdapter(new NumericWheelAdapter(currentYear - yearOffset, currentYear));
        } else {
            yearWheel.setAdapter(new NumericWheelAdapter(currentYear - yearOffset, currentYear + yearOffset));
        }

        final WheelView monthWheel = (WheelView) layout.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        // Month and day wheels are cyclic, so scrolling past the last item wraps to the first.
        monthWheel.setCyclic(true);
        final WheelView dayWheel = (WheelView) layout.findViewById(R.id.day);
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        dayWheel.setCyclic(true);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDate(yearWheel, monthWheel, dayWheel, title_year_month);
            }
        };

        // Index = yearOffset - (currentYear - year): for a year three before the current one,
        // index 97.
        yearWheel.setCurrentItem(yearOffset - (currentYear - year));
        yearWheel.addScrollingListener(scrollListener);
        monthWheel.setCurrentItem(month);
        monthWheel.addScrollingListener(scrollListener);
        dayWheel.setCurrentItem(day - 1);
        dayWheel.addScrollingListener(scrollListener);
        // Run once up front so the title and day range match the initial selection before any
        // scroll.
        updateDate(yearWheel, monthWheel, dayWheel, title_year_month);

        ImageButton year_top = (ImageButton) layout.findViewById(R.id.imgBtn_year_top);
        year_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow buttons step their wheel by one item with animation, the top buttons
                // backward and the bottom ones forward.
                yearWheel.setCurrentItem(yearWheel.getCurrentItem() - 1, true);
            }
        });

        ImageButton year_bottom = (ImageButton) layout.findViewById(R.id.imgBtn_year_bottom);
        year_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearWheel.setCurrentItem(yearWheel.getCurrentItem() + 1, true);
            }
        });

        ImageButton month_top = (ImageButton) layout.findViewById(R.id.imgBtn_month_top);
        month_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthWheel.setCurrentItem(monthWheel.getCurrentItem() - 1, true);
            }
        });

        ImageButton month_bottom = (ImageButton) layout.findViewById(R.id.imgBtn_month_bottom);
        month_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthWheel.setCurrentItem(monthWheel.getCurrentItem() + 1, true);
            }
        });

        ImageButton day_top = (ImageButton) layout.findViewById(R.id.imgBtn_day_top);
        day_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayWheel.setCurrentItem(dayWheel.getCurrentItem() - 1, true);
            }
        });

        ImageButton day_bottom = (ImageButton) layout.findViewById(R.id.imgBtn_day_bottom);
        day_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1, true);
            }
        });

        dialog.getWindow().setGravity(Gravity.CENTER);

        Button submit = (Button) layout.findViewById(R.id.btn_Select_Date_Submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns indexes back into values: year as currentYear - yearOffset + index, month
                // and day one-based.
                onSelectDateSubmitListener.onSubmit(
                        currentYear - yearOffset + yearWheel.getCurrentItem(),
                        monthWheel.getCurrentItem() + 1,
                        dayWheel.getCurrentItem() + 1
                );

                dialog.dismiss();
            }
        });

        Button cancel = (Button) layout.findViewById(R.id.btn_Select_Date_Cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Point screenWidth = getDisplayMetrics(context);
        // Dialog width is the screen width less 40 dp; height wraps its content.
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(screenWidth.x - dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(layout, dialogParams);
        // Touching outside closes the dialog without calling the listener, as the cancel button
        // does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
