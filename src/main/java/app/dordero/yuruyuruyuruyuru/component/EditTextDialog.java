/*
 * Shows a text-entry dialog with an optional title and returns the edited text either as a Handler
 * message or by writing it into a TextView. Each of the many constructors picks a theme or the
 * default, then a delivery target, then which limits apply; any limit it omits is passed to init
 * as -1, meaning "no limit". init does all the view setup during construction, including opening
 * the keyboard. onCreate then wires OK and Cancel. OK may shorten the text to maxEms, delivers it
 * to the Handler if one is set and otherwise to the TextView, hides the keyboard, and dismisses
 * the dialog.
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

public class EditTextDialog extends BaseAlertDialog {

    /**
     * Exactly one of parentHandler and targetTextView is set by any constructor. On OK the handler
     * is checked first, and msgSubmit is used only on the handler path.
     */
    private Handler parentHandler;
    private TextView targetTextView;
    private int msgSubmit;

    /**
     * Starts at -1 and is overwritten by init. OK reads it again to decide whether to shorten the
     * submitted text, so it has to outlive init.
     */
    int maxEms = -1;

    //テーマ指定、maxEms指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, int inputType, int maxEms, int maxLength, int maxLines, Handler parentHandler, int msgSubmit) {
        // The theme and Handler constructors take every limit: maxEms, maxLength and maxLines are
        // passed through unchanged, so a caller who passes -1 also gets "no limit".
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, maxEms, maxLength, maxLines);
    }
    //テーマ指定、maxEms指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, int inputType, int maxEms, int maxLength, int maxLines, TextView targetTextView) {
        super(context, theme, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, maxEms, maxLength, maxLines);
    }
    //テーマ指定、maxEms未指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, int inputType, int maxLength, int maxLines, Handler parentHandler, int msgSubmit) {
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, -1, maxLength, maxLines);
    }
    //テーマ指定、maxEms未指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, int inputType, int maxLength, int maxLines, TextView targetTextView) {
        super(context, theme, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, -1, maxLength, maxLines);
    }
    //テーマ指定、maxEms未指定、maxLines未指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, int inputType, int maxLength, Handler parentHandler, int msgSubmit) {
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, -1, maxLength, -1);
    }
    //テーマ指定、maxEms未指定、maxLines未指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, int inputType, int maxLength, TextView targetTextView) {
        super(context, theme, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, -1, maxLength, -1);
    }
    //テーマ指定、maxEms未指定、maxLines未指定、maxLength未指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, Handler parentHandler, int msgSubmit) {
        super(context, theme, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1, -1);
    }
    //テーマ指定、maxEms未指定、maxLines未指定、maxLength未指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, int theme, String title, String currentValue, TextView targetTextView) {
        super(context, theme, true);
        this.targetTextView = targetTextView;
        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1, -1);
    }
    //テーマ未指定、maxEms指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, int inputType, int maxEms, int maxLength, int maxLines, Handler parentHandler, int msgSubmit) {
        super(context, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, maxEms, maxLength, maxLines);
    }
    //テーマ未指定、maxEms指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, int inputType, int maxEms, int maxLength, int maxLines, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, maxEms, maxLength, maxLines);
    }
    //テーマ未指定、maxEms未指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, int inputType, int maxLength, int maxLines, Handler parentHandler, int msgSubmit) {
        super(context, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, -1, maxLength, maxLines);
    }
    //テーマ未指定、maxEms未指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, int inputType, int maxLength, int maxLines, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, -1, maxLength, maxLines);
    }
    //テーマ未指定、maxEms未指定、maxLines未指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, int inputType, int maxLength, Handler parentHandler, int msgSubmit) {
        super(context, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, inputType, -1, maxLength, -1);
    }
    //テーマ未指定、maxEms未指定、maxLines未指定、TextView経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, int inputType, int maxLength, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, inputType, -1, maxLength, -1);
    }
    //テーマ未指定、maxEms未指定、maxLines未指定、maxLength未指定、Handler経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, Handler parentHandler, int msgSubmit) {
        super(context, true);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;

        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1, -1);
    }
    //テーマ未指定、maxEms未指定、maxLines未指定、maxLength未指定、textView経由でテキスト設定
    public EditTextDialog(Context context, String title, String currentValue, TextView targetTextView) {
        super(context, true);

        this.targetTextView = targetTextView;

        init(title, currentValue, InputType.TYPE_CLASS_TEXT, -1, -1, -1);
    }

    private void init(String title, String currentValue, int inputType, int maxEms, int maxLength, int maxLines){
        // The layout is set first because every lookup below goes through getmView.
        super.setView(R.layout.dialog_edittext, false);
        super.showFullScreen();
        this.setCancelable(true);

        // TextUtils.isEmpty treats both null and "" as empty. In that case the title view is set
        // to GONE, so it also gives up its space in the layout.
        if(!TextUtils.isEmpty(title)) {
            TextView title_tv = (TextView) this.getmView().findViewById(R.id.dialog_edittext_title);
            title_tv.setText(title);
        }
        else {
            this.getmView().findViewById(R.id.dialog_edittext_title).setVisibility(View.GONE);
        }

        EditText edit = (EditText)this.getmView().findViewById(R.id.dialog_edittext_edit_value);

        // The initial text is set before the length filter is installed. A currentValue longer
        // than maxLength therefore stays whole, and only later typing is limited.
        edit.setText(currentValue);
        edit.setInputType(inputType);

        this.maxEms = maxEms;

        // setMaxEms caps the field's width, not its content. Limiting the content in ems happens
        // separately when OK is pressed.
        if(maxEms >= 0) {
            edit.setMaxEms(maxEms);
        }
        // A zero maxLength is honoured: LengthFilter(0) rejects any typed character. Only negative
        // values skip the filter.
        if(maxLength >= 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            edit.setFilters(filters);
        }
        // Unlike the other two limits, maxLines uses > 0, so both 0 and -1 leave the line count
        // unlimited.
        if(maxLines > 0) {
            edit.setMaxLines(maxLines);
        }

        // Places the cursor after the existing text, for example at index 5 for "hello", so typing
        // appends to it.
        edit.setSelection(edit.getText().length());

        // The keyboard is requested here, during construction and before onCreate has run.
        KeyboardUtil.show(this.getmContext(), edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View btn = this.getmView().findViewById(R.id.dialog_edittext_layout_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText edit = (EditText)EditTextDialog.this.getmView().findViewById(R.id.dialog_edittext_edit_value);

                String str = edit.getText().toString();
                // The same maxEms that sized the field decides whether the text is cut.
                // CommonUtil.substringByEms's result replaces str before delivery.
                if(EditTextDialog.this.maxEms >= 0){
                    str = CommonUtil.substringByEms(str, EditTextDialog.this.maxEms);
                }

                // Handler delivery wins when both targets are present, and the text travels as the
                // message's object argument to CommonUtil.createMessage.
                if (EditTextDialog.this.parentHandler != null) {
                    EditTextDialog.this.parentHandler.sendMessage(CommonUtil.createMessage(EditTextDialog.this.msgSubmit, 0, 0, str));
                }
                else if (EditTextDialog.this.targetTextView != null) {
                    EditTextDialog.this.targetTextView.setText(str);
                }

                // The keyboard is hidden before dismiss, using the clicked button's view.
                EditTextDialog.this.hideKeyboard(view);

                EditTextDialog.this.dismiss();
            }
        });
        btn = this.getmView().findViewById(R.id.dialog_edittext_layout_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextDialog.this.hideKeyboard(view);

                EditTextDialog.this.dismiss();
            }
        });
    }

    /**
     * The field is looked up again on each call, so callers can adjust it after construction, for
     * example to add listeners.
     */
    public EditText getEditText(){
        return (EditText)this.getmView().findViewById(R.id.dialog_edittext_edit_value);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Adds no handling of its own and only delegates to the base class.
        super.handleMessage(msg);
    }
}
