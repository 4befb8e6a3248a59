/*
 * Toggle button that applies the application's default typeface after inflation, except in the
 * layout editor; any failure while loading the font is ignored and the platform font stays.
 */
package base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class MyToggleButton extends ToggleButton {

    private Context context;

    public MyToggleButton(Context context) {
        super(context);
        this.context = context;
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * onFinishInflate runs only for views inflated from XML, so buttons built in code keep the
     * platform font.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            setFont(context);
        }
    }

    private void setFont(Context context) {
        try {
            setTypeface(BaseApplication.getDefaultTypeface(context));
        } catch (Exception e) {}
    }
}
