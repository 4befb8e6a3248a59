/*
 * Single-line version of the text-entry dialog. It inflates a single-line layout and offers maxEms
 * and maxLength limits, but no maxLines. Constructors choose a theme, a Handler or TextView
 * target, and which limits apply, passing -1 for any they leave out. init sets up the title, text,
 * limits and cursor, and opens the keyboard during construction. OK shortens the text to maxEms
 * when that is set, sends it to the Handler or else writes it to the TextView, hides the keyboard
 * and dismisses.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.KeyboardUtil;

public class EditTextSingleDialog extends BaseAlertDialog {

    /**
     * A constructor sets either the Handler and msgSubmit or the TextView. OK checks the Handler
     * first.
     */
    private Handler parentHandler;
    private TextView targetTextView;
    private int msgSubmit;

    /**
     * -1 until init stores the caller's value. OK reads it later to decide whether to shorten the
     * text.
     */
    int maxEms = -1;

    //テーマ指定、maxEms指定、Handler経由でテキスト設定
    public EditTextSingleDialog(Context context, int theme, String title, String currentValue, int inputType, int maxEms, int maxLength, Handler parentHandler, int msgSubmit) {
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, maxEms, maxLength);
    }
    //テーマ指定、maxEms指定、TextView経由でテキスト設定
    public EditTextSingleDialog(Context context, int theme, String title, String currentValue, int inputType, int maxEms, int maxLength, TextView targetTextView) {
        super(context, theme, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, maxEms, maxLength);
    }
    //テーマ指定、maxEms未指定、Handler経由でテキスト設定
    public EditTextSingleDialog(Context context, int theme, String title, String currentValue, int inputType, int maxLength, Handler parentHandler, int msgSubmit) {
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, -1, maxLength);
    }
    //テーマ指定、maxEms未指定、TextView経由でテキスト設定
    public EditTextSingleDialog(Context context, int theme, String title, String currentValue, int inputType, int maxLength, TextView targetTextView) {
        super(context, theme, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, -1, maxLength);
    }
    //テーマ指定、maxEms未指定、maxLength未指定、Handler経由でテキスト設定
    public EditTextSingleDialog(Context context, int theme, String title, String currentValue, Handler parentHandler, int msgSubmit) {
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1);
    }
    //テーマ指定、maxEms未指定、maxLength未指定、TextView経由でテキスト設定
    public EditTextSingleDialog(Context context, int theme, String title, String currentValue, TextView targetTextView) {
        super(context, theme, true);
        this.targetTextView = targetTextView;
        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1);
    }
    //テーマ未指定、maxEms指定、TextView経由でテキスト設定
    public EditTextSingleDialog(Context context, String title, String currentValue, int inputType, int maxEms, int maxLength, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, maxEms, maxLength);
    }
    //テーマ未指定、maxEms未指定、TextView経由でテキスト設定
    public EditTextSingleDialog(Context context, String title, String currentValue, int inputType, int maxLength, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, -1, maxLength);
    }
    //テーマ未指定、maxEms未指定、maxLength未指定、Handler経由でテキスト設定
    public EditTextSingleDialog(Context context, String title, String currentValue, Handler parentHandler, int msgSubmit) {
        super(context, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1);
    }
    //テーマ未指定、maxEms未指定、maxLength未指定、textView経由でテキスト設定
    public EditTextSingleDialog(Context context, String title, String currentValue, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1);
    }

    private void init(String title, String currentValue, int inputType, int maxEms, int maxLength){
        // The layout is set before any lookup, because each of them goes through getmView.
        super.setView(R.layout.dialog_edittext_singleline, false);
        super.showFullScreen();
        this.setCancelable(true);

        // A null or empty title hides the title view with GONE instead of showing blank space.
        if(!TextUtils.isEmpty(title)) {
            TextView title_tv = (TextView) this.getmView().findViewById(R.id.dialog_edittext_title);
            title_tv.setText(title);
        }
        else {
            this.getmView().findViewById(R.id.dialog_edittext_title).setVisibility(View.GONE);
        }

        EditText edit = (EditText)this.getmView().findViewById(R.id.dialog_edittext_edit_value);

        // The filter is added after this text is set, so an initial value longer than maxLength is
        // kept in full and only new input is limited.
        edit.setText(currentValue);
        edit.setInputType(inputType);

        this.maxEms = maxEms;

        // Any value of 0 or more is applied. setMaxEms limits the field's width, while OK limits
        // the text separately.
        if(maxEms >= 0) {
            edit.setMaxEms(maxEms);
        }
        // maxLength of 0 installs LengthFilter(0), which blocks all typing. Only negative values
        // mean "no filter".
        if(maxLength >= 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            edit.setFilters(filters);
        }

        // Moves the cursor to the end of the current text.
        edit.setSelection(edit.getText().length());

        // The keyboard is requested from init, so it opens while the dialog is still being
        // constructed.
        KeyboardUtil.show(this.getmContext(), edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View btn = this.getmView().findViewById(R.id.dialog_edittext_layout_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText edit = (EditText)EditTextSingleDialog.this.getmView().findViewById(R.id.dialog_edittext_edit_value);

                String str = edit.getText().toString();
                // The stored maxEms is applied again at submit time through
                // CommonUtil.substringByEms.
                if(EditTextSingleDialog.this.maxEms >= 0){
                    str = CommonUtil.substringByEms(str, EditTextSingleDialog.this.maxEms);
                }

                // When the Handler is set, the text is sent as a message built from msgSubmit and
                // str. Otherwise it goes to the TextView if there is one.
                if (EditTextSingleDialog.this.parentHandler != null) {
                    EditTextSingleDialog.this.parentHandler.sendMessage(CommonUtil.createMessage(EditTextSingleDialog.this.msgSubmit, 0, 0, str));
                }
                else if (EditTextSingleDialog.this.targetTextView != null) {
                    EditTextSingleDialog.this.targetTextView.setText(str);
                }

                // Both buttons hide the keyboard before dismissing, using the clicked view.
                EditTextSingleDialog.this.hideKeyboard(view);

                EditTextSingleDialog.this.dismiss();
            }
        });
        btn = this.getmView().findViewById(R.id.dialog_edittext_layout_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextSingleDialog.this.hideKeyboard(view);

                EditTextSingleDialog.this.dismiss();
            }
        });
    }

    /**
     * Looks the field up again on each call, so callers can change it after construction.
     */
    public EditText getEditText(){
        return (EditText)this.getmView().findViewById(R.id.dialog_edittext_edit_value);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
