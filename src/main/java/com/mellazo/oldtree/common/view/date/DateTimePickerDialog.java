/*
 * Bottom-anchored dialog for picking a date and time from five wheels. The constructor inflates
 * the layout, then findView wires the buttons and builds wheelMain, then initData seeds it with
 * the current time; initData uses wheelMain, so this order must hold. The dialog never calls the
 * listener itself; it hands it to wheelMain, and Confirm asks wheelMain for the chosen values
 * before dismissing.
 */
package com.mellazo.oldtree.common.view.date;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.framework.common.utils.IDisplayUtil;
import com.framework.common.view.date.WheelView;
import com.mellazo.oldtree_gd.R;

import java.util.Calendar;

/**
 * 日期和时间选择对话框
 */

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private DateTimePickerListener listener;
    private WheelMain wheelMain;
    //获取日期
    public int year;
    /**
     * Zero-based as Calendar.MONTH returns it, so March is 2; these fields hold the time read in
     * initData, and nothing here updates them from the wheels.
     */
    public int month;
    public int day;
    public int hour;
    public int minute;

    public DateTimePickerDialog(Context context, DateTimePickerListener listener) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(true);
        mContext = context;
        this.listener = listener;
        setContentView();
        findView();
        initData();
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogPopupAnimation);
        super.show();
        // Width is set after super.show(), stretching the window to the full screen width taken
        // from IDisplayUtil.SCREEN_W.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = IDisplayUtil.SCREEN_W;
        window.setAttributes(lp);
    }

    public void setContentView() {
        setContentView(R.layout.dialog_date_time_layout);
    }

    public void findView() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        WheelView wv_year = (WheelView) this.findViewById(R.id.year);
        WheelView wv_month = (WheelView) this.findViewById(R.id.month);
        WheelView wv_day = (WheelView) this.findViewById(R.id.day);
        WheelView wv_hours = (WheelView) this.findViewById(R.id.hour);
        WheelView wv_mins = (WheelView) this.findViewById(R.id.min);

        wheelMain = new WheelMain(wv_year, wv_month, wv_day, wv_hours, wv_mins, true);
        wheelMain.screenheight = IDisplayUtil.SCREEN_H;
        // The only route by which the caller's listener is reached; the dialog keeps its own
        // reference but does not call it.
        wheelMain.listener = listener;
    }

    public void initData() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, minute);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Reads the wheels' selection through wheelMain before the dialog closes.
                wheelMain.getDateTime();
                dismiss();
                break;
        }
    }

    public interface DateTimePickerListener {
        void dateTimePicker(int year, int month, int day, int hour, int minute);
    }
}
