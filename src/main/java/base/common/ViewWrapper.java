/*
 * Typed lookup helper for Android widgets that works in one of two modes. Built with a View, each
 * find method calls findViewById on it and casts the result to the requested widget class,
 * returning null when the id is not found. Built with only a Context, each find method ignores the
 * id and returns a new widget of that class that is not attached to anything. setView switches a
 * Context-built wrapper to lookup mode.
 */
package base.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import base.MyInputText;

/**
 * Viewのラップ用クラス
 */
public class ViewWrapper {

	/**
	 * ビュー
	 */
	View view;

	/**
	 * コンテキスト
	 */
	Context context;

	/**
	 * コンストラクタ
	 */
	public ViewWrapper( View view ) {
		// The context stays null here, so every find method does lookups.
		super();
		this.view = view;
	}

	/**
	 * コンストラクタ
	 */
	public ViewWrapper( Context context ) {
		// The view stays null here, so every find method creates a new widget and ignores the id
		// until setView is called.
		super();
		this.context = context;
	}

	/**
	 * ビューを取得
	 */
	public View getView() {
		return this.view;
	}

	/**
	 * ビューをセット
	 */
	public void setView( View v ) {
		// A non-null view switches the find methods from creating widgets to looking them up;
		// setting null switches back only if a context was given.
		this.view = v;
	}

	/**
	 * ボタンを取得します
	 * @param id ID名
	 * @return ボタン
	 */
	public Button findButton( int id ) {
		Button cb = null;
		// The create branch needs view null and context set; otherwise the lookup branch runs, so
		// a wrapper needs a view or a context before any find call.
		if( this.view == null && this.context != null ){
				cb = new Button( this.context );
		}else{
			View v = view.findViewById( id );
			if ( v != null ) {
				// The cast throws ClassCastException if the id belongs to a widget of another
				// type.
				cb = ( Button ) v;
			}
		}
		return cb;
	}

	/**
	 * チェックボックスを取得します
	 * @param id ID名
	 * @return チェックボックス
	 */
	public CheckBox findCheckBox( int id ) {
		CheckBox cb = null;
		if( this.view == null && this.context != null ){
			// A new widget is made on every call, so two calls with the same id return two
			// distinct CheckBoxes.
			cb = new CheckBox( this.context );
		}else{
			View v = view.findViewById( id );
			if ( v != null ) {
				cb = ( CheckBox ) v;
			}
		}
		return cb;
	}

	/**
	 * 文字入力部品を取得します
	 * @param id ID名
	 * @return 文字入力部品
	 */
	public EditText findEditText( int id ) {
		EditText edt = null;
		if( this.view == null && this.context != null ){
			// A created EditText has no parent and must be added to a layout before it can be
			// shown.
			edt = new EditText( this.context );
		}else{
			View v = view.findViewById( id );
			if ( v != null ) {
				edt = ( EditText ) v;
			}

		}
		return edt;
	}

	/**
	 * 画像を取得します
	 * @param id ID名
	 * @return 画像
	 */
	public ImageView findImageView( int id ) {
		ImageView img = null;

		if( this.view == null && this.context != null ){
			img = new ImageView( this.context );
		}else{
			// Lookup searches the wrapped view and its descendants for the id.
			View v = this.view.findViewById( id );
			if ( v != null ) {
				img = ( ImageView ) v;
			}
		}
		return img;
	}

	/**
	 * 直線的レイアウトを取得します
	 * @param id ID名
	 * @return 直線的レイアウト
	 */
	public LinearLayout findLinearLayout( int id ) {
		LinearLayout llo = null;
		if( this.view == null && this.context != null ){
			llo = new LinearLayout( this.context );
		}else{
			View v = view.findViewById( id );
			if ( v != null ) {
				// Because the cast follows the null check, a missing id returns null while a wrong
				// widget type throws.
				llo = ( LinearLayout ) v;
			}
		}
		return llo;
	}

	/**
	 * リストを取得します
	 * @param id ID名
	 * @return リスト
	 */
	public ListView findListView( int id ) {
		ListView lv = null;
		if( this.view == null && this.context != null ){
			// A ListView created here has no adapter.
			lv = new ListView( this.context );
		}else{
			View v = this.view.findViewById( id );
			if ( v != null ) {
				lv = ( ListView ) v;
			}
		}
		return lv;
	}

	/**
	 * 文字入力部品を取得します
	 * @param id ID名
	 * @return 文字入力部品
	 */
	public MyInputText findInputText( int id ) {
		MyInputText it = null;
		if( this.view == null && this.context != null ){
			// In create mode MyInputText is built through its Context constructor; in lookup mode
			// the layout must declare that class for the cast to succeed.
			it = new MyInputText( this.context );
		}else{
			View v = view.findViewById( id );
			if ( v != null ) {
				it = ( MyInputText ) v;
			}
		}
		return it;
	}

	/**
	 * ラジオボタンを取得します
	 * @param id ID名
	 * @return ラジオボタン
	 */
	public RadioButton findRadioButton( int id ) {
		RadioButton rb = null;
		if( this.view == null && this.context != null ){
			rb = new RadioButton( this.context );
		}else {
			View v = view.findViewById( id );
			if ( v != null ) {
				rb = ( RadioButton ) v;
			}
		}
		return rb;
	}

	/**
	 * ラジオボタングループを取得します
	 * @param id ID名
	 * @return ラジオボタングループ
	 */
	public RadioGroup findRadioGroup( int id ) {
		RadioGroup rg = null;
		if( this.view == null && this.context != null ){
			// A created RadioGroup starts empty; buttons from findRadioButton are separate objects
			// and are not added to it.
			rg = new RadioGroup( this.context );

		}else {
			View v = view.findViewById( id );
			if ( v != null ) {
				rg = ( RadioGroup ) v;
			}
		}
		return rg;
	}

	/**
	 * 相対レイアウトを取得します
	 * @param id ID名
	 * @return 相対レイアウト
	 */
	public RelativeLayout findRelativeLayout( int id ) {
		RelativeLayout rlo = null;
		if( this.view == null && this.context != null ){
			rlo = new RelativeLayout( this.context );
		}else {
			View v = view.findViewById( id );
			if ( v != null ) {
				rlo = ( RelativeLayout ) v;
			}
		}
		return rlo;
	}

	/**
	 * スクロールビューを取得します
	 * @param id ID名
	 * @return スクロールビュー
	 */
	public ScrollView findScrollView( int id ) {
		ScrollView sc = null;
		if( this.view == null && this.context != null ){
			sc = new ScrollView( this.context );
		}else {
			View v = this.view.findViewById( id );
			if ( v != null ) {
				sc = ( ScrollView ) v;
			}
		}
		return sc;
	}

	/**
	 * スピナーを取得します
	 * @param id ID名
	 * @return スピナー
	 */
	public Spinner findSpinner( int id ) {
		Spinner sp = null;
		if( this.view == null && this.context != null ){
			sp = new Spinner( this.context );
		}else {
			View v = view.findViewById( id );
			if ( v != null ) {
				sp = ( Spinner ) v;
			}
		}
		return sp;
	}

	/**
	 * テーブルを取得します
	 * @param id ID名
	 * @return テーブル
	 */
	public TableLayout findTableLayout( int id ) {
		TableLayout tl = null;
		if( this.view == null && this.context != null ){
			tl = new TableLayout( this.context );
		} else {
			View v = view.findViewById( id );
			if ( v != null ) {
				tl = ( TableLayout ) v;
			}
		}
		return tl;
	}

	/**
	 * テーブル行を取得します
	 * @param id ID名
	 * @return テーブル行
	 */
	public TableRow findTableRow( int id ) {
		TableRow tr = null;
		if( this.view == null && this.context != null ){
			tr = new TableRow( this.context );
		} else {
			View v = view.findViewById( id );
			if ( v != null ) {
				tr = ( TableRow ) v;
			}
		}
		return tr;
	}

	/**
	 * テキストを取得します
	 * @param id ID名
	 * @return テキスト
	 */
	public TextView findTextView( int id ) {
		TextView tv = null;
		if( this.view == null && this.context != null ){
			tv = new TextView( this.context );
		}else {
			View v = this.view.findViewById( id );
			if ( v != null ) {
				tv = ( TextView ) v;
			}
		}
		return tv;
	}

	/**
	 * ビューを取得します
	 * @param id ID名
	 * @return ビュー
	 */
	public View findView( int id ) {
		View v = null;
		if( this.view == null && this.context != null ){
			// findView needs no cast, so in lookup mode it returns null only when the id is
			// missing.
			v = new View( this.context );
		}else {
			v = this.view.findViewById( id );
			if ( v == null ) {
				v = null;
			}
		}
		return v;
	}

	/**
	 * ViewGroupを取得します
	 * @param id ID名
	 * @return ViewGroup
	 */
	public ViewGroup findViewGroup( int id ) {
		ViewGroup vg = null;
		if( this.view == null && this.context != null ){
			// Context mode returns a LinearLayout because ViewGroup itself is abstract; in lookup
			// mode any ViewGroup subclass passes the cast.
			vg = new LinearLayout( this.context );
		}else {
			View v = view.findViewById( id );
			if ( v != null ) {
				vg = ( ViewGroup ) v;
			}
		}
		return vg;
	}

}
