/*
 * Shows a full-screen message built from the dialog_message layout: an icon looked up by name, a
 * title and a message text. init picks how the dialog closes from btnText. Null keeps the close
 * icon as the dismiss control. A non-empty text hides the icon and shows a button with that text
 * that dismisses. An empty string hides the icon and leaves the button area hidden. When
 * cancelable, a tap on the background also dismisses. The upd methods change the texts or replace
 * the click listeners later.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;

import base.BaseAlertDialog;

public class MessageDialog extends BaseAlertDialog {

    /**
     * Holds this instance so the anonymous click listeners can dismiss it.
     */
    private MessageDialog thisDialog;
    private Context context;

    public MessageDialog(Context context, String icon,String title, String message){
        super(context,false);
        this.context = context;
        init(icon, title, message ,null,true);
    }

    public MessageDialog(Context context, int theme, String icon,String title, String message){
        super(context,theme,false);
        this.context = context;
        init(icon, title, message ,null,true);
    }

    /**
     * btnText sets the label of the closing button; null keeps the close icon instead.
     */
    public MessageDialog(Context context, int theme,String icon,String title, String message,String btnText){
        super(context,theme,false);
        this.context = context;
        init(icon, title, message ,btnText,true);
    }

    public MessageDialog(Context context, String icon,String title, String message,boolean cancelable){
        super(context,false);
        this.context = context;
        init(icon, title, message ,null ,cancelable);
    }

    public MessageDialog(Context context, int theme,String icon,String title, String message,boolean cancelable){
        super(context,theme,false);
        this.context = context;
        init(icon, title, message ,null ,cancelable);
    }

    public MessageDialog(Context context, int theme,String icon,String title, String message,String btnText,boolean cancelable){
        super(context,theme,false);
        this.context = context;
        init(icon, title, message ,btnText,cancelable);
    }

    /**
     * 初期化
     * @param icon
     * @param title
     * @param message
     * @param btnText
     * @param cancelable
     */
    private void init(String icon,String title,String message,String btnText ,boolean cancelable){

        // Every view lookup below goes through getmView, so the layout is set before any of them.
        super.setView(R.layout.dialog_message,false);
        super.showFullScreen();

        thisDialog = this;
        thisDialog.setCancelable(cancelable);
        // The background tap closes the dialog only when it is cancelable; otherwise the
        // background has no listener from this code.
        if(cancelable) {
            getmView().findViewById(R.id.message_image_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thisDialog.dismiss();
                }
            });
        }
        // Builds a ViewUtil over the app's drawables so the icon name can be resolved to a
        // resource id.
        ViewUtil viewUtil = new ViewUtil(context,context.getResources(),new R.drawable());
        //アイコン
        ((ImageView)getmView().findViewById(R.id.message_image_icon)).setImageResource(viewUtil.getImgResId(icon));
        //タイトル
        ((TextView)getmView().findViewById(R.id.message_text_title)).setText(title);
        //メッセージ
        ((TextView)getmView().findViewById(R.id.message_text_msg)).setText(message);

        // The button area starts hidden and is shown again only for a non-empty btnText.
        getmView().findViewById(R.id.message_layout_btnarea).setVisibility(View.GONE);

        ImageView closeIcon = (ImageView)getmView().findViewById(R.id.message_image_close);
        Button btn = (Button)getmView().findViewById(R.id.message_button);
        // Any non-null btnText hides the close icon, even an empty one, which then shows no button
        // either.
        if(btnText != null){
            closeIcon.setVisibility(View.INVISIBLE);
            if(btnText.length()>0){
                //クローズボタンに表示
                getmView().findViewById(R.id.message_layout_btnarea).setVisibility(View.VISIBLE);
                btn.setText(btnText);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        thisDialog.dismiss();
                    }
                });
            }
        }else{
            // With no button text, the close icon is the control that dismisses.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    thisDialog.dismiss();
                }
            });
        }
    }

    public void updTitle(String title){
        ((TextView)getmView().findViewById(R.id.message_text_title)).setText(title);
    }

    public void updMessage(String message){
        ((TextView)getmView().findViewById(R.id.message_text_msg)).setText(message);
    }

    /**
     * Replaces the default dismiss action, so a new listener must call dismiss itself if the
     * dialog should close.
     */
    public void updCloseBtnClickListener(View.OnClickListener listener){
        getmView().findViewById(R.id.message_image_close).setOnClickListener(listener);
    }

    /**
     * Replaces the button's dismiss action; the button is visible only when a non-empty btnText
     * was given.
     */
    public void updTextBtnClickListener(View.OnClickListener listener){
        getmView().findViewById(R.id.message_button).setOnClickListener(listener);
    }

    @Override
    protected void handleMessage(Message msg)
    {

        super.handleMessage(msg);
    }
}
