/*
 * Finds button containers inside a button area and styles single buttons. Both getters first
 * search the whole area for the id. If that fails, they search the area's first child, which
 * covers an area whose button layout sits one level down. They return null when neither search
 * finds it. setSingleButtonText then fills the name and hint text views of a container found this
 * way and sets its background from a BTN_STATE.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseActivity;

/**
 * ボタンのカスタマイズクラス
 */
public class LayoutManager {

	/**
	 * シングルボタンからLinearLayoutを取得する
	 * @param buttonArea ビュー
	 * @return レイアウト
	 */
	public static LinearLayout getSingleButton(ViewGroup buttonArea) {
		LinearLayout parent = (LinearLayout) buttonArea.findViewById(R.id.parent);
		if (parent != null) {
			return parent;
		} else {
			// With no children there is nothing to fall back to, and the null from the first
			// search is returned at the end.
			if (buttonArea.getChildCount() > 0) {
				View include = buttonArea.getChildAt(0);
				parent = (LinearLayout) include.findViewById(R.id.parent);
				return parent;
			}
		}
		return parent;
	}

	/**
	 * ダブルボタンからLinearLayoutを取得する
	 * @param buttonArea ビュー
	 * @return レイアウト
	 */
	public static LinearLayout getDoubleButton(ViewGroup buttonArea, boolean second) {
		LinearLayout parent = null;
		// second selects btn2 instead of btn1, and both branches use the same first-child
		// fallback.
		if (!second) {
			parent = (LinearLayout) buttonArea.findViewById(R.id.btn1);
			if (parent != null) {
				return parent;
			} else {
				if (buttonArea.getChildCount() > 0) {
					View include = buttonArea.getChildAt(0);
					parent = (LinearLayout) include.findViewById(R.id.btn1);
					return parent;
				}
			}
		} else {
			parent = (LinearLayout) buttonArea.findViewById(R.id.btn2);
			if (parent != null) {
				return parent;
			} else {
				if (buttonArea.getChildCount() > 0) {
					View include = buttonArea.getChildAt(0);
					parent = (LinearLayout) include.findViewById(R.id.btn2);
					return parent;
				}
			}
		}
		return parent;
	}

	/**
	 * シングルボタンのテキストとヒント、背景を設定
	 *
	 * @param btnText テキスト
	 */
	public static void setSingleButtonText(BaseActivity activity, LinearLayout parent, String btnText, String hintText, BTN_STATE btnState) {
		// parent must contain views with the ids name and hint, or these lookups give null.
		TextView mText = (TextView) parent.findViewById(R.id.name);
		mText.setText(btnText);

		TextView txHint = (TextView) parent.findViewById(R.id.hint);
		txHint.setText(hintText);

		// Only the background differs between states; every state sets the hint to the
		// font_reverse color.
		switch (btnState) {
			case POSITIVE:
				parent.setBackgroundResource(R.drawable.bk_button_default_positive);
				txHint.setTextColor(activity.getResColor(R.color.font_reverse));
				break;
			case NEGATIVE:
				parent.setBackgroundResource(R.drawable.bk_button_default_negative);
				txHint.setTextColor(activity.getResColor(R.color.font_reverse));
				break;
			case NEUTRAL:
				parent.setBackgroundResource(R.drawable.bk_button_default_neutral);
				txHint.setTextColor(activity.getResColor(R.color.font_reverse));
				break;
			case DISABLED:
				parent.setBackgroundResource(R.drawable.bk_button_default_disabled);
				txHint.setTextColor(activity.getResColor(R.color.font_reverse));
				break;
		}
	}

	/**
	 * States accepted by setSingleButtonText, each mapped to one button background drawable.
	 */
	public static enum BTN_STATE {
		POSITIVE,
		NEGATIVE,
		NEUTRAL,
		DISABLED
	}
}
