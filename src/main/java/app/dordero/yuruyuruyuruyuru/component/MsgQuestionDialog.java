/*
 * Shows a full-screen, non-cancelable yes/no dialog from the dialog_message_question layout with a
 * title and a message. Both buttons start with the same listener, which only dismisses. Callers
 * replace either action through the upd methods and must dismiss in their own listener if the
 * dialog should close.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;

public class MsgQuestionDialog extends BaseAlertDialog{

    private Context context;

    public MsgQuestionDialog(Context context, String title, String message){
        super(context,false);
        this.context = context;
        init(title, message);
    }

    public MsgQuestionDialog(Context context, int theme,String title, String message){
        super(context,theme,false);
        this.context = context;
        init(title, message);
    }

    private void init(String title,String message){
        // Not cancelable, so the dialog closes only through what the buttons' listeners do.
        setCancelable(false);

        super.setView(R.layout.dialog_message_question, false);
        super.showFullScreen();


        //タイトル
        ((TextView)getmView().findViewById(R.id.message_text_title)).setText(title);
        //メッセージ
        ((TextView)getmView().findViewById(R.id.message_text_msg)).setText(message);

        // One listener instance is shared by both buttons, so until replaced, yes and no behave
        // the same.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        // Yes gets the default dismiss action; a later updBtnClickListenerYes call replaces it.
        updBtnClickListenerYes(listener);
        updBtnClickListenerNo(listener);
    }

    public void updTitle(String title){
        ((TextView)getmView().findViewById(R.id.message_text_title)).setText(title);
    }

    public void updMessage(String message){
        ((TextView)getmView().findViewById(R.id.message_text_msg)).setText(message);
    }

    /**
     * Replaces only the yes action; the no button keeps whatever listener it has.
     */
    public void updBtnClickListenerYes(View.OnClickListener listener){
        ((Button)getmView().findViewById(R.id.message_button_yes)).setOnClickListener(listener);
    }

    /**
     * Replaces only the no action; the yes button keeps whatever listener it has.
     */
    public void updBtnClickListenerNo(View.OnClickListener listener){
        ((Button)getmView().findViewById(R.id.message_button_no)).setOnClickListener(listener);
    }

    /**
     * Returns the yes button itself, for example to change its label or state.
     */
    public Button getButtonRefYes(){
        return (Button)getmView().findViewById(R.id.message_button_yes);
    }
    public Button getButtonRefNo(){
        return (Button)getmView().findViewById(R.id.message_button_no);
    }


    @Override
    protected void handleMessage(Message msg)
    {

        super.handleMessage(msg);
    }
}
