/*
 * Main menu screen that sends a player with no save data, or save data marked beta, to
 * initial-data creation, and otherwise hosts every menu button. onCreate and
 * onEnterAnimationComplete share the first flag so the card database is cleared and reloaded once
 * per instance: right away below Lollipop, otherwise after the enter animation. onStart picks a
 * first-run hint or daily bonus and starts endless button effects. onResume, the mascot tap and
 * handler message 800001 all go through draw, which fills player, deck and hint views; deck
 * selection reaches draw only by posting that message.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.HelpDialog;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.EmptyDialog;
import app.dordero.yuruyuruyuruyuru.component.HintDialog;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterDeck;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.HintArray;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.gcm.RegistIdManager;
import app.dordero.yuruyuruyuruyuru.object.DeckData;

import base.BaseActivity;
import base.MyUncaughtExceptionHandler;
import base.common.AndroidUtil;
import base.common.CommonUtil;
import base.common.DateUtil;
import base.common.FileUtil;
import base.common.ViewWrapper;
import base.constvalue.CommonConst;
import base.constvalue.NameConst;
import base.constvalue.SystemSetting;
import base.object.DateTime;
import base.object.ObjEffect;

import java.util.List;

/**
 * メイン画面
 */
public class MainActivity extends BaseActivity implements CommonConst, SystemSetting, NameConst, TCGConst {

  /** 初回のみ */
  private boolean first = true;
  /** 最後に表示したヒント */
  private int lastHint = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // uncaughtExceptionHandlerの設定
    Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this.getApplicationContext()));

    setContentView(R.layout.activity_main);

    // セーブデータがない場合は初期データの作成
    if(this.getmSaveData() == null || this.getmSaveData().isBeta()){
      // Finishing before starting the creation screen keeps this activity off the back stack, and
      // the return stops the database reload below from running without save data.
      this.finish();
      Intent intent = new Intent(this, CreateInitdataActivity.class);
      startActivity(intent);
      return;
    }

    // データベースを読み込み直す
    if(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)){
      // onEnterAnimationComplete is only called on Lollipop and later, so older devices reload
      // here; clearing first stops a second reload if that callback ever runs.
      first = false;
      TCGUtil.clearDatabase(this);
      TCGUtil.loadDatabase(this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    if(this.getmSaveData() != null){
      switch (this.getmSaveData().getHintShowCount()){
      // A count of 0 means first start: the help hint shows once and the count rises, so the bonus
      // check can only run from the next onStart onward.
      case 0 :
        showDialog(new HintDialog(this, R.style.Theme_MyDialog, R.drawable.hint_000, getString(R.string.msg_activity_main_hint_help)));
        this.getmSaveData().addHintShowCount(1);
        break;

      default :
        // 時刻自動調整ONで、前回と今と日付が異なっている場合はボーナス画面
        DateTime now = new DateTime(System.currentTimeMillis());
        DateTime last = new DateTime(this.getmSaveData().getLastBonusTime());
        // The bonus needs the system's automatic time setting on and at least one whole day from
        // totalDaysFrom between now and the last bonus time.
        if(AndroidUtil.isAutoAdjustClock(this) && now.totalDaysFrom(last) > 0){
          // ボーナス画面
          showMessage(R.string.icon_alert_info, R.string.msg_activity_main_bonus_title, R.string.msg_activity_main_bonus_message);
          // Storing the time before save means the next onStart on the same day finds no day
          // difference and pays nothing; each bonus adds 500 points and 500 experience.
          this.getmSaveData().setLastBonusTime(now.getTimeMillis());
          this.getmSaveData().addPoint(500);
          this.getmSaveData().addExp(500);
          save();
        }else{
          // Only reached when no bonus is shown; a launch from the notification cancels the
          // notification posted under the app_name resource id.
          if(this.whetherActivatedFromNotify()){
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_name);
          }
        }
        break;
      }
    }

    ViewWrapper vw = new ViewWrapper(findViewById(android.R.id.content));
    ViewUtil viewUtil = new ViewUtil(this);

    View[] views = new View[]{
        vw.findView(R.id.main_layout_btn_story)
        , vw.findView(R.id.main_layout_btn_album)
        , vw.findView(R.id.main_layout_btn_battle_free)
        , vw.findView(R.id.main_layout_btn_battle_internet)
        , vw.findView(R.id.main_layout_btn_shop)
        , vw.findView(R.id.main_layout_btn_ranking)
    };

    // The two extra slots hold the history and gold-shop buttons. They start with the same delay
    // as their partner buttons: internet battle is index 3, so 3000 ms, and shop is index 4, so
    // 4000 ms.
    // Endless wobble: half of Long.MAX_VALUE, so that start delay + duration does not overflow in AnimatorSet.
    ObjEffect[] efs = new ObjEffect[views.length + 2];
    // The loop runs over the six main buttons only; the two extra slots are filled when the
    // internet-battle and shop ids come up. Delays run 0 ms for story, 1000 ms for album, up to
    // 5000 ms for ranking.
    for(int i = 0; i < efs.length - 2; i++){
      efs[i] = new ObjEffect(9, views[i], Long.MAX_VALUE / 2, i * 1000);
      if(views[i].getId() == R.id.main_layout_btn_battle_internet){
        efs[efs.length - 2] = new ObjEffect(9, vw.findView(R.id.main_layout_btn_battle_history), Long.MAX_VALUE / 2, i * 1000);
      }else if(views[i].getId() == R.id.main_layout_btn_shop){
        efs[efs.length - 1] = new ObjEffect(9, vw.findView(R.id.main_layout_btn_shop_gold), Long.MAX_VALUE / 2, i * 1000);
      }
    }

    viewUtil.execEffects(efs);
  }

  @Override
  public void onResume(){
    super.onResume();
    // Drawing on every resume refreshes the icon, name, deck and hint after another activity or
    // screen returns here.
    draw();
  }

  @Override
  protected void onNewIntent(Intent intent){
    // Replacing the intent first lets whetherActivatedFromNotify read the extra from this new
    // intent rather than the one that first started the activity.
    this.setIntent(intent);
    super.onNewIntent(intent);

    ((NotificationManager)getSystemService( NOTIFICATION_SERVICE )).cancel(R.string.app_name);
    // The result is not needed here; the call only opens the matching dialog when the new intent
    // came from the notification.
    this.whetherActivatedFromNotify();

  }

  @Override
  public void onEnterAnimationComplete() {
    // With the flag, the clear and reload happen at most once per activity instance even if this
    // callback fires again.
    if(first){
      first = false;
      TCGUtil.clearDatabase(this);
      TCGUtil.loadDatabase(this);
    }
  }

  /**
   * Removing the extra after reading it keeps a later onStart from reopening matching. The result
   * is true whenever save data exists and the extra was set, even when an open dialog kept
   * MatchingDialog from showing.
   */
  private boolean whetherActivatedFromNotify(){
    boolean belledFlg = false;
    Intent intent = getIntent();
    boolean fromNotify = intent.getBooleanExtra("MAIN_FROM_NOTIFY", false);
    intent.removeExtra("MAIN_FROM_NOTIFY");
    if(this.getmSaveData() != null && fromNotify){
      if(this.getmDialog() == null){
        this.showDialog(new MatchingDialog(this, R.style.Theme_MyWindow));
      }
      belledFlg = true;
    }
    return belledFlg;
  }

  /**
   * Called from onResume, handleMessage and the mascot tap; synchronized so one redraw finishes
   * before another starts.
   */
  private synchronized void draw(){
    if(this.getmSaveData() != null){
      ViewWrapper vw = new ViewWrapper(findViewById(android.R.id.content));
      ViewUtil viewUtil = new ViewUtil(this);
      // Effect type 2 runs for 2000 ms with no delay on both the mascot and the hint text.
      viewUtil.execEffect(2, vw.findView(R.id.main_image_mascot), 2000, 0);
      viewUtil.execEffect(2, vw.findView(R.id.main_text_hint), 2000, 0);
      vw.findImageView(R.id.main_image_player_icon).setImageResource(viewUtil.getImgResId(this.getmSaveData().getImg()));
      vw.findTextView(R.id.main_text_player_name).setText(this.getmSaveData().getName());
      DeckData deckData = this.getmSaveData().getDeck();
      vw.findImageView(R.id.main_image_deck_icon).setImageResource(viewUtil.getImgResId(deckData.getImg()));
      vw.findTextView(R.id.main_text_deck_name).setText(deckData.getName());
      int idx;
      // Redraws until the index differs from the last one, so the same hint never shows twice in a
      // row; lastHint starts at -1, so the first draw takes any index.
      do{
        idx = CommonUtil.getRandom(HintArray.text.length);
      }while(idx == lastHint);
      lastHint = idx;
      String hint = HintArray.text[idx];

      // The "TIME" entry is a marker that is replaced by the current month, day, weekday and time
      // of day.
      if(hint.equals("TIME")){
        DateTime now = new DateTime(System.currentTimeMillis());
        hint = "今日は "
            + now.month() + "月 "
            + now.day() + "日 "
            + DateUtil.getWeekString(now.day_of_week()) + "曜日 だ。\r\n"
            + "時間は "
            + now.hour() + "時 "
            + now.minute() + "分 "
            + now.second()+ "秒 くらいだな。おそらくだ。";
      }

      vw.findTextView(R.id.main_text_hint).setText(hint);

      // 通知設定
      this.drawNotifyIcon(vw, false);

      vw.findTextView(R.id.main_text_version).setText("v" + AndroidUtil.getPkgVerName(this));

      // ストーリーのバトル結果がある場合はダイアログを表示
      if(!CommonUtil.isEmpty(getmSaveData().getCurrentStory()) && getmSaveData().getBattleResult() != 0){
        showDialog(new StoryDialog(this, false, true));
      }
    }
  }

  /**
   * 通知ボタンを描画します。
   *
   * @param vw 画面
   * @param isClick クリックしたかどうか
   */
  private void drawNotifyIcon(ViewWrapper vw, boolean isClick){
    // The notify toggle shows only for a player with a positive id and a nonzero online init
    // status; INVISIBLE still keeps its place in the layout.
    if(this.getmSaveData().getId() > 0 && this.getmSaveData().getOnlineInitStatus() != 0){
      vw.findViewGroup(R.id.main_layout_btn_notify).setVisibility(View.VISIBLE);
      if(this.getmSaveData().getNotifyActiveFlg() == 1){
        vw.findImageView(R.id.main_image_btn_notify).setImageResource(R.drawable.ic_audio_notification_am_alpha);
        vw.findTextView(R.id.main_text_state_notify).setText(R.string.text_activity_main_notify_on);
        // isClick is true only from the toggle button, so redraws from draw change the icon
        // without a toast.
        if(isClick) Toaster.showToastSimply(this, getString(R.string.msg_activity_main_notify_on), false);
      }else{
        vw.findImageView(R.id.main_image_btn_notify).setImageResource(R.drawable.ic_audio_notification_mute_am_alpha);
        vw.findTextView(R.id.main_text_state_notify).setText(R.string.text_activity_main_notify_off);
        if(isClick) Toaster.showToastSimply(this, getString(R.string.msg_activity_main_notify_off), true);
      }
    }else{
      vw.findViewGroup(R.id.main_layout_btn_notify).setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void handleMessage(Message msg){
    try{
      switch (msg.what) {
      // 800001 is the message the deck-select list posts after changing the deck. Any exception
      // from draw or the base handler is swallowed here.
      case 800001:
        draw();
        break;
      default:
        super.handleMessage(msg);
        break;
      }
    }catch(Exception e){
      // 何もしない。
    }
  }

  /********************************************************************************************
   * ボタン押下時の処理
   *******************************************************************************************/

  /**
   * ストーリーダイアログを表示
   */
  public void onClickStory(View v){
    this.showDialog(new StoryDialog(this, false, true));
  }

  /**
   * アルバムダイアログを表示
   */
  public void onClickAlbum(View v){
    this.showDialog(new AlbumDialog(this, R.style.Theme_MyWindow));
  }

  /**
   * フリーバトルダイアログを表示
   */
  public void onClickFreeDuel(View v){
    this.showDialog(new FreeDuelSelectDialog(this, R.style.Theme_MyWindow));
  }

  /**
   * インターネットバトル（マッチング）ダイアログを表示
   */
  public void onClickInternetDuel(View v){
    // Like the history, ranking, backup, exit, help, deck-select and notify actions, this goes
    // through checkClick; the other buttons open their dialogs directly.
    if(this.checkClick()){
      this.showDialog(new MatchingDialog(this, R.style.Theme_MyWindow));
    }
  }

  /**
   * 対戦履歴ダイアログを表示
   */
  public void onClickHistory(View v){
    if(this.checkClick()){
      this.showDialog(new HistoryDialog(this, R.style.Theme_MyWindow));
    }
  }
  /**
   * ランキングダイアログを表示
   */
  public void onClickRanking(View v){
    if(this.checkClick()){
      this.showDialog(new RankingDialog(this, R.style.Theme_MyWindow));
    }
  }
  /**
   * ショップダイアログを表示
   */
  public void onClickShop(View v){
    this.showDialog(new ShopDialog(this, R.style.Theme_MyWindow));
  }
  /**
   * ゴールドショップ画面を表示
   */
  public void onClickShopGold(View v){
    Intent intent = new Intent(this, ShopGoldActivity.class);
    startActivity(intent);
  }
  /**
   * バックアップ、リストアダイアログを表示
   */
  public void onClickBackupRestore(View v){
    if(this.checkClick()){
      this.showDialog(new BackupRestoreDialog(this, R.style.Theme_MyWindow));
    }
  }
  /**
   * クレジットダイアログを表示
   */
  public void onClickCredit(View v){
    this.showDialog(new EmptyDialog(this, R.style.Theme_MyDialog, R.layout.dialog_credit, true));
  }
  /**
   * 終了します。
   */
  public void onClickExit(View v){
    if(this.checkClick()){
      // For a developer the exit button shows the contents of error.txt, read through FileUtil
      // with a limit of 1024, and the app stays open.
      if(this.isDeveloper()){
        // エラーログを表示する
        FileUtil fu = new FileUtil(this, "error.txt", true);
        String s =  fu.readString(1024);
        ViewUtil vu = new ViewUtil();
        vu.showCustomMessageDialog(this, "blank", "エラーログ", s, true, R.style.Theme_MyDialog);
      }else{
        // Same save-then-backup order as the back key before the activity closes.
        this.save();
        this.saveBackup();
        this.finish();
      }
    }
  }

  /**
   * ヘルプダイアログを表示
   */
  public void onClickHelp(View v){
    if(this.checkClick()){
      this.showDialog(new HelpDialog(this, R.style.Theme_MyWindow));
    }
  }
  /**
   * デッキ選択ダイアログを表示
   */
  public void onClickDeckSelect(View v){
    if(this.checkClick()){
      final ListAdapterDeck listAdapterRecipe = new ListAdapterDeck(this);
      List<DeckData> recipeList = this.getmSaveData().getRecipe();
      // Every stored recipe goes into the adapter, in list order.
      for(int i = 0; i < recipeList.size(); i++){
        DeckData data = recipeList.get(i);
        listAdapterRecipe.addDataList(data, false);
      }
      ListDialog dlg = new ListDialog(this, R.style.Theme_MyDialog, getString(R.string.title_dialog_deck_select_recipe), listAdapterRecipe);
      dlg.updListClickEvent(new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
          // The list dialog is closed before the deck changes. A clone is stored so the save's
          // current deck is not the same object as the recipe entry.
          MainActivity.this.closeDialog();
          final DeckData deckData = (DeckData)listAdapterRecipe.getItem(position);
          MainActivity.this.getmSaveData().setDeck(deckData.clone());
          // The redraw goes through the handler, so the deck icon and name update from
          // handleMessage instead of inside the click listener.
          MainActivity.this.getmHandler().sendMessage(CommonUtil.createMessage(800001));
        }
      });
      this.showDialog(dlg);
    }
  }
  /**
   * デッキ編集ダイアログを表示
   */
  public void onClickDeckEdit(View v){
    this.showDialog(new DeckSelectDialog(this, R.style.Theme_MyWindow));
  }
  /**
   * プレイヤー情報ダイアログを表示
   */
  public void onClickPlayer(View v){
    this.showDialog(new ProfileDialog(this, R.style.Theme_MyWindow));
  }
  /**
   * 設定ダイアログを表示
   */
  public void onClickSystemSetting(View v){
    this.showDialog(new SettingDialog(this, R.style.Theme_MyDialog));
  }
  /**
   * 通知ONOFFを切り替えます。
   */
  public void onClickToggleNotify(View v){
    if(this.checkClick()){
      RegistIdManager mng = new RegistIdManager(this, this.getmSaveData());
      // The flag flips and is saved only when execute(true) succeeds; otherwise the stored state
      // is unchanged. It flips before execute, whose upload thread sends it.
      byte notifyActiveFlg = this.getmSaveData().getNotifyActiveFlg();

      // 通知フラグONOFF切り替え
      if(notifyActiveFlg == 1){
        this.getmSaveData().setNotifyActiveFlg((byte)0);
      }else{
        this.getmSaveData().setNotifyActiveFlg((byte)1);
      }
      // On success drawNotifyIcon gets isClick true, so the new state is shown with its toast
      // before saving.
      if(mng.execute(true)){
        // 画面を描画する
        this.drawNotifyIcon(new ViewWrapper(findViewById(android.R.id.content)), true);
        // データセーブ
        this.save();
      }else{
        this.getmSaveData().setNotifyActiveFlg(notifyActiveFlg);
      }
    }
  }

  /**
   * マスコットを押した時
   */
  public void onClickMascot(View v){
    // A tap rolls a new hint and replays the mascot and hint effects, just like a resume.
    this.draw();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    boolean ret;
    if(keyCode == KeyEvent.KEYCODE_BACK){
      // Save data and its backup are written before the default back handling, which may close the
      // screen.
      this.save();
      this.saveBackup();
      ret = super.onKeyDown(keyCode, event);
    }else{
      ret = super.onKeyDown(keyCode, event);
    }

    return ret;
  }

}
