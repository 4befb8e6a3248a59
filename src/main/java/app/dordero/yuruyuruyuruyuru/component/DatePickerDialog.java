/*
 * Shows a date picker and hands the chosen date back in one of two ways: as a Handler message
 * carrying the raw millisecond value, or as text formatted into an EditText. Each constructor
 * stores one delivery target and then calls init, which sets the layout and makes the dialog
 * cancelable. onCreate styles the calendar where the API allows it and wires the OK and Cancel
 * buttons. The OK handler reads the date from the picker's CalendarView, delivers it to whichever
 * target is set, and then dismisses the dialog.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ConvertUtil;

import java.sql.Timestamp;

public class DatePickerDialog extends BaseAlertDialog {

    /**
     * Set only by the Handler constructors. When it is non-null on OK it takes precedence over
     * targetEditText, and msgSelected is the first value passed to CommonUtil.createMessage.
     */
    private Handler parentHandler;
    private int msgSelected;

    /**
     * Set only by the EditText constructors. dateFormat is passed unchanged to
     * ConvertUtil.convertToString when OK writes the date.
     */
    private EditText targetEditText;
    private String dateFormat;

    public DatePickerDialog(Context context, Handler parentHandler, int msgSelected) {
        super(context, false);

        this.parentHandler = parentHandler;
        this.msgSelected = msgSelected;
        init();
    }

    public DatePickerDialog(Context context, int theme, Handler parentHandler, int msgSelected) {
        super(context, theme, false);

        this.parentHandler = parentHandler;
        this.msgSelected = msgSelected;

        init();
    }

    public DatePickerDialog(Context context, EditText targetEditText, String dateFormat) {
        super(context, false);

        this.targetEditText = targetEditText;
        this.dateFormat = dateFormat;
        init();
    }

    public DatePickerDialog(Context context, int theme, EditText targetEditText, String dateFormat) {
        super(context, theme, false);

        this.targetEditText = targetEditText;
        this.dateFormat = dateFormat;

        init();
    }

    private void init(){
        // The layout is set here because onCreate later looks up the picker and both buttons
        // through getmView.
        super.setView(R.layout.dialog_datepicker, false);
        super.showFullScreen();
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The CalendarView styling setters used below exist only from API 16, so older devices
        // keep the default calendar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            DatePicker datePicker = (DatePicker)this.getmView().findViewById(R.id.dialog_datepicker_datepicker);
            CalendarView calendar = datePicker.getCalendarView();
            // An all-zero ARGB colour is fully transparent, which hides the week-number column's
            // text.
            calendar.setWeekNumberColor(Color.argb(0, 0, 0, 0));
            calendar.setDateTextAppearance(R.style.MyCalendar);
            calendar.setWeekDayTextAppearance(R.style.MyCalendar);
        }

        View btn = this.getmView().findViewById(R.id.dialog_datepicker_layout_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker dp = (DatePicker)DatePickerDialog.this.getmView().findViewById(R.id.dialog_datepicker_datepicker);
                // CalendarView.getDate gives the displayed date in milliseconds since the epoch,
                // and the handler receives this same raw long.
                long date = dp.getCalendarView().getDate();

                if (DatePickerDialog.this.parentHandler != null) {
                    DatePickerDialog.this.parentHandler.sendMessage(CommonUtil.createMessage(DatePickerDialog.this.msgSelected, 0, 0, date));
                }
                else if (targetEditText != null) {
                    // The millisecond value is wrapped in a Timestamp so ConvertUtil can render it
                    // with the caller's format string.
                    String dateStr = ConvertUtil.convertToString(new Timestamp(date), dateFormat);
                    targetEditText.setText(dateStr);
                }

                // Dismiss runs even when neither target is set, so in that case OK only closes the
                // dialog.
                DatePickerDialog.this.dismiss();
            }
        });
        btn = this.getmView().findViewById(R.id.dialog_datepicker_layout_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
