/*
 * Shows bundled HTML help pages in a MyWebView inside a full-screen cancelable dialog, starting at
 * help_top.html under the web directory. The on-screen back button and the hardware back key both
 * step back through the web view's history while there is any. When the history runs out, the back
 * button sends message 900012 to the activity, and the key falls through to the base dialog's
 * handling. The top button reloads the first page, and the close button is wired through the base
 * class's attachCloseEvent.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.MyWebView;
import base.common.CommonUtil;
import base.common.ViewWrapper;

public class HelpDialog extends BaseAlertDialog {

	private ViewWrapper vw;
	private MyWebView webView;

	private final String DIR = "web";
	private final String PAGE_TOP = "help_top.html";

	public HelpDialog(BaseActivity activity){
		super(activity, false);
		init();
	}

	public HelpDialog(BaseActivity activity, int theme){
		super(activity, theme, false);
		init();
	}

	private void init(){
		//レイアウト
		super.setView(R.layout.dialog_help, false);

		//Viewラッパ生成
		vw = new ViewWrapper(getmView());

		//WebView
		webView = (MyWebView)vw.findView(R.id.help_web_main);
		// The web view is given the activity in init, before onCreate loads the first page.
		webView.setActivity(getmActivity());

		//キャンセル可
		super.setCancelable(true);

		//フルスクリーンで表示
		super.showFullScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初期URL設定
		this.webView.loadFile(DIR, PAGE_TOP);

		//イベントリスナ
		this.attachBackEvent(vw.findView(R.id.help_button_back));
		this.attachTopEvent(vw.findView(R.id.help_button_top));
		this.attachCloseEvent(vw.findView(R.id.help_button_close));
	}

	//イベント 戻るボタンが押下された時のイベント
	private void attachBackEvent(View v){
		v.setOnClickListener(new View.OnClickListener(){
			@Override
		    public void onClick(View v) {
				if (webView.canGoBackByHistory()){
					webView.goBackByHistory();
				}else{
					sendToActivity(CommonUtil.createMessage(900012));
				}
			}
		});
	}

	//イベント トップボタンが押下された時のイベント
	private void attachTopEvent(View v){
		v.setOnClickListener(new View.OnClickListener(){
			@Override
		    public void onClick(View v) {
				webView.loadFile(DIR, PAGE_TOP);
			}
		});
	}

	//ダイアログ専用のキーイベント
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// A back key press is consumed only when a history step was taken; otherwise the base
		// class decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//Back
			if (webView.canGoBackByHistory()){
				webView.goBackByHistory();
				ret = true;
			}else{
				ret = super.onKeyDown(keyCode, event);
			}
        }else{
        	ret = super.onKeyDown(keyCode, event);
        }
		return ret;
	}
}
