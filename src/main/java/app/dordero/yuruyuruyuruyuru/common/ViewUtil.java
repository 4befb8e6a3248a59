/*
 * Loads bitmaps and drawables by looking up resource IDs by field name through reflection, applies
 * asset fonts to text views, builds and shows alert dialogs, and assembles property animations
 * from numeric effect codes. An instance holds a context, a Resources object and a drawable-holder
 * object, set by a constructor. The shorter overloads fill these in and delegate to the full
 * versions, so after the no-argument constructor those overloads pass nulls. For effects,
 * createEffect splits a digit-coded type into single effects through createEffectSingle, and the
 * execEffect methods play the resulting animators together from a Runnable posted to a view.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.component.MessageDialog;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.CustomAlertDialog;
import base.common.CommonUtil;
import base.constvalue.CommonConst;
import base.object.ObjEffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 宣言
 *  private ViewUtil ViewUtil = new ViewUtil(this);
 */
public class ViewUtil implements CommonConst {


	private Context context;
	private Resources res;
	/**
	 * Object whose public int fields are read by name in getImgResId; the Activity constructor
	 * sets it to an R.drawable instance so image names resolve to drawable IDs.
	 */
	private Object drawable;

	/**
	 * コンストラクタ<br>
	 */
	public ViewUtil(){
	}

	/**
	 * コンストラクタ<br>
	 */
	public ViewUtil(Activity activity){
		context = activity;
		res = activity.getResources();
		drawable = new R.drawable();
	}

	public ViewUtil(Context con, Resources resources, Object obj){
		context = con;
		res = resources;
		drawable = obj;
	}

	public Drawable getDrawable(Resources res, Object obj, String fileName, int reqWidth, int reqHeight){
		Bitmap bm = getBitmap(res, obj, fileName, reqWidth, reqHeight);
		return new BitmapDrawable(res, bm);
	}

	public Drawable getDrawable(String fileName, int reqWidth, int reqHeight){
		return getDrawable(res, this.drawable, fileName, reqWidth, reqHeight);
	}


	/**
	 * Decodes at full size; any exception, including a failed lookup or decode, leaves the result
	 * null instead of propagating.
	 */
	public Bitmap getBitmap(Resources res, Object obj, String fileName){
		Bitmap bm = null;
		try {
			int resId = getImgResId(obj, fileName);
			bm = BitmapFactory.decodeResource(res, resId);
		}
		catch(Exception e){
		}

		return bm;
	}

	public Bitmap getBitmap(String fileName){
		return getBitmap(res, this.drawable, fileName);
	}

	/**
	 * Two-pass decode: the first pass reads only the bounds, the second decodes pixels with a
	 * sample size. Example: a 1000x500 image with a 200x200 request is wider than tall, so it uses
	 * height: round(500/200) = round(2.5) = 3. An image within both limits keeps sample size 1.
	 */
	public Bitmap getBitmap(Resources res, Object obj, String fileName, int reqWidth, int reqHeight){
		Bitmap bm = null;
		try {
			int resId = getImgResId(obj, fileName);
			//元画像を読み込み
			BitmapFactory.Options options = new BitmapFactory.Options();
			//画像サイズだけ取得
			options.inJustDecodeBounds = true;
			//画像を読み込み
			BitmapFactory.decodeResource(res, resId, options);

			//指定サイズの画像にサイズを変換
			int sampleSize = 1;
			int height = options.outHeight;
			int width = options.outWidth;
			// The shorter side is divided by its matching requested size, so the longer side can
			// stay above its limit after sampling.
			if (width > reqWidth || height > reqHeight) {
				if( width > height ){
					sampleSize = Math.round((float) height / (float) reqHeight);
				}
				else {
					sampleSize = Math.round((float) width / (float) reqWidth);
				}
			}

			// Must be reset, or the second decode would also return only bounds and no bitmap.
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;

			bm = BitmapFactory.decodeResource(res, resId, options);

		}
		catch(Exception e){
		}

		return bm;
	}

	public Bitmap getBitmap(String fileName, int reqWidth, int reqHeight){
		return getBitmap(res, this.drawable, fileName, reqWidth, reqHeight);
	}

	/**
	 * When CommonUtil.isEmpty reports the name empty, the field named "blank" is used instead.
	 * getField finds only public fields. A missing field or a null holder throws, the exception is
	 * swallowed, and 0 is returned, so callers cannot tell "not found" from a real ID.
	 */
	public int getImgResId(Object obj, String fileName){
		int resId = 0;
		try {
			String strImg;
			if( CommonUtil.isEmpty(fileName) ){
				strImg = "blank";
			}
			else {
				strImg = fileName;
			}

			resId = obj.getClass().getField(strImg).getInt(obj);
		} catch (Exception e) {
		}

		return resId;
	}

	public int getImgResId(String fileName){
		return getImgResId(this.drawable, fileName);
	}

	public void setTypeFace(Context c, TextView view, String fontName){
		try {
			// The asset path is fontName plus ".ttf", so callers pass the name without extension;
			// any failure leaves the view's typeface unchanged.
			Typeface font = Typeface.createFromAsset(c.getAssets(), fontName + ".ttf");
			if (font != null) {
				view.setTypeface(font);
			}
		}
		catch (Exception e) {
		}

	}

	public void setTypeFace(TextView view, String fontName){
		setTypeFace(this.context, view, fontName);
	}

	/**
	 * 画面を実装に未実装ダイアログ
	 */
	public AlertDialog showSorryDialog(Context context){

		// The builder shows the dialog at once; the negative button's listener does nothing, so a
		// tap just dismisses through the button's default behavior.
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("未実装")
				.setMessage("です")
				.setNegativeButton("許す！", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.show();
	}

	public AlertDialog showSorryDialog(){

		return showSorryDialog(context);
	}


	/**
	 * 汎用ダイアログの作成
	 */
	public AlertDialog createMessageDialog(Context context, String icon, String title, String message, boolean cancel, int theme){
		// title.length() throws on a null title. An empty title requests FEATURE_NO_TITLE, which
		// works here because the dialog has not been shown or given content yet. The icon is
		// looked up through this instance's drawable holder even when another context is passed
		// in.
		CustomAlertDialog alert = new CustomAlertDialog(context, theme);
		if( title.length() > 0 ){
			alert.setTitle(title);
			alert.setIcon(getImgResId(icon));
		}
		else {
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		alert.setMessage(message);
		alert.setCancelable(cancel);

		return alert;
	}

	public AlertDialog createMessageDialog(String icon, String title, String message, boolean cancel, int theme){

		return createMessageDialog(this.context, icon, title, message, cancel, theme);
	}

	public AlertDialog createViewDialog(Context context, String icon, String title, View v, boolean cancel, int theme){
		CustomAlertDialog alert = new CustomAlertDialog(context, theme);
		if( title.length() > 0 ){
			alert.setTitle(title);
			alert.setIcon(getImgResId(icon));
		}
		else {
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// The view is inset by 2 pixels on each side.
		alert.setView(v, 2, 2, 2, 2);
		alert.setCancelable(cancel);

		return alert;
	}

	public AlertDialog createViewDialog(String icon, String title, View v, boolean cancel, int theme){

		return createViewDialog(this.context, icon, title, v, cancel, theme);
	}


	/**
	 * カスタムメッセージダイアログの作成
	 */
	public MessageDialog createCustomMessageDialog(Context context, String icon, String title, String message, String btnText, boolean cancel, int theme){

		MessageDialog alert = new MessageDialog(context, theme, icon, title, message, btnText);
		alert.setCancelable(cancel);

		return alert;
	}

	public MessageDialog createCustomMessageDialog(Context context, String icon, String title, String message, boolean cancel, int theme){

		MessageDialog alert = new MessageDialog(context, theme, icon, title, message);
		alert.setCancelable(cancel);

		return alert;
	}

	public MessageDialog createCustomMessageDialog(String icon, String title, String message, String btnText, boolean cancel, int theme){

		return createCustomMessageDialog(this.context, icon, title, message, btnText, cancel, theme);
	}

	public MessageDialog createCustomMessageDialog(String icon, String title, String message, boolean cancel, int theme){

		return createCustomMessageDialog(this.context, icon, title, message, cancel, theme);
	}


	public AlertDialog showMessageDialog(Context context, String icon, String title, String message, String btnText, boolean cancel, int theme){
		AlertDialog alert = createMessageDialog(context, icon, title, message, cancel, theme);
		// An empty btnText adds no button; with text, the positive button has a null listener, so
		// tapping it only dismisses.
		if( btnText.length() > 0 ){
			alert.setButton(DialogInterface.BUTTON_POSITIVE, btnText, (DialogInterface.OnClickListener)null);
		}

		// Failures from show() are swallowed and the dialog is still returned, so callers get an
		// object that may never have appeared.
		try {
			alert.show();
		} catch (Exception e) {
		}

		return alert;
	}

	public AlertDialog showMessageDialog(String icon, String title, String message, String btnText, boolean cancel, int theme){
		return showMessageDialog(this.context, icon, title, message, btnText, cancel, theme);
	}

	public AlertDialog showViewDialog(Context context, String icon, String title, View v, String btnText, boolean cancel, int theme, int width){
		// The result of createViewDialog is cast to BaseAlertDialog; the cast throws if the dialog
		// is not of that type.
		BaseAlertDialog alert = (BaseAlertDialog)createViewDialog(context, icon, title, v, cancel, theme);
		if( btnText.length() > 0 ){
			alert.setButton(DialogInterface.BUTTON_POSITIVE, btnText, (DialogInterface.OnClickListener)null);
		}
		try {
			// Window attributes are changed after show(). A positive width is a fixed pixel width,
			// zero wraps content, and a negative value makes a full-screen, match-parent window
			// with a transparent background.
			alert.show();
			//幅の指定
			WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
			if( width > 0 ){
				lp.width = width;		//固定値
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			else if( width == 0 ){
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			else {
				alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			alert.getWindow().setAttributes(lp);

		} catch (Exception e) {
		}

		return alert;
	}

	public AlertDialog showCustomMessageDialog(Context context, String icon, String title, String message, String btnText, boolean cancel, int theme){
		AlertDialog alert = createCustomMessageDialog(context, icon, title, message, btnText, cancel, theme);
		// Unlike showMessageDialog, show() is not wrapped in a try, so a failure here reaches the
		// caller.
		alert.show();

		return alert;
	}

	public MessageDialog showCustomMessageDialog(Context context, String icon, String title, String message, boolean cancel, int theme){
		MessageDialog alert = createCustomMessageDialog(context, icon, title, message, cancel, theme);
		alert.show();

		return alert;
	}

	public MessageDialog showCustomMessageDialog(String icon, String title, String message, String btnText, boolean cancel, int theme){
		MessageDialog alert = createCustomMessageDialog(this.context, icon, title, message, btnText, cancel, theme);
		alert.show();

		return alert;
	}

	public MessageDialog showCustomMessageDialog(String icon, String title, String message, boolean cancel, int theme){
		MessageDialog alert = createCustomMessageDialog(this.context, icon, title, message, cancel, theme);
		alert.show();

		return alert;
	}


	/**
	 *	エフェクト作成
	 *
	 */
	public List<Animator> createEffectSingle(int type, View view, long during, long wait){

		List<Animator> list = new ArrayList<Animator>();

		int span = 5;
		try {
			// The shake distance comes from a dimension through BaseActivity; when the context is
			// not a BaseActivity or the lookup fails, it falls back to 5 pixels.
			span = ((BaseActivity)this.context).getDimenInt(R.dimen.sw600_margin_8);
		} catch (Exception e) {
			span = 5;
		}

		switch(type){
			case 1:		//横揺れ
				list.add(ObjectAnimator.ofFloat(view, "translationX", 0, span));
				// CycleInterpolator(2) makes the sine wave run two full cycles, so the view swings
				// to +span and -span twice and ends at rest.
				list.get(list.size()-1).setInterpolator(new CycleInterpolator(2));
				break;

			case 2:		//フェードイン
				list.add(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f));
				break;

			case 3:		//フェードアウト
				list.add(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
				break;

			case 4:		//0.5倍から拡大
				list.add(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f));
				list.add(ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f));
				break;

			case 5:		//2倍から縮小
				list.add(ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.0f));
				list.add(ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.0f));
				break;

			case 6:		//2倍へ拡大
				list.add(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2.0f));
				list.add(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2.0f));
				break;

			case 7:		//0.5倍へ縮小
				list.add(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f));
				list.add(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f));
				break;

			case 8:		//1回転
				list.add(ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f));
				break;

			case 9:		//回転揺れ
				list.add(ObjectAnimator.ofFloat(view, "rotation", 0.0f, 5.0f));
				// The number of cycles scales with the duration: during = 2000 gives 0.2 cycles,
				// while 10000 gives one full swing through +5 and -5 degrees.
				list.get(list.size()-1).setInterpolator(new CycleInterpolator(during / 10000.0f));
				break;

			// Unknown codes, including 0 and negatives, add nothing, so an empty list is returned.
			default:
				break;
		}

		// Every animator in the list gets the same duration and start delay, so the effects from
		// one code run in parallel.
		Iterator itr = list.iterator();
		while( itr.hasNext()) {
			Animator anim = (Animator)itr.next();
			anim.setDuration(during);
			anim.setStartDelay(wait);
		}
		return list;
	}

	/**
	 * Each decimal digit of type is an effect code, read from the lowest digit up. For example,
	 * 142 yields 2 (fade in), 4 (grow from 0.5x) and 1 (shake). Reading stops at the first zero
	 * digit, so 102 yields only 2, and 0 yields an empty list.
	 */
	public List<Animator> createEffect(int type, View view, long during, long wait){

		//typeの各桁がそれぞれ1つのエフェクト種別（下の桁から順に、0で終了）
		int num = 1;
		List<Animator> list = new ArrayList<Animator>();
		List<Animator> tmpList;
		while(true) {
			// Takes one digit at a time. For 142 with num = 10: 142 % 100 = 42, then 42 / 10 = 4.
			int tmpType = type % (num * 10) / num;
			if (tmpType == 0){
				break;
			}

			tmpList = createEffectSingle(tmpType, view, during, wait);

			list.addAll(tmpList);
			num = num * 10;
		}

		return list;
	}

	public List<Animator> createEffect(ObjEffect objEffect){
		int type = objEffect.getType();
		View view = objEffect.getView();
		long during = objEffect.getDuring();
		long wait = objEffect.getWait();

		return createEffect(type, view, during, wait);
	}

	public void execEffect(int type, final View view, long during, long wait){

		if( view != null) {
			final AnimatorSet set = new AnimatorSet();
			// With a null view no animation is built or run.
			set.playTogether(createEffect(type, view, during, wait));
			// Posting to the view's queue runs clearAnimation and start on the UI thread after
			// pending work. clearAnimation affects only a view Animation, not these Animators.
			view.post(new Runnable() {
				@Override
				public void run() {
					//削除
					view.clearAnimation();
					set.start();
				}
			});
		}
	}

	public void execEffect(final ObjEffect objEffect){
		if( objEffect.getView() != null){
			final View view = objEffect.getView();
			final AnimatorSet set = new AnimatorSet();
			set.playTogether(createEffect(objEffect));
			if (view != null) {
				view.post(new Runnable() {
					@Override
					public void run() {
						//削除
						view.clearAnimation();
						set.start();
					}
				});
			}
		}
	}

	/**
	 * All effects are merged into one AnimatorSet and start together. Each animator still targets
	 * its own view; the chosen view only supplies the queue that the start is posted on.
	 */
	public void execEffects(final ObjEffect[] objEffect){
		List<Animator> list = new ArrayList<Animator>();
		View view = null;		//タイマー登録のために、Viewが必要。ViewはEffectに一つ必須のため
		for( int i = 0; i < objEffect.length ; i++){
			list.addAll(createEffect(objEffect[i]));
			//1つ目のiViewを拾う（すべて同じになるはず
			if( objEffect.length == 1){
				view = objEffect[i].getView();
			}
			else {
				if( view == null && objEffect[i].getView() != null){
					view = objEffect[i].getView().getRootView();
				}
			}
		}
		final View v = view;
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(list);
		if( v != null ){
			v.post(new Runnable() {
				@Override
				public void run() {
					//削除
					v.clearAnimation();
					set.start();
				}
			});
		}
	}
}
