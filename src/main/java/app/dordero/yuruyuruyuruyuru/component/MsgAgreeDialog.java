/*
 * Shows a full-screen, non-cancelable dialog from the dialog_message_agree layout with a title, a
 * message and one OK button. By default the button only dismisses. updBtnClickListener replaces
 * that action, so a caller's listener must call dismiss itself if the dialog should close.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;

public class MsgAgreeDialog extends BaseAlertDialog{

    private Context context;

    public MsgAgreeDialog(Context context, String title, String message){
        super(context,false);
        this.context = context;
        init(title, message);
    }

    public MsgAgreeDialog(Context context, int theme,String title, String message){
        super(context,theme,false);
        this.context = context;
        init(title, message);
    }

    private void init(String title,String message){
        // Not cancelable, so the back key and outside taps do not close the dialog; the OK
        // button's listener is the closing path set up here.
        setCancelable(false);

        super.setView(R.layout.dialog_message_agree, false);
        super.showFullScreen();


        //タイトル
        ((TextView)getmView().findViewById(R.id.message_text_title)).setText(title);
        //メッセージ
        ((TextView)getmView().findViewById(R.id.message_text_msg)).setText(message);

        // The default action just dismisses; callers may swap it through updBtnClickListener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        updBtnClickListener(listener);

    }

    public void updTitle(String title){
        ((TextView)getmView().findViewById(R.id.message_text_title)).setText(title);
    }

    public void updMessage(String message){
        ((TextView)getmView().findViewById(R.id.message_text_msg)).setText(message);
    }

    public void updBtnClickListener(View.OnClickListener listener){
        ((Button)getmView().findViewById(R.id.message_button_ok)).setOnClickListener(listener);
    }

    /**
     * Gives callers the OK button itself, for example to change its text or state.
     */
    public Button getButtonRef(){
        return (Button)getmView().findViewById(R.id.message_button_ok);
    }




    @Override
    protected void handleMessage(Message msg)
    {

        super.handleMessage(msg);
    }
}
