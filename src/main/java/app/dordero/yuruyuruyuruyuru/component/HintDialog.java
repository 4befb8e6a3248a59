/*
 * Shows an image with a hint message and a close image that dismisses the dialog. init fills the
 * image and text from the constructor arguments and registers the close listener.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;
import base.common.ViewWrapper;

public class HintDialog extends BaseAlertDialog{

    /**
     * Assigned in init before the close listener is registered. The listener dismisses through
     * this reference.
     */
    private HintDialog thisDialog;
    private Context context;

    public HintDialog(Context context, int imgId, String hint) {
        super(context, false);
        this.context = context;

        init(imgId, hint);
    }

    public HintDialog(Context context, int theme, int imgId, String hint) {
        super(context, theme, false);
        this.context = context;

        init(imgId, hint);
    }

    private void init(int imgId, String hint){
        super.setView(R.layout.dialog_hint, false);
        super.showFullScreen();
        thisDialog = this;

        super.setCancelable(true);

        // The view lookups go through a ViewWrapper around the dialog's view, so they rely on
        // setView having run just above.
        ViewWrapper vw = new ViewWrapper(this.getmView());
        vw.findImageView(R.id.hint_image_img).setImageResource(imgId);
        vw.findTextView(R.id.hint_text_msg).setText(hint);

        vw.findImageView(R.id.hint_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisDialog.dismiss();
            }
        });
    }
}
