/*
 * Plays a scripted story in a full-screen dialog: the current story id in save data starts with a
 * three-character file id, whose asset map holds each scene under the rest of the id. draw either
 * lists the stories unlocked so far or runs callEvent for the current scene, which shows text and
 * images, starts a battle or offers a choice. Background threads type the text, blink the next
 * icon and show the effect image, posting to the views; stopAnimation interrupts them before each
 * scene and on stop. Advancing rewrites the story id and calls draw again; the story's end or a
 * lost battle clears the id and notifies the activity and the optional handler.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.AssetReaderStory;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterString;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgAgreeDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.StoryConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;
import app.dordero.yuruyuruyuruyuru.object.StoryData;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;
import base.constvalue.SystemSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * シナリオ表示ダイアログ
 *
 */
public class StoryDialog extends BaseAlertDialog
	implements StoryConst, SystemSetting, TCGConst {

		/** ワーク：アクティビティ */
	private BaseActivity activity;
	/** ワーク：ハンドラ */
	private Handler handler;
	/** ワーク：メッセージ */
	private int msgId;
	/** ワーク：ポーズ */
	private boolean pause;
	/** ワーク：セーブ */
	private boolean save;
	/** ワーク：読み込んだアセット */
	private Map<String, StoryData> assetMap;
	/** ワーク：現在データ */
	StoryData data;
	/** ワーク：直前データ */
	private StoryData prevData;
	/** ワーク：描画スレッド */
	private Thread messageThread;
	/** ワーク：メッセージ描画中フラグ */
	private boolean writing;
	/** ワーク：追加スレッド */
	private Thread extraThread;
	/** ワーク：アニメーションスレッド */
	private Thread animationThread;
	/** ワーク：汎用ViewWrapper */
	ViewWrapper vw;
	/** ワーク：ViewUtil */
	private ViewUtil viewUtil;

	/** ワーク：描画メッセージ */
	private final int MSG_DRAW = 1;

	// ---------------------------------------------------------------
	// ここから各コンストラクタ
	// ---------------------------------------------------------------
	/**
	 * コンストラクタ<br />
	 * セーブ許可
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 */
	public StoryDialog(BaseActivity activity, int theme, Handler handler, int msgId, boolean pause) {
		// The overloads differ only in theme, handler/msgId and save; save defaults to true, and
		// overloads without a handler set it to null and msgId to -1, so the end of the story
		// sends nothing extra.
		super(activity, theme, false);
		this.activity = activity;
		this.handler = handler;
		this.msgId = msgId;
		this.pause = pause;
		save = true;
		init();
	}

	/**
	 * コンストラクタ<br />
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 * @param save true:中斷時にセーブを許可する false:中斷時にセーブを許可しない
	 */
	public StoryDialog(BaseActivity activity, int theme, Handler handler, int msgId, boolean pause, boolean save) {
		super(activity, theme, false);
		this.activity = activity;
		this.handler = handler;
		this.msgId = msgId;
		this.pause = pause;
		this.save = save;
		init();
	}

	/**
	 * コンストラクタ<br />
	 * 終了時に特殊な処理を行わない
	 * セーブ許可
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 */
	public StoryDialog(BaseActivity activity, int theme, boolean pause) {
		super(activity, theme, false);
		this.activity = activity;
		this.handler = null;
		this.msgId = -1;
		this.pause = pause;
		save = true;
		init();
	}

	/**
	 * コンストラクタ<br />
	 * 終了時に特殊な処理を行わない
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 * @param save true:中斷時にセーブを許可する false:中斷時にセーブを許可しない
	 */
	public StoryDialog(BaseActivity activity, int theme, boolean pause, boolean save) {
		super(activity, theme, false);
		this.activity = activity;
		this.handler = null;
		this.msgId = -1;
		this.pause = pause;
		this.save = save;
		init();
	}

	/**
	 * コンストラクタ<br />
	 * セーブ許可
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 */
	public StoryDialog(BaseActivity activity, Handler handler, int msgId, boolean pause) {
		super(activity, false);
		this.activity = activity;
		this.handler = handler;
		this.msgId = msgId;
		this.pause = pause;
		save = true;
		init();
	}

	/**
	 * コンストラクタ<br />
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 * @param save true:中斷時にセーブを許可する false:中斷時にセーブを許可しない
	 */
	public StoryDialog(BaseActivity activity, Handler handler, int msgId, boolean pause, boolean save) {
		super(activity, false);
		this.activity = activity;
		this.handler = handler;
		this.msgId = msgId;
		this.pause = pause;
		this.save = save;
		init();
	}

	/**
	 * コンストラクタ<br />
	 * 終了時に特殊な処理を行わない
	 * セーブ許可
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 */
	public StoryDialog(BaseActivity activity, boolean pause) {
		super(activity, false);
		this.activity = activity;
		this.handler = null;
		this.msgId = -1;
		this.pause = pause;
		save = true;
		init();
	}

	/**
	 * コンストラクタ<br />
	 * 終了時に特殊な処理を行わない
	 *
	 * @param activity BaseActivity
	 * @param pause true:中斷を許可する false:中斷を許可しない
	 * @param save true:中斷時にセーブを許可する false:中斷時にセーブを許可しない
	 */
	public StoryDialog(BaseActivity activity, boolean pause, boolean save) {
		super(activity, false);
		this.activity = activity;
		this.handler = null;
		this.msgId = -1;
		this.pause = pause;
		this.save = save;
		init();
	}
	// ---------------------------------------------------------------
	// ここまで各コンストラクタ
	// ---------------------------------------------------------------

	/**
	 * 初期化処理<br />
	 */
	private void init() {
		// The order matters: vw needs the view set first, and loadStoryData runs before onCreate,
		// so the first draw already knows whether a story is in progress.
		super.setView(R.layout.dialog_story, false);
		vw = new ViewWrapper(getmView());
		viewUtil = new ViewUtil();
		loadStoryData();
		super.showFullScreen();
		// Not cancelable, so the back key reaches onKeyDown instead of dismissing the dialog.
		super.setCancelable(false);
	}

	/** 画面作成時処理 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachNextBtnEvent(vw.findView(R.id.story_layout_message));
		// Drawing is queued as MSG_DRAW through the dialog's handler, so it runs in handleMessage
		// after onCreate returns rather than inline.
		getmHandler().sendMessage(CommonUtil.createMessage(MSG_DRAW));
	}

	/**
	 * 次の文へ進むボタンにイベント設定<br />
	 *
	 * @param v
	 */
	private void attachNextBtnEvent(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null) {
					// While text is still typing, a click stops the threads and posts the full
					// first message text; once typing is done, a click advances the scene.
					if (writing) {
						stopAnimation();
						TextView tx = vw.findTextView(R.id.story_text_message);
						tx.post(new Runnable() {
							public void run() {
								tx.setText(data.takeMessageTexts(activity)[0]);
							}
						});
					} else {
						moveScene();
					}
				}
			}
		});
	}

	/**
	 * 対象のストーリーデータを読み込む<br />
	 */
	private void loadStoryData() {
		String currentStory = getmSaveData().getCurrentStory();
		if (!CommonUtil.isEmpty(currentStory)) {
			// For example, story id "0010A" gives file id "001", which loads the asset path
			// story/001; callEvent later uses "0A" as the scene key. An empty id leaves assetMap
			// unchanged.
			String fileId = currentStory.substring(0, 3);
			AssetReaderStory assetReaderStory = new AssetReaderStory(getmActivity());
			assetMap = assetReaderStory.getAssetStory("story/" + fileId);
		}
	}

	/**
	 * 再描画処理
	 */
	private synchronized void draw() {
		// No story is loaded, so the selection list is shown instead of a scene.
		if (assetMap == null) {
			vw.findViewGroup(R.id.story_layout_list).setVisibility(View.VISIBLE);
			String[] titleArr = getStringArray(R.array.array_dialog_story_title);
			String[] keyArr = getStringArray(R.array.array_dialog_story_key);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < keyArr.length; i++) {
				// The first title always appears; title i appears only when a clear count exists
				// for the previous key's file id plus a digit from 1 to 9, so a previous key
				// starting "002" is unlocked by any of "0021" through "0029".
				if (i > 0) {
					String searchKey = keyArr[i - 1].substring(0, 3);
					for (int j = 1; j <= 9; j++) {
						if (getmSaveData().getClearCount().containsKey(searchKey + j)) {
							list.add(titleArr[i]);
							break;
						}
					}
				} else {
					list.add(titleArr[i]);
				}
			}
			ListAdapterString adapter = new ListAdapterString(getmActivity(), R.layout.list_string_large, list);
			ListView lv = vw.findListView(R.id.story_list_story);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the full key array; the pick sets the story id, loads
					// its assets and redraws, this time into the scene branch.
					String newId = getStringArray(R.array.array_dialog_story_key)[position];
					getmSaveData().setCurrentStory(newId);
					loadStoryData();
					draw();
				}
			});
		} else {
			vw.findViewGroup(R.id.story_layout_list).setVisibility(View.GONE);
			try {
				// Clicks are blocked while the scene is built; only scene kind 1 turns them back
				// on, so choice and battle scenes are driven by their own dialogs.
				vw.findView(R.id.story_layout_message).setClickable(false);
				stopAnimation();
				callEvent();
			} catch (Exception e) {
				// Any failure abandons the story: the id is cleared so the next open shows the
				// list, and the error message is shown before the dialog closes and the error is
				// logged.
				getmSaveData().setCurrentStory("");
				Toaster.showToastSimply(getmContext(), e.getMessage(), true);
				dismiss();
				CommonUtil.outputErrorLog(activity, e);
			}
		}
	}

	/**
	 * イベントを呼び出す<br />
	 *
	 */
	private void callEvent() {
		// The scene key is everything after the three-character file id.
		String key = getmSaveData().getCurrentStory().substring(3);
		// 前処理
		if (data != null) {
			if (prevData == null) {
				prevData = new StoryData();
			}
			if(!isNull(data.getNameScene())) {
				prevData.setNameScene(data.getNameScene());
			}
			if(!isNull(data.getImgBack())) {
				prevData.setImgBack(data.getImgBack());
			}
			if(!isNull(data.getNameChara())) {
				prevData.setNameChara(data.getNameChara());
			}
			if(!isNull(data.getImgChara())) {
				prevData.setImgChara(data.getImgChara());
			}
		}
		// 今回のデータ取得
		data = assetMap.get(key);

		// イベント種別による分岐処理
		int sceneKbn = data.getSceneKbn();
		// 通常イベントの場合はメッセージと場面情報を表示する
		if (sceneKbn == 1) {
			setLayout();
			drawMessage();
			// エフェクト呼び出し
			viewUtil.execEffect(data.getEffectHole(),
					vw.findViewGroup(R.id.layout_story_conversation), 1000L, 0L);
			animation();
			vw.findView(R.id.story_layout_message).setClickable(true);
		} else if (sceneKbn == 2) {
			// 戦闘イベントの場合は戦闘処理を呼び出す
			int result = getmSaveData().getBattleResult();
			// A battle result of 0 means no battle is pending, so one is started; when the dialog
			// draws this scene again, 1 moves on and any other value ends the game.
			if (result == 0) {
				// 戦闘開始
				PlayerData o = null;
				// The first message text names the opponent, looked up by numeric player id first
				// and then by name; with duplicate names the last match wins, and with no match
				// null is passed.
				String opponent = data.takeMessageTexts(activity)[0];
				Map<Integer, PlayerData> playerMap = TCGUtil.getPlayerMap(getmActivity());
				if (CommonUtil.isNumber(opponent)) {
					int playerId = Integer.parseInt(opponent);
					if (playerMap.containsKey(playerId)) {
						o = playerMap.get(playerId);
					}
				}
				if (o == null) {
					for (PlayerData playerData : playerMap.values()) {
						if (playerData.getName().equals(opponent)) {
							o = playerData;
						}
					}
				}
				BattleUtil.startBattle(getmActivity(), 5, o);
				sendToActivity(CommonUtil.createMessage(900012));
			} else if (result == 1) {
				// 戦闘勝利
				getmSaveData().setBattleResult((byte) 0);
				moveScene();
			} else {
				// ゲームオーバー処理
				getmSaveData().setBattleResult((byte) 0);
				gameOver();
			}
		} else if (sceneKbn == 3) {
			// 選択肢イベントの場合はリストの表示を行う
			setLayout();
			// Each message text becomes one choice in the list.
			List<String> list = ConvertUtil.convertToList(data.takeMessageTexts(activity));
			ListAdapterString adapter = new ListAdapterString(getmActivity(), R.layout.list_string_large, list);
			String title = getString(R.string.title_select);
			ListDialog dlg = new ListDialog(getmActivity(), R.style.Theme_MyDialog, title, adapter, false);
			dlg.updListClickEvent(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					closeDialogOwn();
					String fileId = getmSaveData().getCurrentStory().substring(0, 3);
					// The clicked position picks the same index from nextKey split on the literal
					// "$@$"; for example, nextKey "0B$@$0C" and the second choice give story id
					// "0010C".
					String newId = data.getNextKey().split(Pattern.quote("$@$"))[position];
					String newStory = fileId + newId;
					getmSaveData().setCurrentStory(newStory);
					draw();
				}
			});
			showDialogOwn(dlg);
		}
	}

	/**
	 * レイアウトに情報を描画
	 */
	private void setLayout() {
		String nameScene = data.getNameScene();
		String imgBack = data.getImgBack();
		String nameChara = data.getNameChara();
		String imgChara = data.getImgChara();

		// For each field the scene leaves missing, the value carried in prevData is used, so the
		// scene name, background and character stay on screen across scenes that omit them.
		if (prevData != null) {
			if (!isNull(prevData.getNameScene()) && isNull(nameScene)) {
				nameScene = prevData.getNameScene();
			}
			if (!isNull(prevData.getImgBack()) && isNull(imgBack)) {
				imgBack = prevData.getImgBack();
			}
			if (!isNull(prevData.getNameChara()) && isNull(nameChara)) {
				nameChara = prevData.getNameChara();
			}
			if (!isNull(prevData.getImgChara()) && isNull(imgChara)) {
				imgChara = prevData.getImgChara();
			}
		}

		vw.findTextView(R.id.story_text_scene_name).setText(nameScene);
		TextView tx = vw.findTextView(R.id.story_text_chara_name);
		tx.setText(nameChara);
		tx.setTextColor(Color.WHITE);
		// The gray colour checks the scene's raw character name, so a "sys" line turns gray while
		// isNull makes it show the carried-over name.
		if (CommonUtil.isIn(data.getNameChara(), new String[] {"sys", "(sys)",})) {
			tx.setTextColor(Color.GRAY);
		}

		ViewUtil util = new ViewUtil(activity);
		vw.findViewGroup(R.id.story_layout_backgaround).setBackgroundResource(util.getImgResId(imgBack));
		vw.findImageView(R.id.story_image_chara).setImageResource(util.getImgResId(imgChara));
		// The emotion image and message text are cleared, so the animation and typing start from
		// nothing.
		vw.findImageView(R.id.story_image_emotion).setImageDrawable(null);
		vw.findTextView(R.id.story_text_message).setText("");
	}

	/**
	 * メッセージ表示処理<br />
	 */
	private void drawMessage() {
		// メッセージ表示
		messageThread = new Thread(new Runnable() {
			public void run() {
				// After a 500 ms pause, one more character of the first message text is shown
				// every 50 ms, posted to the view because this thread is not the UI thread.
				writing =  true;
				int loopCount = 0;
				try {
					while(true) {
						if(loopCount == 0) {
							Thread.sleep(500L);
						}
						// Reaching the end throws InterruptedException on purpose, leaving the
						// loop through the same catch that an interrupt from stopAnimation uses,
						// which clears writing.
						if(loopCount >=  data.takeMessageTexts(activity)[0].length()) {
							throw new InterruptedException();
						}
						final String str = data.takeMessageTexts(activity)[0].substring(0, loopCount + 1);
						TextView tx = vw.findTextView(R.id.story_text_message);
						tx.post(new Runnable() {
							public void run() {
								tx.setText(str);
							}
						});
						loopCount++;
						Thread.sleep(50L);
					}
				} catch(Exception e) {
					writing = false;
				}
			}
		});
		// Daemon, so the thread cannot keep the process alive.
		messageThread.setDaemon(true);
		messageThread.start();
		// 次へアイコンの点滅
		extraThread = new Thread(new Runnable() {
			public void run() {
				final View v = vw.findView(R.id.story_image_next);
				while(true) {
					long sleepTime = 1000L;
					try {
						// Visibility is read before the posted toggle runs, so the icon stays
						// visible about 1000 ms and hidden about 500 ms; an interrupt during sleep
						// ends the loop.
						if (v.getVisibility() == View.VISIBLE) {
							sleepTime = 500L;
						}
						v.post(new Runnable() {
							public void run() {
								if (v.getVisibility() == View.VISIBLE) {
									v.setVisibility(View.INVISIBLE);
								} else {
									v.setVisibility(View.VISIBLE);
								}
							}
						});
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						break;
					}
				}
			}
		});
		extraThread.setDaemon(true);
		extraThread.start();
	}

	/**
	 * アニメーション停止処理
	 */
	private void stopAnimation() {
		// Interrupting makes each thread's sleep throw; the fields are set to null so a second
		// call does nothing.
		if (messageThread != null) {
			messageThread.interrupt();
			messageThread = null;
		}
		if (animationThread != null) {
			animationThread.interrupt();
			animationThread = null;
		}
		if (extraThread != null) {
			extraThread.interrupt();
			extraThread = null;
		}
	}

	/**
	 * アニメーション表示処理<br />
	 */
	private void animation() {
		// Shows the scene's effect image 500 ms after the scene starts and clears it 1000 ms
		// later; an interrupt skips whatever remains.
		animationThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500L);
					// 人物表情アニメーション
					vw.findImageView(R.id.story_image_emotion).post(new EffectCharaRunnable(StoryDialog.this));
					Thread.sleep(1000L);
					// 表情をクリア
					vw.findImageView(R.id.story_image_emotion).post(new EmotionClearRunnable(StoryDialog.this));
				} catch (Exception e) {
					// Do Nothing
				}
			}
		});
		animationThread.start();
	}

	/** 閉じた時、表示中のスレッドを止める */
	@Override
	protected void onStop() {
		super.onStop();
		// The threads post to this dialog's views, so they are stopped whenever the dialog stops.
		stopAnimation();
	}

	/**
	 * アニメーションIDに対応する画像IDを取得<br />
	 *
	 * @param animationId アニメーションID
	 * @return 画像ID
	 */
	final int getResId(int animationId) {
		int i;
		// Codes 101 to 105 pick the status icons; any other code, including the -1 that
		// EmotionClearRunnable passes, gives the blank drawable.
		switch (animationId) {
		case 101:
			i = R.drawable.icon_act;
			break;
		case 102:
			i = R.drawable.ic_menu_help;
			break;
		case 103:
			i = R.drawable.icon_poison;
			break;
		case 104:
			i = R.drawable.icon_silent;
			break;
		case 105:
			i = R.drawable.icon_weak;
			break;
		default:
			i = R.drawable.blank;
			break;
		}
		return i;
	}

	/**
	 * シーンを進める<br />
	 */
	private void moveScene() {
		// With a next key the id is advanced and the scene redrawn; without one the story ends.
		if (!isNull(data.getNextKey())) {
			updSceneInfo();
			draw();
		} else {
			// 終了処理
			String fileId = getmSaveData().getCurrentStory().substring(0, 3);
			// Records a clear under file id plus key header; for example, "001" and header 2 add 1
			// to "0012", which unlocks the next title in draw.
			String keyHeader = String.valueOf(data.takeKeyHeader());
			getmSaveData().addClearCount(fileId + keyHeader, 1);
			// A cleared id makes the next open show the story list.
			getmSaveData().setCurrentStory("");
			// 900031 is sent only when save is set; the dialog then closes before 900012 and the
			// handler message go out.
			if (save) {
				sendToActivity(CommonUtil.createMessage(900031));
			}
			closeDialogOwn();
			sendToActivity(CommonUtil.createMessage(900012));
			if (handler != null) {
				handler.sendMessage(CommonUtil.createMessage(msgId));
			}
		}
	}

	/**
	 * シーンの情報を更新<br />
	 */
	private void updSceneInfo() {
		// Keeps the file id and swaps in nextKey; for example, "0010A" with nextKey "0B" becomes
		// "0010B".
		String fileId = getmSaveData().getCurrentStory().substring(0, 3);
		String newId = data.getNextKey();
		String newStory = fileId + newId;
		getmSaveData().setCurrentStory(newStory);
	}

	/**
	 * ゲームオーバー処理<br />
	 */
	private void gameOver() {
		// The id is cleared at once, so the lost story starts over from the list the next time the
		// dialog opens.
		getmSaveData().setCurrentStory("");
		if (save) {
			sendToActivity(CommonUtil.createMessage(900031));
		}
		vw.findTextView(R.id.story_text_chara_name).setText("");
		vw.findTextView(R.id.story_text_scene_name).setText("");
		vw.findViewGroup(R.id.story_layout_backgaround).setBackgroundResource(R.drawable.blackpaint);
		vw.findImageView(R.id.story_image_chara).setImageResource(R.drawable.blank);
		vw.findImageView(R.id.story_image_emotion).setImageDrawable(null);
		vw.findTextView(R.id.story_text_message).setText("");
		String title = getString(R.string.title_dialog_story_game_over);
		String message = getString(R.string.message_dialog_story_game_over);
		MsgAgreeDialog dlg = new MsgAgreeDialog(getmActivity(), R.style.Theme_MyDialog, title, message);
		dlg.updBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notifications wait for the player to acknowledge the game over message.
				closeDialogOwn();
				sendToActivity(CommonUtil.createMessage(900012));
				if (handler != null) {
					handler.sendMessage(CommonUtil.createMessage(msgId));
				}
			}
		});
		showDialogOwn(dlg);
	}

	/**
	 * nullチェック
	 *
	 * @param str
	 * @return
	 */
	private boolean isNull(String str) {
		// Empty text, "null", "(null)", "sys" and "(sys)" all count as missing, so these literal
		// values never overwrite the carried-over fields.
		return CommonUtil.isEmpty(str) || CommonUtil.isIn(str, new String[] {"null", "(null)", "sys", "(sys)",});
	}

	/** 各メッセージ受信時処理 */
	@Override
	public void handleMessage(Message msg) {
		// Every exception is swallowed, including any from draw's list branch, which has no catch
		// of its own.
		try {
			switch (msg.what) {
			case MSG_DRAW: // 描画メッセージ
				draw();
			default:
			}
		} catch (Exception e) {
		}
	}

	/**キーがおされた時の処理<br />
	 * バックキーが押された場合、閉じる
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; it leaves only when pausing is allowed or the story list is
		// showing, sending 900031 when save is set and then 900012.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pause || assetMap == null) {
				if (save) {
					sendToActivity(CommonUtil.createMessage(900031));
				}
				sendToActivity(CommonUtil.createMessage(900012));
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
