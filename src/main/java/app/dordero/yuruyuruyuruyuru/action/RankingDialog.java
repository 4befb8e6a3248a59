/*
 * Shows three pages of server rankings, switched by page buttons or by a horizontal fling on the
 * list; the sort choice is visible only on page three. Each switch clears the list and calls
 * getRankData. getRankData starts a daemon thread that sends a request code, chosen from the page
 * and the sort, together with the player's id. The reply reaches handleMessage through a
 * main-looper handler, and handleMessage either shows a server error or rebuilds the rows in
 * refreshList. currentPage, lastClickTime and requestSeq are shared by the taps, the flings and
 * the reply handling.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.runnable.InetThread;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterUser;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;
import app.dordero.yuruyuruyuruyuru.object.UserData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.JsonConnector;
import base.common.ViewWrapper;
import base.constvalue.SystemSetting;

public class RankingDialog extends BaseAlertDialog implements SystemSetting {

	private ViewWrapper vw;
	/**
	 * Current page, kept within 1 to 3; a fling past either end wraps around.
	 */
	private int currentPage = 1;
	/**
	 * Time of the last page change; check ignores page taps that come within 500 ms of it.
	 */
	private long lastClickTime = 0;
	private ListAdapterUser listAdapterUser;
	/**
	 * A single connector is passed to every request thread this dialog starts.
	 */
	private JsonConnector jc;

	private final int MSG_THREAD_GET_RANKING = 1;

	/**
	 * Incremented for each ranking request; only the reply to the latest one is shown.
	 */
	private int requestSeq = 0;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 */
	public RankingDialog(BaseActivity activity) {
		super(activity, false);
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 * @param theme
	 */
	public RankingDialog(BaseActivity activity, int theme) {
		super(activity, theme, false);
		init();
	}

	private void init() {
		super.setView(R.layout.dialog_ranking, false);

		vw = new ViewWrapper(getmView());

		// ジェスチャ設定
		jc = new JsonConnector();
		// mOnGestureListener is a field initializer, so it is already set when the constructor
		// calls init, even though it is declared further down.
		gestureDetector = new GestureDetector(getmContext(),
				mOnGestureListener);

		super.showFullScreen();
		setCancelable(true);
	}

	private GestureDetector gestureDetector;

	private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float absVelX = Math.abs(velocityX);
			float absVelY = Math.abs(velocityY);

			float subX = Math.abs(e1.getX() - e2.getX());
			float subY = Math.abs(e1.getY() - e2.getY());

			// A fling is ignored when vertical speed or vertical distance is larger than the
			// horizontal one, or when vertical drift exceeds 200. Otherwise it needs horizontal
			// speed over 200 and horizontal distance over 50. A rightward fling goes back a page;
			// for example, on page 1 it gives 0, which wraps to 3.
			if (absVelY > absVelX || subY > subX) {
				// スクロールが縦の場合何もしない
				return false;
			} else if (subY > 200) {
				// 縦にずれている場合何もしない
				return false;
			} else if (absVelX > 200 && subX > 50) {
				// 速度が200より速く、横移動が50より大きい場合限定
				if (e1.getX() < e2.getX()) {
					// 前のページへ
					currentPage--;
				} else {
					// 次のページへ
					currentPage++;
				}
				if (currentPage < 1) {
					currentPage = 3;
				} else if (currentPage > 3) {
					currentPage = 1;
				}

				// A fling skips check's 500 ms test, but it still stamps the time, so a page tap
				// within 500 ms after it is ignored.
				lastClickTime = System.currentTimeMillis();
				updBtnState();
				listAdapterUser.clear();
				listAdapterUser.notifyDataSetChanged();
				getRankData();
			}
			return true;
		}
	};

	/**
	 * 生成時イベント
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getRankData runs here, before listAdapterUser exists. This works because getRankData
		// only sets the loading text and starts the thread, and the reply is queued on the main
		// looper, so it is handled after onCreate returns.
		updBtnState();
		getRankData();

		attachPageBtnEvent(vw.findView(R.id.ranking_button_page1), 1);
		attachPageBtnEvent(vw.findView(R.id.ranking_button_page2), 2);
		attachPageBtnEvent(vw.findView(R.id.ranking_button_page3), 3);
		attachSortRadioEvent(vw.findRadioGroup(R.id.ranking_group_sort));

		listAdapterUser = new ListAdapterUser(getmActivity(),
				ListAdapterUser.MODE.RANKING);
		ListView lv = vw.findListView(R.id.ranking_list_ranking);
		lv.setAdapter(listAdapterUser);

		// リストにジェスチャーを追加
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				// When the detector reports the event as handled, the ListView does not receive
				// it.
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});

	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			case MSG_THREAD_GET_RANKING:
				// A null reply shows the server error text, and the list stays cleared.
				if (msg.obj == null) {
					vw.findTextView(R.id.ranking_text_message_rank).setText(
							getString(R.string.msg_server_error));
				} else {
					refreshList((ObjUsers) msg.obj);
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A row's rank is its index plus one. The rank message is shown only when the player's
	 * positive id matches a row; for example, a match at index 4 shows rank 5, and if the id
	 * appears twice the later match wins. A null users leaves the list cleared and the message
	 * unchanged.
	 */
	private void refreshList(ObjUsers users) {
		listAdapterUser.clear();
		if (users != null) {

			long myUserId = getmSaveData().getId();

			// 自分の順位を保存
			int myRank = -1;
			UserData data;
			for (int i = 0; i < users.getUserId().length; i++) {
				data = new UserData(users, i);
				if (myUserId > 0 && data.getUserId() == myUserId) {
					myRank = 1 + i;
				}
				listAdapterUser.addDataList(data, false);
			}

			listAdapterUser.notifyDataSetChanged();

			// メッセージ
			TextView tx = vw.findTextView(R.id.ranking_text_message_rank);
			String prefix = getString(R.string.text_dialog_ranking_message_rank_prefix);
			if (myRank >= 1) {
				String unit = getString(R.string.text_dialog_ranking_message_rank_unit);
				tx.setText(prefix + " " + myRank + " " + unit);
			} else {
				String out = getString(R.string.text_dialog_ranking_message_rank_out);
				tx.setText(prefix + " " + out);
			}
		}
	}

	/**
	 * ページボタン押下
	 * 
	 * @param v
	 *            View
	 * @param pageNo
	 *            選択したページ
	 */
	private void attachPageBtnEvent(View v, final int pageNo) {

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is accepted only for a page other than the current one, and only when at
				// least 500 ms have passed since the last change.
				if (check(pageNo)) {

					currentPage = pageNo;

					lastClickTime = System.currentTimeMillis();
					updBtnState();
					listAdapterUser.clear();
					listAdapterUser.notifyDataSetChanged();
					getRankData();
				}
			}
		});
	}

	/**
	 * ランキング基準ラジオボタン押下
	 * 
	 * @param v
	 *            View
	 */
	private void attachSortRadioEvent(RadioGroup v) {
		v.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A sort change reloads the current page without running check.
				listAdapterUser.clear();
				listAdapterUser.notifyDataSetChanged();
				getRankData();
			}
		});
	}

	/**
	 * 連打防止対策
	 * 
	 * @param selectPage
	 *            選択ページ
	 * @return チェック
	 */
	private boolean check(int selectPage) {
		boolean check = false;
		if (selectPage != currentPage
				&& System.currentTimeMillis() - lastClickTime >= 500) {
			check = true;
		}
		return check;
	}

	/**
	 * ボタン表示更新
	 */

	private void updBtnState() {
		vw.findView(R.id.ranking_button_page1).setBackgroundResource(
				R.drawable.bk_button_default_neutral);
		vw.findView(R.id.ranking_button_page2).setBackgroundResource(
				R.drawable.bk_button_default_neutral);
		vw.findView(R.id.ranking_button_page3).setBackgroundResource(
				R.drawable.bk_button_default_neutral);
		// Any page other than 1 or 2 highlights the third button.
		if (currentPage == 1) {
			vw.findView(R.id.ranking_button_page1).setBackgroundResource(
					R.drawable.bk_button_default_positive);
		} else if (currentPage == 2) {
			vw.findView(R.id.ranking_button_page2).setBackgroundResource(
					R.drawable.bk_button_default_positive);
		} else {
			vw.findView(R.id.ranking_button_page3).setBackgroundResource(
					R.drawable.bk_button_default_positive);
		}

		// ソート基準表示を制御
		vw.findViewGroup(R.id.ranking_layout_sort).setVisibility(
				currentPage == 3 ? View.VISIBLE : View.GONE);

	}

	private void getRankData() {

		// 本文
		vw.findTextView(R.id.ranking_text_message_rank).setText(
				getString(R.string.loading));

		// サーバーへ送付
		ObjMessage snd = new ObjMessage();
		// Request codes: page 1 sends 22, page 2 sends 23, and page 3 sends 21, or 24 when radio2
		// is checked.
		int what = 21;
		if (currentPage == 1) {
			what = 22;
		} else if (currentPage == 2) {
			what = 23;
		}

		// ランカーのときのみ詳細項目を変更
		if (currentPage == 3
				&& vw.findRadioGroup(R.id.ranking_group_sort)
						.getCheckedRadioButtonId() == R.id.radio2) {
			// +3
			what += 3;
		}

		snd.setWhat(what);
		snd.setArg1(getmSaveData().getId());
		// Each call bumps requestSeq, and the handler keeps the seq it was made with and drops a
		// reply whose seq is no longer the latest. For example, if request 1 answers after request
		// 2 has started, that reply is ignored, so an older page never overwrites the current
		// list.
		final int seq = ++requestSeq;
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				if (seq == requestSeq) {
					RankingDialog.this.handleMessage(m);
				}
			}
		};
		InetThread r = new InetThread(jc, h, 1,
				59690, snd, ObjUsers.class);
		Thread thread = new Thread(r);
		// As a daemon thread, a pending request does not keep the JVM alive at exit.
		thread.setDaemon(true);
		thread.start();
	}

}
