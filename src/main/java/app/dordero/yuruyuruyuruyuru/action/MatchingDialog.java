/*
 * Runs the online matchmaking screen as a full-screen dialog: onCreate starts a login worker, and
 * when its result comes back as a message the lobby entrance is shown. Picking the default lobby
 * or a named friend lobby switches to the room view and starts a monitor thread. Tapping a listed
 * user with the same package version starts a forward thread. Worker threads never touch views;
 * they call the invoke methods, which post messages that handleMessage applies, and they share the
 * keepAlive, forwarding and forwarder flags with the dialog. A start-battle message builds
 * BattleInitData, launches BattleActivity and closes the dialog; Back or any close path clears
 * keepAlive.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.runnable.LoginEntryThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.LoginThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.LogoutThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.MatchingForwardThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.MatchingMonitorThread;
import app.dordero.yuruyuruyuruyuru.common.DisplayUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterUser;
import app.dordero.yuruyuruyuruyuru.component.MsgAgreeDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;
import app.dordero.yuruyuruyuruyuru.object.UserData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.AndroidUtil;
import base.common.CommonUtil;
import base.common.JsonConnector;
import base.common.ViewWrapper;
import base.constvalue.NameConst;

public class MatchingDialog extends BaseAlertDialog implements NameConst, TCGConst {

	/**
	 * Message codes for the dialog's handler; LOGIN and LOGOUT are handed to the worker threads as
	 * the code to report back with, and the rest are posted by the invoke methods below.
	 */
	private final int MSG_THREAD_LOGIN     = 1;
	private final int MSG_THREAD_LOGOUT    = 2;
	private final int MSG_REFRESH_LIST     = 11;
	private final int MSG_SWITCH_LAYOUT    = 12;
	private final int MSG_SHOW_TOAST       = 13;
	private final int MSG_SHOW_MESSAGE     = 14;
	private final int MSG_SAVE             = 99;
	private final int MSG_START_BATTLE     = 100;

	/**
	 * Layout states carried in arg1 of MSG_SWITCH_LAYOUT; any other value is shown as a server
	 * error that closes the dialog.
	 */
	private final int STATE_ENTER     = 1;
	private final int STATE_ROOM_SELECT     = 2;
	private final int STATE_GET_OUT     = 3;

	/**
	 * DEFAULT_LOBBY_ID marks the public lobby, so a friend lobby may not use that name; a lobby id
	 * containing COMPETITION_ID turns on the competition message and the competition first-player
	 * rule.
	 */
	private final String DEFAULT_LOBBY_ID = "DEFAULT";
	private final String COMPETITION_ID = "大会";

	private ViewWrapper vw;
	private ListAdapterUser adapter;
	private JsonConnector jc;

	/**
	 * keepAlive is set while a lobby is monitored and cleared on every close path; forwarding
	 * blocks new selections from the user list; logout stops Back from starting a second logout.
	 */
	private boolean keepAlive;
	private boolean forwarder = false;
	private boolean forwarding = false;
	private boolean logout = false;

	/**
	 * lobbyId is exposed through getLobbyId and tested in startBattle; lobbyName is only the label
	 * shown in the room view, and it stays empty until a lobby is picked, which getout uses to
	 * tell whether any lobby was entered.
	 */
	private String lobbyId = "";
	private String lobbyName = "";
	private boolean battleStarted = false;

	/**
	 * pkgVer1 is this app's package version, read in initList; pkgVer2 is the last selected user's
	 * version; both fill the %version placeholders of messages.
	 */
	int pkgVer1 = 0;
	int pkgVer2 = 0;


	protected MatchingDialog(Context context) {
		super(context, false);
		init();
	}

	protected MatchingDialog(Context context, int theme) {
		super(context, theme, false);
		init();
	}

	/**
	 * setView must run before the ViewWrapper is built, since getmView() supplies the
	 * dialog_matching root that every later lookup searches.
	 */
	private void init(){
		super.setView(R.layout.dialog_matching, false);
		vw = new ViewWrapper(getmView());
		jc = new JsonConnector();
		super.showFullScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		attachClickEventForDefaultLobbyBtn(vw.findViewGroup(R.id.matching_layout_lobby_default));
		attachClickEventForFriendLobbyBtn(vw.findViewGroup(R.id.matching_layout_lobby_friend));

		initList();

		// The progress indicator stays up until the login result arrives as MSG_THREAD_LOGIN.
		getmActivity().showProgress();

		// ログインスレッドを開始
		LoginThread r = new LoginThread(getmActivity(), jc, getmHandler(), MSG_THREAD_LOGIN);
		Thread thread = new Thread(r);
		// Daemon, so a pending network call does not keep the JVM from exiting; every worker in
		// this dialog is started the same way.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		updKeepAlive(false);
		closeDialogOwn();
		getmActivity().closeProgress();
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Cancelling runs the dialog's own shutdown: stop keepAlive, close any child dialog, hide
		// progress.
		super.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				updKeepAlive(false);
				closeDialogOwn();
				getmActivity().closeProgress();
			}
		});
	}

	@Override
	public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {

		super.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				updKeepAlive(false);
				closeDialogOwn();
				getmActivity().closeProgress();
			}
		});
	}


	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Every branch runs inside a catch-all, so a message that arrives after the dialog is gone
		// is dropped instead of crashing.
		try {
			switch (msg.what) {

			// ログインスレッド終了後の処理
			case MSG_THREAD_LOGIN:
				getmActivity().closeProgress();
				// arg1 from the login thread: 1 opens the entrance, a negative value means login
				// is not permitted, and anything else (e.g. 0) is a server error; both errors
				// close the dialog once acknowledged, and the activity is notified in every case.
				if (msg.arg1 == 1) {
					enter();
				}
				else if (msg.arg1 < 0) {
					invokeShowMessage(R.string.title_dialog_matching_error_login,
							R.string.hint_dialog_matching_error_login_permit,
							true);
				}
				else {
					invokeShowMessage(R.string.msg_server_error_title,
							R.string.msg_server_error,
							true);
				}
				sendToActivity(CommonUtil.createMessage(800001));
				break;

			// ログアウトスレッド終了後の処理
			case MSG_THREAD_LOGOUT:
				// 0 means logout succeeded and the dialog closes; any other value resets logout so
				// Back can try again.
				if (msg.arg1 == 0) {
					closeThis();
				}
				else {
					logout = false;
				}
				break;

			case MSG_REFRESH_LIST:
				updList((ObjUsers) msg.obj);
				break;

			case MSG_SWITCH_LAYOUT:
				switch (msg.arg1) {
				case STATE_ENTER:
					break;

				case STATE_ROOM_SELECT:
					vw.findViewGroup(R.id.matching_layout_entrance).setVisibility(View.GONE);
					vw.findViewGroup(R.id.matching_layout_room).setVisibility(View.VISIBLE);
					vw.findTextView(R.id.matching_text_room_name).setText(lobbyName);
					// Any lobby id containing COMPETITION_ID counts as a competition, friend
					// lobbies included.
					if (lobbyId.contains(COMPETITION_ID)) {
						vw.findView(R.id.matching_text_room_message_competition).setVisibility(View.VISIBLE);
					} else {
						vw.findView(R.id.matching_text_room_message_competition).setVisibility(View.GONE);
					}
					break;

				case STATE_GET_OUT:
					vw.findViewGroup(R.id.matching_layout_entrance).setVisibility(View.GONE);
					vw.findViewGroup(R.id.matching_layout_room).setVisibility(View.GONE);
					break;

				default:
					invokeShowMessage(R.string.msg_server_error_title, R.string.msg_server_error, true);
					break;
				}
				break;

			case MSG_SHOW_TOAST:
				sendToActivity(CommonUtil.createMessage(900001, msg.arg1, msg.arg2, msg.obj));
				break;

			case MSG_SHOW_MESSAGE:
				String title = getString(msg.arg1);
				String hint = getString(msg.arg2);

				// Placeholders are filled into the hint text; with pkgVer1 12 and pkgVer2 11,
				// %version1 becomes 12 and %version2 becomes 11.
				hint = CommonUtil.replaceAll(hint, "%version1", String.valueOf(pkgVer1));
				hint = CommonUtil.replaceAll(hint, "%version2", String.valueOf(pkgVer2));
				hint = CommonUtil.replaceAll(hint, "%rating1", String.valueOf(50000L));
				hint = CommonUtil.replaceAll(hint, "%rating2", String.valueOf(10000L));

				// The close flag posted by invokeShowMessage decides whether acknowledging the
				// message also closes the matching dialog.
				final boolean close = (boolean) msg.obj;
				MsgAgreeDialog dlg = new MsgAgreeDialog(getmActivity(), R.style.Theme_MyDialog, title, hint);
				dlg.updBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialogOwn();
						if (close) {
							closeThis();
						}
					}
				});
				showDialogOwn(dlg);
				break;

			case MSG_SAVE:
				sendToActivity(CommonUtil.createMessage(900031));
				break;

			case MSG_START_BATTLE:
				startBattle((ObjMessage) msg.obj);
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
		catch (Exception e) {
			// 処理を行わない（ダイアログが非表示になったなど）
		}
	}

	/**
	 * Clears keepAlive, closes any child dialog, then notifies the activity; used after logout, by
	 * error messages and by startBattle.
	 */
	private void closeThis() {
		updKeepAlive(false);
		closeDialogOwn();
		sendToActivity(CommonUtil.createMessage(900012));
	}

	/**
	 * Shows the entrance layout and runs the entry thread, which reports back through
	 * MSG_SWITCH_LAYOUT with STATE_ENTER, a state that changes no views.
	 */
	private void enter() {
		vw.findViewGroup(R.id.matching_layout_entrance).setVisibility(View.VISIBLE);
		vw.findViewGroup(R.id.matching_layout_room).setVisibility(View.GONE);

		LoginEntryThread r = new LoginEntryThread(getmActivity(), jc, getmHandler(), MSG_SWITCH_LAYOUT, STATE_ENTER);
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		thread.start();
	}

	// ロビルームボタン押下時イベント追加
	public void attachClickEventForDefaultLobbyBtn(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lobbyId = DEFAULT_LOBBY_ID;
				lobbyName = getString(R.string.title_dialog_matching_button_lobby_default);
				invokeSwitchLayout(STATE_ROOM_SELECT);
				startLoopThread();
			}
		});
	}

	// ロビルームボタン押下時イベント追加
	public void attachClickEventForFriendLobbyBtn(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = vw.findInputText(R.id.matching_input_lobby_friend_name).getTextStr();
				if (CommonUtil.isEmpty(str)) {
					invokeShowMessage(R.string.title_dialog_matching_error_room_select,
							R.string.hint_dialog_matching_error_room_select_empty,
							false);
					return;
				}

				// Rejecting the literal DEFAULT_LOBBY_ID keeps a friend room from sharing the
				// public lobby id, which startBattle relies on to tell friend lobbies apart.
				if (DEFAULT_LOBBY_ID.equals(str)) {
					invokeShowMessage(R.string.title_dialog_matching_error_room_select,
							R.string.hint_dialog_matching_error_room_select_overlap,
							false);
					return;
				}

				lobbyId = str;
				lobbyName = DisplayUtil.surroundByKagiBig(getmActivity(), str);
				invokeSwitchLayout(STATE_ROOM_SELECT);
				startLoopThread();
			}
		});
	}

	/**
	 * With no lobby chosen (lobbyName empty) or keepAlive already off, the dialog closes at once;
	 * otherwise the layouts hide and LogoutThread reports through MSG_THREAD_LOGOUT.
	 */
	private void getout() {
		if (!logout) {
			logout = true;
			if (CommonUtil.isEmpty(lobbyName) || !keepAlive) {
				closeThis();
				return;
			}

			//退出処理
			invokeSwitchLayout(STATE_GET_OUT);

			LogoutThread r = new LogoutThread(getmActivity(), jc, getmHandler(), MSG_THREAD_LOGOUT);
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void startLoopThread() {
		// keepAlive is set before the monitor thread starts, so the user list accepts taps as soon
		// as the room is shown.
		updKeepAlive(true);
		// 処理メソッドを入れたスレッドを開始
		MatchingMonitorThread r = new MatchingMonitorThread(this);
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		thread.start();
	}

	private void initList() {
		pkgVer1 = AndroidUtil.getPkgVer(getmActivity());
		adapter = new ListAdapterUser(getmActivity(), ListAdapterUser.MODE.MATCHING, pkgVer1);

		ListView lv = vw.findListView(R.id.matching_list_room_user);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while a forward is in progress or once keepAlive is off.
				if (isForwarding()
						|| !isKeepAlive()) {
					return;
				}

				// 対戦相手を選択したときの処理
				UserData data = adapter.getDataList().get(position);
				pkgVer2 = data.getPkgVer();
				// Users whose package version differs from this client's are refused; pkgVer2
				// keeps the other version so the message can show both.
				if (pkgVer2 != pkgVer1) {
					//自クライアントと違うバージョン同士ではマッチングしない
					invokeShowMessage(R.string.title_dialog_matching_error_select_user,
							R.string.hint_dialog_matching_error_select_pkgver,
							false);
					return;
				}

				getmSaveData().getExp();
				data.getExp();

				//ForwardThreadを開始
				MatchingForwardThread r = new MatchingForwardThread(MatchingDialog.this, data);
				Thread thread = new Thread(r);
				thread.setDaemon(true);
				thread.start();
				return;
			}
		});
	}


	/**
	 * A null user set leaves the list unchanged; otherwise the list is rebuilt, skipping the entry
	 * whose id equals the saved player's id, and the view refreshes once at the end.
	 */
	private void updList(ObjUsers users) {
		if (users != null) {
			adapter.clear();
			for (int i=0; i < users.getUserId().length; i++) {
				UserData data = new UserData(users, i);
				if (data.getUserId() != getmActivity().getmSaveData().getId()) {
					adapter.addDataList(data, false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * synchronized together with battleStarted means only the first start message launches a
	 * battle; later ones do nothing.
	 */
	synchronized private void startBattle(ObjMessage rcv) {
		if (!battleStarted) {
			battleStarted = true;

			//対戦を開始する
			BattleInitData initData = new BattleInitData();
			initData.setInternet(true);
			initData.setBattleMode(0);
			initData.setFriendLobby(!lobbyId.equals(DEFAULT_LOBBY_ID));
			initData.setCompetition(lobbyId.contains(COMPETITION_ID));
			initData.setForwarder(isForwarder());
			// The message's what value serves as both the battle id and the random seed.
			initData.setBattleId(rcv.getWhat());
			initData.setRndSeed(rcv.getWhat());
			// Type 1 makes arg1 the first player and any other type makes it arg2. In competition
			// lobbies the forwarder always goes first: with arg1 5, arg2 9 and own id 9, the
			// opponent is 5, so the first player is 9 if this side is the forwarder, else 5.
			initData.setFirstUser((rcv.getType() == 1) ? rcv.getArg1() : rcv.getArg2());
			if (initData.isCompetition()) {
				long mine = getmSaveData().getId();
				long oppo = (rcv.getArg1() != mine) ? rcv.getArg1() : rcv.getArg2();
				if (initData.isForwarder()) {
					// 大会時マッチングはオーナーが常に先攻
					initData.setFirstUser(mine);
				} else {
					initData.setFirstUser(oppo);
				}
			}

			// Only the id comes from the message (arg2); name, deck name and deck are set empty
			// and both images to "blank".
			initData.setId(rcv.getArg2());
			initData.setName("");
			initData.setImageId("blank");
			initData.setDeckName("");
			initData.setDeckImageId("blank");
			initData.setDeck(new int[]{});

			Intent intent = new Intent(getmActivity(), BattleActivity.class);
			intent.putExtra("BATTLE_INITDATA", initData);
			getmActivity().startActivity(intent);
			closeThis();
		}
	}

	/**
	 * These may be called from worker threads; they only post to the handler, and all view work
	 * happens in handleMessage.
	 */
	public void invokeUpdList(ObjUsers users) {
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_REFRESH_LIST, -1, -1, users));
	}

	public void invokeSwitchLayout(int state) {
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_SWITCH_LAYOUT, state));
	}

	public void invokeShowToast(int titleId, int hintId, boolean error) {
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_SHOW_TOAST, titleId, hintId, error));
	}

	public void invokeShowMessage(int titleId, int msgId, boolean close) {
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_SHOW_MESSAGE, titleId, msgId, close));
	}

	public void invokeSave() {
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_SAVE));
	}

	public void invokeStartBattle(ObjMessage recvData) {
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_START_BATTLE, -1, -1, recvData));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to getout, so it always goes through the logout path instead
		// of a plain dismiss.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			getout();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	//getter/setter-----------------------------------------------------------------------------------------------------

	public synchronized void updKeepAlive(boolean keepAlive) {this.keepAlive = keepAlive;}

	public synchronized void updForwarding(boolean forwarding) {this.forwarding = forwarding;}

	public synchronized void updForwarder(boolean forwarder) {this.forwarder = forwarder;}

	@Override
	public BaseActivity getmActivity(){
		return super.getmActivity();
	}
	@Override
	public Handler getmHandler(){
		return super.getmHandler();
	}

	public JsonConnector getJc() {
		return jc;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public boolean isForwarding() {
		return forwarding;
	}

	public boolean isForwarder() {
		return forwarder;
	}

	public String getLobbyId() {
		return lobbyId;
	}
}
