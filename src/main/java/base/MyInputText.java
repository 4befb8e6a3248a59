/*
 * Shows text and, when tapped, opens a dialog to edit it, choosing between a single-line and a
 * multi-line dialog. The limits passed to the dialogs come from singleLine, inputType, maxEms,
 * maxLength, maxLines and the hint attributes read from the layout. After inflation the view gets
 * the app font unless it is masked as a password, plus a click listener and a text watcher. The
 * watcher runs every change through CommonUtil.replaceAllNG, using the shared permitSymbol list.
 */
package base;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.component.EditTextDialog;
import app.dordero.yuruyuruyuruyuru.component.EditTextSingleDialog;

import base.common.CommonUtil;
import base.constvalue.NameConst;

public class MyInputText extends TextView implements NameConst {

    /**
     * Static, so one list is shared by every instance; it is read on each text change.
     */
    public static String[] permitSymbol = null;

    private Context context;

    private boolean singleLine;
    private int inputType;
    private int maxEms;
    private int maxLength;
    private int maxLines;
    private String title;

    /**
     * A view created in code has no attributes, so its numeric limits and inputType stay 0 rather
     * than the -1 and text defaults the layout path uses.
     */
    public MyInputText(Context context) {
        super(context);
        this.context = context;
        singleLine = true;
        title = "";
    }

    public MyInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        getAttrs(attrs);
    }

    public MyInputText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        getAttrs(attrs);
    }

    private void getAttrs(AttributeSet attrs) {

        singleLine = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "singleLine", true);
        inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT);
        // -1 marks a limit that the layout does not set.
        maxEms = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxEms", -1);
        maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
        maxLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", -1);
        // When the hint is a literal rather than a resource reference, the dummy resource comes
        // back, so the title matches its string and falls back to the raw attribute value. That
        // value is null if there is no hint at all.
        title = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", R.string.dummy_empty));
        if (context.getString(R.string.dummy_empty).equals(title)) {
            title = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            // Password-masked fields keep their own typeface.
            if (!(this.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                setFont(context);
            }
            attachClickEvent();
            attachTextChangeEvent();
        }
    }

    private void setFont(Context context) {
        try {
            setTypeface(BaseApplication.getDefaultTypeface(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attachClickEvent() {
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TextView inputText = MyInputText.this;
                String currentText = getTextStr();

                // Either attribute that forces one line picks the single-line dialog. The two
                // dialog constructors take maxEms and maxLength in opposite orders.
                if (singleLine || maxLines == 1) {
                    new EditTextSingleDialog(context, title, currentText, inputType, maxEms, maxLength, inputText);
                } else {
                    new EditTextDialog(context, title, currentText, inputType, maxLength, maxEms, maxLines, inputText);
                }
            }
        });
    }

    private void attachTextChangeEvent() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the returned string differs, the content is replaced; that replacement
                // calls this watcher again with the new text. A null result leaves the text
                // unchanged.
                String checkedStr = CommonUtil.replaceAllNG(s.toString(), "?", true, new String[][]{permitSymbol});
                if (checkedStr != null && !checkedStr.equals(s.toString())) {
                    s.clear();
                    s.append(checkedStr);
                }
            }
        });
    }

    public String getTextStr() {
        return getText().toString();
    }

}
