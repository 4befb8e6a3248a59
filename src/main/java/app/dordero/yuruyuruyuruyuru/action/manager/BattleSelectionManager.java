/*
 * Turns a player's taps on the battle screen into dialogs and then into game actions. Taps on the
 * deck, grave, a field monster, the trap slot or a hand card open detail dialogs, command menus,
 * confirmation prompts or target pickers. Dialogs are shown and closed through the activity on the
 * calling thread. Each confirmed action starts a new thread that first records a five-int
 * operation through manager.addOperationData and then calls the matching BattleCommandManager
 * method. Player 0 is the enemy side: its deck and trap taps do nothing and its monsters only show
 * details.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import android.view.View;
import android.widget.AdapterView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.popup.CardDetailDialog;
import app.dordero.yuruyuruyuruyuru.action.popup.TargetSelectDialog;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.LayoutManager;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCardDetail;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCommand;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgQuestionDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.CommandData;

import base.common.CommonUtil;
import base.constvalue.MsgCodeConst;

import java.util.List;

/**
 * 対戦画面の選択ステートを扱うクラス
*/
public class BattleSelectionManager implements AbilityIds, BattleConst, MsgCodeConst, TCGConst{

    /**
     * Activity used to fetch strings, show messages, and open or close every dialog built here.
     */
    private BattleActivity activity;
    private BattleManager manager;
    private BattleCalcManager calcManager;
    private BattleCommandManager commandManager;

    /**
     * The activity and the two sub-managers are read once from the manager and cached, so later
     * replacements inside the manager are not seen here.
     */
    public BattleSelectionManager(BattleManager manager){
        this.manager = manager;
        this.activity = manager.getActivity();
        this.calcManager = manager.getCalcManager();
        this.commandManager = manager.getCommandManager();
    }

    /**
     * 対戦 カードデッキ選択処理 - onSelectDeck
     * 
     * @param player 操作プレイヤー
     */
    public void onSelectDeck(int player){
        // The deck is only inspectable for non-zero players, and an empty deck opens nothing.
        if(player != 0){
            /* 山札確認 */
            BattlePlayerData p = manager.getPlayerData()[player];
            if(p.takeDeckSize() > 0){
                // Shows only the card at deck index 0, with no buttons. It uses -1 as the position
                // argument, the same value the grave list uses.
                BattleCardData data = BattleUtil.createBattleCardData(TCGUtil.getCardData(activity, p.takeDeck(0)), -1);
                CardDetailDialog dlg = new CardDetailDialog(activity, R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.NONE, data);
                activity.showDialog(dlg);
            }
        }
    }

    /**
     * 対戦 墓地選択処理 - onSelectGrave
     * 
     * @param player 操作プレイヤー
     */
    public void onSelectGrave(int player){
        /* 墓地リスト表示 */
        BattlePlayerData p = manager.getPlayerData()[player];
        // An empty grave opens nothing, so the title counts below are only computed when at least
        // one card exists.
        if(p.takeGraveSize() > 0){
            final ListAdapterCardDetail adapter = new ListAdapterCardDetail(activity);
            List<Integer> list = p.getGrave();
            for(int i=list.size()-1;i>=0;i--){  // 墓地リストは先頭が一番新しい
                BattleCardData data = BattleUtil.createBattleCardData(TCGUtil.getCardData(activity, list.get(i)), -1);
                adapter.addDataList(data, false);
            }
            String title = activity.getString(R.string.title_activity_battle_grave_list);
            // The title template's %1 and %2 are filled with getCardNumOnGrave results for
            // arguments 1 and 2 respectively.
            title = CommonUtil.replaceAll(title, "%1", String.valueOf(calcManager.getCardNumOnGrave(player, 1)));
            title = CommonUtil.replaceAll(title, "%2", String.valueOf(calcManager.getCardNumOnGrave(player, 2)));
            ListDialog dlg = new ListDialog(activity, R.style.Theme_MyDialog, title, adapter);
            // A row tap stacks a detail dialog over the list without closing it, so the player
            // returns to the grave list afterwards.
            dlg.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    /* タップ時は単純なカード情報を表示 */
                    BattleCardData data = adapter.getDataList().get(position);
                    CardDetailDialog dlg = new CardDetailDialog(activity, R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.NONE, data);
                    activity.showDialog(dlg);
                }
            });
            activity.showDialog(dlg);
        }
    }

    /**
     * 対戦 モンスター選択処理 - onSelectMon
     * 
     * @param player 操作プレイヤー
     * @param fieldPosition モンスター位置
     */
    public void onSelectMon(int player, int fieldPosition){
        /* カード情報表示 */
        BattleCardData cardData = manager.getFieldData()[fieldPosition];

        /* 敵モンスターの場合は情報表示のみ */
        if(player == 0){
            CardDetailDialog cardDetailDialog = new CardDetailDialog(activity, R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.SINGLE, cardData);
            cardDetailDialog.setToggleButton(false);
            activity.showDialog(cardDetailDialog);
        }else{
            // The command list is built by calcManager for this player and slot. Each row's id1
            // selects the branch in the click handler below.
            ListAdapterCommand adapter = calcManager.getFieldActionList(player, fieldPosition);
            ListDialog dlg = new ListDialog(activity, R.style.Theme_MyDialog, activity.getString(R.string.title_activity_battle_command), adapter, true);
            dlg.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    CommandData data = adapter.getDataList().get(position);
                    // Inactive rows are ignored and leave the menu open, so greyed-out commands
                    // cannot trigger anything.
                    if(data.isActive()){
                        int id1 = data.getId1();
                        // The menu is closed before dispatching so that the attack or ability
                        // picker opened next is the only dialog shown.
                        activity.closeDialog();
                        // id1 mapping: 2 attacks, 3 to 5 use ability slots 0 to 2, 7 recycles, and
                        // 99 shows details. For example, id1 4 gives abilityIndex 1. Any other id1
                        // just closes the menu.
                        if(id1 == 2){
                            /* 攻撃アクション */
                            selectAttackTarget(player, fieldPosition);
                        }else if(3 <= id1 && id1 <= 5){
                            /* アビリティアクション */
                            int abilityIndex = id1 - 3;
                            selectAbilityTarget(player, fieldPosition, abilityIndex, false);
                        }else if(id1 == 7){
                            /* リサイクルアクション */
                            new Thread(new Runnable() {public void run() {
                                // The recycle operation is command 7 with the actor slot reversed.
                                // The hundreds digit 2 in 1211 marks that actor reversal, matching
                                // the digit scheme built in abilityTargetSelected.
                                manager.addOperationData(getOperation(7, calcManager.reversePosition(fieldPosition), -1, -1, 1211));
                                commandManager.recycle(fieldPosition);
                            }}).start();
                        }else if(id1 == 99){
                            /* カード情報表示 */
                            CardDetailDialog cardDetailDialog = new CardDetailDialog(activity, R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.SINGLE, cardData);
                            // Same detail view as for enemy monsters. The command menu was already
                            // closed above, so it is not shown again afterwards.
                            cardDetailDialog.setToggleButton(false);
                            activity.showDialog(cardDetailDialog);
                            // 一旦情報表示のみ。
                        }
                    }
                }
            });
            activity.showDialog(dlg);
        }
    }

    /**
     * 対戦 トラップ選択処理 - onSelectTrap
     * 
     * @param player 操作プレイヤー
     */
    public void onSelectTrap(final int player){
        /* トラップ表示 */
        if(player != 0){
            // The trap slot array is indexed by player number, so each side has one trap slot.
            BattleCardData data = manager.getTrapData()[player];
            CardDetailDialog dlg = new CardDetailDialog(activity, R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.SINGLE, data);
            /* 片付けコマンド */
            String btnText = activity.getString(R.string.text_activity_battle_remove);
            String hintText = activity.getString(R.string.hint_activity_battle_remove);
            // A single negative remove button. Its listener opens a yes/no confirmation rather
            // than acting directly.
            dlg.setBtnProp(btnText, hintText, LayoutManager.BTN_STATE.NEGATIVE, false);
            dlg.getButton(false).setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    activity.closeDialog();
                    /* 確認画面 */
                    BattleCardData data = manager.getTrapData()[player];
                    String cardNm = data.getCardDataField().takeName();
                    String title = activity.getString(R.string.title_activity_battle_remove_confirm);
                    // %1 in the confirmation text is replaced with the trap's card name.
                    String message = activity.getString(R.string.hint_activity_battle_remove_confirm).replace("%1", cardNm);
                    MsgQuestionDialog dlg = new MsgQuestionDialog(activity, R.style.Theme_MyDialog, title, message);
                    dlg.getButtonRefYes().setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v){
                            activity.closeDialog();
                            new Thread(new Runnable() {public void run() {
                                // Trap removal is command 8 with no actor or targets (all -1). Its
                                // reverse info is 1111, meaning nothing is reversed.
                                manager.addOperationData(getOperation(8, -1, -1, -1, 1111));
                                commandManager.removeTrap(player);
                            }}).start();
                        }
                    });        
                    activity.showDialog(dlg);
                }
            });
            activity.showDialog(dlg);
        }
    }

    /**
     * 対戦 手札選択処理 - onSelectHand
     * 
     * @param player 操作プレイヤー
     * @param index 手札インデックス
     */
    public void onSelectHand(final int player, final int index){
        BattlePlayerData p = manager.getPlayerData()[player];
        List<Integer> handList = p.getHand();
        // An index at or beyond the current hand size does nothing, which guards against taps on
        // stale hand slots.
        if(handList.size() > index){
            final int cardId = handList.get(index);
            CardData cardData = TCGUtil.getCardData(activity, cardId);
            // DOUBLE gives two buttons: the cast button set with flag false, and the dispose
            // button set with flag true.
            CardDetailDialog dlg = new CardDetailDialog(activity, R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.DOUBLE, cardId);
            /* 詠唱コマンド */
            String btnText;
            String hintText;
            LayoutManager.BTN_STATE btn_state;
            // Checks run in order and the first match decides the hint. For example, a trap that
            // costs more than the current mana while a trap is already set shows the mana hint,
            // not the trap hint.
            if(cardData.getCost() > p.getMana()){
                /* 魔力が足りない場合は許可しない */
                btnText = activity.getString(R.string.text_activity_battle_cast);
                hintText = activity.getString(R.string.hint_activity_battle_cast_disable);
                btn_state = LayoutManager.BTN_STATE.DISABLED;
            }else if(cardData.isTrap() && manager.getTrapData()[player].exist()){
                /* すでにトラップが仕掛けられている場合も不可能 */
                btnText = activity.getString(R.string.text_activity_battle_cast);
                hintText = activity.getString(R.string.hint_activity_battle_cast_disable_trap);
                btn_state = LayoutManager.BTN_STATE.DISABLED;
            }else if(cardData.getType() == 1 && calcManager.getExistLoopTarget(1, 1).size() == 5){
                /* モンスター数上限に達している場合も不可能 */
                btnText = activity.getString(R.string.text_activity_battle_cast);
                hintText = activity.getString(R.string.hint_activity_battle_cast_disable_mon);
                btn_state = LayoutManager.BTN_STATE.DISABLED;
            }else if(cardData.isTrap() && manager.getSystemData().getTurnCount() == 1){
                /* ターン1ではトラップを使用不可能 */
                btnText = activity.getString(R.string.text_activity_battle_cast);
                hintText = activity.getString(R.string.hint_activity_battle_cast_disable_trap_turn);
                btn_state = LayoutManager.BTN_STATE.DISABLED;
            }else{
                btnText = activity.getString(R.string.text_activity_battle_cast);
                hintText = "";
                btn_state = LayoutManager.BTN_STATE.POSITIVE;
            }
            dlg.setBtnProp(btnText, hintText, btn_state, false);
            // A disabled cast button gets no listener, so tapping it does nothing.
            if(btn_state != LayoutManager.BTN_STATE.DISABLED){
                dlg.getButton(false).setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        activity.closeDialog();
                        // Only the hand index is passed on, and onPressCastButton re-reads the
                        // card from the hand at that index.
                        onPressCastButton(player, index);
                    }
                });
            }
            /* 破棄コマンド */
            btnText = activity.getString(R.string.text_activity_battle_dispose);
            hintText = activity.getString(R.string.hint_activity_battle_dispose);
            btn_state = LayoutManager.BTN_STATE.NEGATIVE;
            dlg.setBtnProp(btnText, hintText, btn_state, true);
            dlg.getButton(true).setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    activity.closeDialog();
                    /* 確認画面 */
                    int cardId = manager.getPlayerData()[player].takeHand(index);
                    String cardNm = TCGUtil.getCardData(activity, cardId).takeName();
                    String title = activity.getString(R.string.title_activity_battle_dispose_confirm);
                    String message = activity.getString(R.string.hint_activity_battle_dispose_confirm).replace("%1", cardNm);
                    MsgQuestionDialog dlg = new MsgQuestionDialog(activity, R.style.Theme_MyDialog, title, message);
                    dlg.getButtonRefYes().setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v){
                            activity.closeDialog();
                            new Thread(new Runnable() {public void run() {
                                // Disposal is command 6 with the raw hand index as actor. Reverse
                                // info 1111 means no reversal, since hand indexes are not field
                                // positions.
                                manager.addOperationData(getOperation(6, index, -1, -1, 1111));
                                commandManager.disposeCard(player, index);
                            }}).start();
                        }
                    });        
                    activity.showDialog(dlg);
                }
            });
            activity.showDialog(dlg);
        }
    }

    /**
     * 対戦 詠唱ボタン処理 - onPressCastButton
     * 
     * @param player 操作プレイヤー
     * @param handIndex 手札インデックス
     */
    public void onPressCastButton(final int player, final int handIndex){
        BattlePlayerData p = manager.getPlayerData()[player];
        List<Integer> handList = p.getHand();
        // handList.get throws if handIndex is out of range. The callers shown pass only an index
        // already checked against the hand size.
        final int cardId = handList.get(handIndex);
        CardData cardData = TCGUtil.getCardData(activity, cardId);
        // Type 1 is handled as a monster, traps are detected with isTrap, and every other card
        // falls through to the magic branch.
        if(cardData.getType() == 1){
            /* モンスター */
            final int monCnt = calcManager.getExistLoopTarget(1, 1).size();
            // When five monsters are already counted the cast silently does nothing. The hand
            // dialog normally disables the button in that case.
            if(monCnt != 5){
                new Thread(new Runnable() {public void run() {
                    // The new monster goes to the first free slot after existing ones, offset by 5
                    // for player 1. For example, player 1 with three monsters casts into position
                    // 3 + 5 = 8.
                    int fieldPosition = monCnt;
                    if(player == 1){
                        fieldPosition += 5;
                    }   
                    // Cast is command 1. Target1 holds the reversed field position, marked by the
                    // tens digit 2 in 1121.
                    manager.addOperationData(getOperation(1, handIndex, calcManager.reversePosition(fieldPosition), -1, 1121));
                    commandManager.castCard(player, handIndex, fieldPosition);
                }}).start();
            }
        }else if(cardData.isTrap()){
            /* トラップ */
            if(!manager.getTrapData()[player].exist()){
                new Thread(new Runnable() {public void run() {
                    // For a trap the card id itself is sent as target1 and passed to castCard
                    // where a monster passes its field position.
                    manager.addOperationData(getOperation(1, handIndex, cardId, -1, 1111));
                    commandManager.castCard(player, handIndex, cardId);
                }}).start();
            }
        }else{
            /* マジック */
            selectAbilityTarget(player, handIndex, 0, true);
        }
    }

    /**             
     * 対戦 攻撃対象選択処理 - selectAttackTarget
     * 
     * @param player 操作プレイヤー
     * @param actor 行動者
     */
    public void selectAttackTarget(final int player, final int actor){
        /* 攻撃対象リスト */
        final ListAdapterCardDetail adapter = calcManager.getAttackTargetList(player);
        // Either condition sends the attack with target -1. Ability id 79 on the attacker forces
        // it even when defenders exist.
        if(adapter.getDataList().size() == 0 || calcManager.isExistAbilityOnCard(manager.getFieldData()[actor], 79)){
            /* 攻撃可能なモンスター不在,あるいは拘束状態ならダイレクトアタック */
            doAttack(actor, -1);
        } else if(adapter.getDataList().size() == 1){
            /* 攻撃可能なモンスターが1体のみなら問答無用で選択 */
            doAttack(actor, adapter.getDataList().get(0).getPosition());
        }else{
            // The picker is given only this one adapter and null for the second list.
            TargetSelectDialog dlg = new TargetSelectDialog(activity, R.style.Theme_MyDialog, 
                    activity.getString(R.string.title_activity_battle_target_select), adapter, null, true);
            dlg.getDecideBtn().setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    /* ターゲット選択時 */
                    activity.closeDialog();
                    // The chosen row is read from whichever list the dialog reports as selected,
                    // not from the captured adapter.
                    ListAdapterCardDetail adapter = (ListAdapterCardDetail)dlg.getListAdapter(dlg.getSelectedList());
                    BattleCardData data = adapter.getDataList().get(dlg.getSelectedIdx());
                    int position = data.getPosition();
                    doAttack(actor, position);
                }
            });
            activity.showDialog(dlg);
        }
    }

    /**
     * 対戦 攻撃実行処理 - doAttack
     * 
     * @param actor 行動者
     * @param target 標的
     */
    private void doAttack(int actor, int target){
        new Thread(new Runnable() {public void run() {
            // Attack is command 2. Both actor and target are reversed, hence 1221, with 2 in the
            // hundreds and tens digits.
            manager.addOperationData(getOperation(2, calcManager.reversePosition(actor), calcManager.reversePosition(target), -1, 1221));
            commandManager.attack(actor, target);
        }}).start();
    }

    /**
     * 対戦 アビリティ対象選択処理 - selectAbilityTarget
     * 
     * @param player 操作プレイヤー
     * @param actor 行動者
     * @param abilityIndex アビリティインデックス
     * @param magic true:マジック詠唱 false:アビリティ発動
     */
    public void selectAbilityTarget(final int player, final int actor, final int abilityIndex, final boolean magic){
        BattlePlayerData p = manager.getPlayerData()[player];
        /* カードID取得 */
        CardData cardData;
        // With magic the actor is a hand index and the card comes from the hand. Otherwise the
        // actor is a field position and the card comes from the field.
        if(magic){
            /* マジックの場合 */
            int cardId = p.takeHand(actor);
            cardData = TCGUtil.getCardData(this.activity, cardId);
        }else{
            /* アクションの場合 */
            cardData = manager.getFieldData()[actor].getCardDataField();
        }
        /* アビリティ取得 */
        final int abilityId = cardData.takeAbilityIds()[abilityIndex];
        final int abilityPow = cardData.takeAbilityPows()[abilityIndex];
        final int abilityCost = cardData.takeAbilityCosts()[abilityIndex];
        /* 手札溢れチェックステートは一応出しておく */
        if(!magic && CommonUtil.isIn(abilityId, new int[]{6,7,8,10,10,11}) && p.takeHandSize() == 7){
            activity.showMessage(R.string.icon_alert_warning, R.string.title_activity_battle_disabled, R.string.text_activity_battle_disabled_hand_max);
        }
        /* 【ドロー系】デッキが0枚の場合は効果が出ないことを通知 */
        if(CommonUtil.isIn(abilityId, new int[]{13})){
            if(p.takeDeckSize() == 0){
                activity.showMessage(R.string.icon_alert_warning, R.string.title_activity_battle_disabled, R.string.text_activity_battle_disabled_deck_zero);                
            }
        }
        /* 【フィールドカード追加系】 フィールドが満員の場合は効果が出ないことを通知 */
        if(CommonUtil.isIn(abilityId, new int[]{38,39,40,41,42})){
            if(calcManager.getExistLoopTarget(player,player).size() == 5){
                activity.showMessage(R.string.icon_alert_warning, R.string.title_activity_battle_disabled, R.string.text_activity_battle_disabled_field_max);
            }
        }

        // The ability's target type from the ability map decides whether a picker is needed. A
        // target type of 0 runs immediately with both targets at -1.
        AbilityData abilityData = TCGUtil.getAbilityMap(activity).get(abilityId);
        final int targetType = abilityData.getTargetType();
        if(targetType == 0){
            /* 敵味方不問で対象0ならば即座にでも実行可能 */
            abilityTargetSelected(player, actor, magic, abilityIndex, abilityId, abilityPow, abilityCost, -1, -1, false, false);
        }else{
            /* 実行可能ターゲットリスト取得 */
            final ListAdapterCardDetail[] adapters = calcManager.getTargetCardList(player, actor, magic, abilityId, abilityIndex);
            if(adapters[0].getCount() == 0 && adapters[1].getCount() == 0){
                /* 効果対象が1体も存在しなければ終了 */
                activity.showMessage(R.string.icon_alert_warning, R.string.title_activity_battle_alert_select_list_empty, R.string.text_activity_battle_alert_select_list_empty);    
            }else{
                /* モンスター選択用である判定 */
                boolean onField = false;
                // Target types 21 to 42 select field monsters. This flag makes
                // abilityTargetSelected reverse target1 before recording it.
                if(21 <= targetType && targetType <= 42){
                    onField = true;
                }
                /* キャンセル可能判定 */
                boolean cancel = true;
                // Target types 1 to 4 and 51 to 64 create a picker that cannot be cancelled. For
                // example, type 30 is field-based and cancellable, while type 55 is neither.
                if(1 <= targetType && targetType <= 4){
                    cancel = false;  
                }
                if(51 <= targetType && targetType <= 64){
                    cancel = false; 
                }
    
                final TargetSelectDialog dlg = new TargetSelectDialog(activity, R.style.Theme_MyDialog, 
                        activity.getString(R.string.title_activity_battle_target_select), adapters[0], adapters[1], onField, cancel);
                dlg.getDecideBtn().setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view){
                        /* ターゲット選択時 */
                        activity.closeDialog();
                        ListAdapterCardDetail adapter = (ListAdapterCardDetail)dlg.getListAdapter(dlg.getSelectedList());
                        BattleCardData data = adapter.getDataList().get(dlg.getSelectedIdx());
                        int target1 = data.getPosition();
                        /* モンスター選択用である判定 */
                        boolean onFieldT1 = false;
                        // This recomputes the same field flag as above at click time. It then uses
                        // the single-target overload, so target2 stays -1.
                        if(21 <= targetType && targetType <= 42){
                            onFieldT1 = true;
                        }
                        /* 実際の対象情報を返す */
                        abilityTargetSelected(player, actor, magic, abilityIndex, abilityId, abilityPow, abilityCost, target1, onFieldT1);
                    }
                });
                activity.showDialog(dlg);
            }
        }
    }

    /**
     * 対戦 アビリティ対象選択完了処理(第1ターゲットのみの場合) - abilityTargetSelected
     * 
     * @param player 操作プレイヤー
     * @param actor 行動者
     * @param magic true:マジック詠唱 false:アビリティ発動
     * @param abilityIndex アビリティインデックス
     * @param abilityId アビリティID
     * @param abilityPow アビリティ威力
     * @param abilityCost アビリティコスト
     * @param target1 第1ターゲット
     * @param onFieldT1 第1ターゲットがフィールドかどうか
     */
    public void abilityTargetSelected(int player, int actor, boolean magic, 
        final int abilityIndex, final int abilityId, final int abilityPow, final int abilityCost, int target1, boolean onFieldT1){
        // Fills in target2 as -1 and onFieldT2 as false so single-target abilities reuse the full
        // path.
        abilityTargetSelected(player, actor, magic, abilityIndex, abilityId, abilityPow, abilityCost, target1, -1, onFieldT1, false);
    }

    /**
     * 対戦 アビリティ対象選択完了処理 - abilityTargetSelected
     * 
     * @param player 操作プレイヤー
     * @param actor 行動者
     * @param magic true:マジック詠唱 false:アビリティ発動
     * @param abilityIndex アビリティインデックス
     * @param abilityId アビリティID
     * @param abilityPow アビリティ威力
     * @param abilityCost アビリティコスト
     * @param target1 第1ターゲット
     * @param target2 第2ターゲット
     * @param onFieldT1 第1ターゲットがフィールドかどうか
     * @param onFieldT2 第2ターゲットがフィールドかどうか
     */
    public void abilityTargetSelected(int player, int actor, boolean magic, 
            final int abilityIndex, final int abilityId, final int abilityPow, final int abilityCost, int target1, int target2, boolean onFieldT1, boolean onFieldT2){
        // Recording and execution happen off the calling thread, like every other confirmed action
        // here.
        new Thread(new Runnable() { public void run() {
            BattlePlayerData p = manager.getPlayerData()[player];
            int fixedActor;
            // Digits encode reversal: hundreds for the actor, tens for target1 and ones for
            // target2, with 2 meaning reversed. For example, a field ability with a field target1
            // and no target2 gives 1111 + 100 + 10 = 1221.
            int reverseInfo = 1111;
            int sndT1 = target1;
            int sndT2 = target2;
            // Only the recorded copies are reversed. actAbility still receives the original
            // target1 and target2.
            if(onFieldT1){
                /* target1による反転 */
                sndT1 = calcManager.reversePosition(sndT1);
                reverseInfo += 10;
            }
            if(onFieldT2){
                /* target2による反転 */
                sndT2 = calcManager.reversePosition(sndT2);
                reverseInfo++;
            }

            if(magic){
                /* 手札からカードIDを取得 */
                fixedActor = p.takeHand(actor);
                manager.addOperationData(getOperation(1, actor, sndT1, sndT2, reverseInfo));
                // If castCard reports failure the ability is not run, though the cast operation
                // has already been recorded.
                if(!commandManager.castCard(player, actor, fixedActor)){
                    return;
                }
            }else{
                fixedActor = actor;
                reverseInfo += 100;
                /* フィールドカード上のアビリティインデックスを判別する */
                int abilityIndex = calcManager.getAbilityIndexOnCard(manager.getFieldData()[fixedActor], abilityId, abilityCost);
                // Command is the slot plus 3, matching the 3 to 5 menu ids. For example, slot 2 is
                // recorded as command 5 with the actor reversed.
                manager.addOperationData(getOperation(abilityIndex+3, calcManager.reversePosition(actor), sndT1, sndT2, reverseInfo));
            }
            // Here abilityIndex is the method parameter again, and fixedActor is a card id for
            // magic or a field position otherwise.
            commandManager.actAbility(player, fixedActor, magic, abilityIndex, abilityId, abilityPow, abilityCost, target1, target2);
        }}).start();
    }

    /**
     * 対戦 オペレーションデータを生成する - getOperation
     * 
     * @param command アクションの種類
     * @param actor 行動者
     * @param target1 第1標的
     * @param target2 第2標的
     * @param reverseInfo 反転情報
     * @return オペレーションデータ
     */
    public int[] getOperation(int command, int actor, int target1, int target2, int reverseInfo){
        // Element order is command, actor, target1, target2, reverseInfo, and every call returns a
        // new array.
        int[] operation = {command, actor, target1, target2, reverseInfo};
        return operation;
    }
}
