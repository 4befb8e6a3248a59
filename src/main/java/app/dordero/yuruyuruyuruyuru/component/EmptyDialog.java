/*
 * Shows a caller-supplied layout with no behaviour of its own. The full flag selects the setup
 * path: true uses setView with the layout id and showFullScreen; false inflates the layout through
 * the activity's inflater and passes the resulting view. The overridden methods only delegate to
 * the base class.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

import base.BaseAlertDialog;

public class EmptyDialog extends BaseAlertDialog{

    private Context context;

    public EmptyDialog(Context context, int layoutId, boolean full) {
        super(context, false);
        this.context = context;

        init(layoutId, full);
    }

    public EmptyDialog(Context context, int theme, int layoutId, boolean full) {
        super(context, theme, false);
        this.context = context;

        init(layoutId, full);
    }

    private void init(int layoutId, boolean full){
        if(full) {
            super.setView(layoutId, false);
            super.showFullScreen();
        }
        else {
            // Inflating with a null parent means the root element's layout_ attributes are not
            // applied.
            super.setView(this.getmActivity().getLayoutInflater().inflate(layoutId, null));
        }
        super.setCancelable(true);
    }

    @Override
    public View getmView() {
        return super.getmView();
    }

    @Override
    public void showDialogOwn(AlertDialog dialog) {
        super.showDialogOwn(dialog);
    }

    @Override
    public void closeDialogOwn() {
        super.closeDialogOwn();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
