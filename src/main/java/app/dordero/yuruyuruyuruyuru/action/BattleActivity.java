/*
 * Runs one card battle screen from a BattleInitData passed in the launching Intent, handing game
 * logic to a BattleManager and keeping only input, dialogs and lifecycle here. onCreate builds the
 * manager, onStart closes the activity if no manager or system data exists, and onResume sets up
 * the animation overlay and draws. Work from the battle engine arrives as handler messages, which
 * handleMessage routes back to the manager, its view or command managers, or dialogs. Taps on
 * field, hand, deck, grave, trap and the next button are ignored while the manager is locked. Menu
 * and result buttons queue operations or start network threads.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleSelectionManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleViewManager;
import app.dordero.yuruyuruyuruyuru.action.popup.HelpDialog;
import app.dordero.yuruyuruyuruyuru.action.popup.PlayerBattleDialog;
import app.dordero.yuruyuruyuruyuru.action.runnable.InetThread;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterString;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgAgreeDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgQuestionDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CommandData;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.BaseActivity;
import base.CustomSurfaceView;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.JsonConnector;
import base.constvalue.MsgCodeConst;
import base.constvalue.NameConst;
import base.constvalue.SystemSetting;
import base.object.ObjAnimation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BattleActivity extends BaseActivity implements MsgCodeConst,
		NameConst, TCGConst, BattleConst, SystemSetting {

	/**
	 * Created in init() and handed to the InetThread in onClickGood; also exposed through getJc().
	 */
	private JsonConnector jc;
	private View deamonView;
	/**
	 * Counts presses of the good button so that only the first one per activity instance sends a
	 * message.
	 */
	private int goodCount;
	private BattleManager manager;
	private CustomSurfaceView overlay;
	private NotificationManager mNotificationManager;
	private Vibrator vib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// バトルセットアップ
		Intent intent = getIntent();
		// The extra must be present and of exactly BattleInitData (getClass is compared, so a
		// subclass is rejected); otherwise manager stays null and onStart closes the screen.
		if (intent.getSerializableExtra("BATTLE_INITDATA") != null) {
			Serializable obj = getIntent().getSerializableExtra("BATTLE_INITDATA");
			if (obj != null && obj.getClass() == BattleInitData.class) {

				setContentView(R.layout.activity_battle);
				// A second, unattached copy of the same layout, separate from the one set as
				// content view, is kept as the daemon view.
				setDeamonView(View.inflate(this, R.layout.activity_battle, null));
				BattleInitData initData = (BattleInitData) obj;

				init();

				manager = new BattleManager(this);
				manager.init(initData);

				// Once used, the extra is removed, so a later onCreate on the same Intent leaves
				// manager null and onStart then reports a data error.
				intent.removeExtra("BATTLE_INITDATA");
			}
		}
	}

	// 表示準備
	@Override
	public void onStart() {
		super.onStart();

		if (manager == null) {
			Toaster.showDataError(this);
			this.finish();
		} else {
			BattleSystemData systemData = manager.getSystemData();

			if (systemData == null) {
				Toaster.showDataError(this);
				this.finish();
			} else if (!systemData.isInit()) {
				// prepare() runs only while the system data reports it is not yet initialised, so
				// a restart after initialisation does not prepare again.
				manager.prepare();
			}
		}
	}

	// 表示
	@Override
	public void onResume() {
		super.onResume();
		// The overlay is created once and reused on later resumes; the surface view is made
		// visible before wrapping it.
		if (overlay == null) {
			SurfaceView sv = (SurfaceView) findViewById(R.id.battle_surface_overlay);
			sv.setVisibility(View.VISIBLE);
			overlay = new CustomSurfaceView(this, sv);
		}

		manager.draw(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeDialog();
		try {
			// The vibrator is fetched again here and any failure while cancelling is ignored so
			// teardown continues.
			vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.cancel();
		} catch (Exception ex) {
			;
		}
	}

	private void closeThisActivity() {

		// The manager is stopped before finishing so its work ends with the screen.
		manager.stop();
		this.finish();
	}

	@Override
	protected void handleMessage(Message msg) {

		BattleSystemData systemData = manager.getSystemData();
		// Messages are acted on only while no winner is set (getWinner() below 0); 700111 is the
		// one code handled even after a winner exists. Any exception in a case is printed and not
		// passed on.
		if ((systemData != null && systemData.getWinner() < 0)
				|| msg.what == 700111) {
			try {
				switch (msg.what) {
				case 700101:
					manager.draw(msg.arg1);
					break;

				// These two codes are consumed with no action so they do not reach the base
				// handler.
				case 700102:
				case 700106:
					break;

				case 700103:
					if (overlay != null) {
						// msg.obj must be an ObjAnimation array here; a different type throws and
						// lands in the catch below.
						ObjAnimation[] list = (ObjAnimation[]) msg.obj;
						for (ObjAnimation data : list) {
							overlay.addAnimationObject(data);
						}
					}
					break;

				case 700104:
					manager.cutIn((CommandData) msg.obj);
					break;

				case 700105:
					manager.getViewManager().switchDisplay(msg.arg1);
					break;

				case 700110:
					manager.getCommandManager().nextPhase();
					break;

				case 700111:
					manager.winLose();
					// The result is saved after winLose() has run.
					save();
					break;

				case 700121:
					// arg1 of 1 starts the battle with the server; any other value shows a server
					// error and closes the screen.
					if (msg.arg1 == 1) {
						manager.startBattleWithServer();
					} else {
						Toaster.showServerError(this);
						closeThisActivity();
					}
					break;

				case 700131:
					manager.getViewManager().updStatusBar();
					break;

				case 700132:
					manager.getViewManager().drawTimer(manager.getTime());
					break;

				case 700133:
					manager.getViewManager().updMessageBar(msg.arg1);
					break;

				case 700140:
					String title = getString(R.string.title_activity_battle_alert_internet_timer);
					String message = getString(R.string.message_activity_battle_alert_internet_timer);
					// The only button closes the dialog and then the whole activity.
					MsgAgreeDialog dlg = new MsgAgreeDialog(this,
							R.style.Theme_MyDialog, title, message);
					dlg.updBtnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BattleActivity.super.closeDialog();
							BattleActivity.this.closeThisActivity();
						}
					});

					showDialog(dlg);

					break;

				default:
					super.handleMessage(msg);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the manager's lock state and, when locked and the saved vibrate type is 1, gives a
	 * 50 ms vibration as feedback.
	 */
	private boolean isLocked() {
		boolean isLocked = manager.isLocked();
		if (isLocked) {
			try {
				if (getmSaveData().getVibrateType() == 1) {
					vib.vibrate(50);
				}
			} catch (Exception e) {
				;
			}
		}
		return isLocked;
	}

	public void onClickField(View v) {

		if (!isLocked()) {
			BattleViewManager viewManager = manager.getViewManager();
			BattleSelectionManager selectionManager = manager
					.getSelectionManager();

			// The view manager maps the tapped view to a two-element array: player index, then
			// place index.
			int[] data = viewManager.getPlayerAndPlaceOfField(v);
			selectionManager.onSelectMon(data[0], data[1]);
		}
	}

	public void onClickTrap(View v) {

		if (!isLocked()) {
			BattleSelectionManager selectionManager = manager
					.getSelectionManager();

			int target = 0;
			// Target is 1 only for the trap view with id battle_include_trap_mine, else 0.
			if (v.getId() == R.id.battle_include_trap_mine) {
				target = 1;
			}
			selectionManager.onSelectTrap(target);
		}
	}

	public void onClickHand(View v) {

		if (!isLocked()) {
			BattleViewManager viewManager = manager.getViewManager();
			BattleSelectionManager selectionManager = manager
					.getSelectionManager();

			int[] data = viewManager.getIndexOfHand(v);
			selectionManager.onSelectHand(data[0], data[1]);
		}
	}

	public void onClickDeck(View v) {

		if (!isLocked()) {
			BattleViewManager viewManager = manager.getViewManager();
			BattleSelectionManager selectionManager = manager
					.getSelectionManager();

			// The tapped child's parent is compared with player 1's deck container; any other
			// parent gives target 0.
			View parent = (View) v.getParent();
			int target = 0;
			if (parent.getId() == viewManager.getViewIdOfDeck(1)) {
				target = 1;
			}

			selectionManager.onSelectDeck(target);
		}
	}

	public void onClickGrave(View v) {

		if (!isLocked()) {
			BattleViewManager viewManager = manager.getViewManager();
			BattleSelectionManager selectionManager = manager
					.getSelectionManager();

			View parent = (View) v.getParent();
			int target = 0;
			if (parent.getId() == viewManager.getViewIdOfGrave(1)) {
				target = 1;
			}

			selectionManager.onSelectGrave(target);
		}
	}

	public void onClickLog(View v) {

		if (!isLocked()) {
			BattleSystemData systemData = manager.getSystemData();

			ListAdapterString adapter = new ListAdapterString(this,
					R.layout.list_string_large, systemData.getMessageLog());
			ListDialog dlg = new ListDialog(this, R.style.Theme_MyDialog,
					getString(R.string.title_activity_battle_log), adapter);
			showDialog(dlg);
		}
	}

	public void onClickNext(View v) {

		if (!isLocked()) {

			// Player index 1 with seven or more cards in hand cannot advance; for example a hand
			// of 7 shows the warning and nothing is queued.
			if (manager.getPlayerData()[1].takeHandSize() >= 7) {
				showMessage(R.string.icon_alert_warning,
						R.string.title_activity_battle_alert_hand,
						R.string.text_activity_battle_alert_hand);
			} else {
				// The lock state is set before the operation is queued and the next phase event
				// fires, so taps during the transition hit isLocked().
				manager.updLockState(999);

				int[] operationList = manager.getSelectionManager()
						.getOperation(0, -1, -1, -1, 1111);

				manager.addOperationData(operationList);
				manager.getHandleManager().invokeNextPhaseEvent();
			}
		}
	}

	/**
	 * Not gated by isLocked(), so player details can be opened at any time.
	 */
	public void onClickPlayer(View v) {

		BattleViewManager viewManager = manager.getViewManager();
		BattlePlayerData[] playerData = manager.getPlayerData();

		int target = 0;
		if (v.getId() == viewManager.getViewIdOfPlayer(1)) {
			target = 1;
		}

		PlayerBattleDialog dlg = new PlayerBattleDialog(this, R.style.Theme_MyWindow,
				playerData[target]);
		showDialog(dlg);
	}

	// メニュー
	public void onClickMenu(View v) {

		BattleSystemData systemData = manager.getSystemData();

		// The menu opens only when the phase is not 0, no winner is set (-1) and battle mode is
		// not 4.
		if (systemData.getPhase() != 0
				&& systemData.getWinner() == -1 // フェーズ条件
				&& systemData.getBattleMode() != 4) {

			List<String> list = new ArrayList<String>();
			list.add(getString(R.string.text_activity_battle_menu_help));
			list.add(getString(R.string.text_activity_battle_menu_message));

			// The third item appears only from turn 5 on, so case 2 below is reachable only then.
			if (systemData.getTurnCount() >= 5) {
				list.add(getString(R.string.text_activity_battle_menu_kousan));
			}

			ListAdapterString adapter = new ListAdapterString(this,
					R.layout.list_string_large, list);
			ListDialog dlg = new ListDialog(this, R.style.Theme_MyDialog,
					getString(R.string.title_activity_battle_menu), adapter);
			dlg.updListClickEvent(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					BattleActivity.super.closeDialog();
					switch (position) {
					case 0: // ヘルプ
						BattleActivity.this.showDialog(new HelpDialog(
								BattleActivity.this, R.style.Theme_MyWindow));
						break;

					case 1: // メッセージ
						String msgListTitle = BattleActivity.this
								.getString(R.string.title_activity_battle_menu_message);
						List<String> msgList = ConvertUtil
								.convertToList(BattleActivity.this
										.getStringArray(R.array.array_activity_battle_message));

						ListAdapterString msgListAdapter = new ListAdapterString(
								BattleActivity.this, R.layout.list_string_large,
										msgList);

						ListDialog msgListDlg = new ListDialog(
								BattleActivity.this,
										R.style.Theme_MyDialog, msgListTitle,
										msgListAdapter);
						msgListDlg.updListClickEvent(new AdapterView.OnItemClickListener() {

								@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								BattleActivity.super.closeDialog();

								// The chosen row is offset by 70 to form the operation code; for
								// example the third message (position 2) sends 72.
								int[] msgList = BattleActivity.this.manager
										.getSelectionManager().getOperation(
												position + 70, -1,
													-1, -1, 1111);

								BattleActivity.this.manager
										.addOperationData(msgList);
								}
								});

						BattleActivity.this.showDialog(msgListDlg);
						break;

					case 2:
						String title = BattleActivity.this
								.getString(R.string.title_confirm);
						String msg = BattleActivity.this
									.getString(R.string.message_activity_battle_question_kousan);
						MsgQuestionDialog dlg = new MsgQuestionDialog(
								BattleActivity.this, R.style.Theme_MyDialog,
									title, msg);

						dlg.updBtnClickListenerYes(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BattleActivity.super.closeDialog();

								// Operation 9 is queued first, then kousan(1) runs on a separate
								// thread rather than the UI thread.
								int[] overlaySetting = BattleActivity.this.manager
										.getSelectionManager().getOperation(
												9, -1, -1, -1,
													1111);

								BattleActivity.this.manager
										.addOperationData(overlaySetting);

								// 降参処理
								Thread t = new Thread(new Runnable() {

								@Override
								public void run() {
										BattleActivity.this.manager
												.getCommandManager().kousan(1);
									}
									});

								t.start();
								}
								});

						BattleActivity.this.showDialog(dlg);
						break;
					}
				}
			});

			showDialog(dlg);
		}
	}

	public void onClickResultClose(View v) {
		BattleSystemData systemData = this.manager.getSystemData();

		// In an online battle with keep-alive on, closing is refused while the action send list
		// still holds entries.
		if (systemData.isInternet() && systemData.isKeepAlive()
				&& !CommonUtil.isEmpty(this.manager.getActionSendList())) {
			// アクションのSendキューが残っている場合処理を中断
			showMessage(R.string.icon_alert_info,
					R.string.title_activity_battle_result_alert_finish,
					R.string.hint_activity_battle_result_alert_finish);
		} else {
			closeThisActivity();
		}
	}

	public void onClickGood(View v) {

		// Any press after the first only shows a notice; goodCount never goes back down.
		if (goodCount > 0) {
			showMessage(R.string.icon_alert_info,
					R.string.title_activity_battle_result_alert_good,
					R.string.hint_activity_battle_result_alert_good);
		} else {
			goodCount++;

			BattlePlayerData[] playerData = this.manager.getPlayerData();

			ObjMessage snd = new ObjMessage();
			// Code 41 with arg1 set to player 1's id and arg2 to player 0's id is sent on a daemon
			// thread so it does not keep the process alive.
			snd.setWhat(41);
			snd.setArg1(playerData[1].getId());
			snd.setArg2(playerData[0].getId());

			InetThread thread = new InetThread(jc, null, -1, 59692, snd,
					ObjMessage.class);

			Thread t = new Thread(thread);
			t.setDaemon(true);
			t.start();

			showMessage(R.string.icon_alert_info,
					R.string.title_activity_battle_result_success_good,
					R.string.hint_activity_battle_result_success_good);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is swallowed unless battle mode is 4, in which case it goes to the default
		// handling.
		boolean permitClose = false;
		if (manager != null && manager.getSystemData() != null
				&& manager.getSystemData().getBattleMode() == 4) {
			permitClose = true;
		}

		return keyCode == KeyEvent.KEYCODE_BACK && !permitClose ? true : super
				.onKeyDown(keyCode, event);
	}

	// 各種初期化
	public void init() {

		// Called from onCreate before the BattleManager is created, so vib, jc and the
		// notification manager exist before any handler message or tap uses them.
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		jc = new JsonConnector();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	//-----ゲッター・セッター-----//

	public View getDeamonView() {
		return deamonView;
	}

	public void setDeamonView(View deamonView) {
		this.deamonView = deamonView;
	}

	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	public JsonConnector getJc() {
		return jc;
	}
}
