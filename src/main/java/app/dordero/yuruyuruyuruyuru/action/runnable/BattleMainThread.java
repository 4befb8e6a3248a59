/*
 * Advances the battle by one phase per run. It reads the phase from the shared system data, does
 * that phase's work, and hands control on through the handle manager's next-phase event instead of
 * looping itself. Phase 0 sets up the match, phases 1 and 4 start the turns of players 0 and 1,
 * phases 2 and 5 carry out their actions, and phases 3 and 6 end their turns. Every pause goes
 * through the daemon-aware sleep; when a sleep returns false the run ends without raising the next
 * event.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.util.Log;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleAIManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleActionManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleCalcManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleCommandManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleHandleManager;
import app.dordero.yuruyuruyuruyuru.action.manager.BattleManager;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;

import base.common.CommonUtil;
import base.constvalue.CommonConst;

import java.util.List;

/**
////////////////////////////////////////////////////////////////////////////////
メインスレッド
////////////////////////////////////////////////////////////////////////////////
**/
public class BattleMainThread implements Runnable, AbilityIds, BattleConst, CommonConst, TCGConst {
    
    private BattleActivity activity;
    private BattleManager manager;
    private BattleSystemData systemData;
    private BattleActionManager actionManager;
    private BattleHandleManager handleManager;
    
    /**
     * Keeps the system data and the handle and action managers; the calc and command managers are
     * fetched from the manager at each use.
     */
    public BattleMainThread(BattleManager bm) {
        
        manager = bm;
        activity = manager.getActivity();
        systemData = manager.getSystemData();
        handleManager = manager.getHandleManager();
        actionManager = manager.getActionManager();
    }
    
    @Override
    public void run() {
        try {
            // The phase is read once, so a phase change made during this run does not switch the
            // branch already taken.
            int phase = systemData.getPhase();
            switch (phase) {
                case 0:
                    
                    // ターン1
                    systemData.setTurnCount(1);
                    if (CommonUtil.sleep(500, manager.isDeamon())) {
                        
                        // 画面切り替え
                        handleManager.invokeSwitchDisplay(2);
                        
                        if (CommonUtil.sleep(500, manager.isDeamon())) {
                            
                            // ライフ+
                            this.actionManager.addLife(0, 20, false, false, false, false);
                            // Both players get 20 life before starting mana is set and the opening
                            // hands are drawn.
                            this.actionManager.addLife(1, 20, false, false, false, false);
                            
                            // 初期マナ
                            this.actionManager.addManaNow(systemData.firstPlayer(), 0, false);
                            this.actionManager.addManaNow(systemData.secondPlayer(), 1, false);
                            
                            // 初手5枚ずつ
                            this.actionManager.drawFromDeck(systemData.firstPlayer(), 5, false);
                            this.actionManager.drawFromDeck(systemData.secondPlayer(), 5, false);
                            
                            // プレイヤー(1)が先攻の場合、そのプレイヤーのターンから始める
                            if (systemData.getFirstPlayer() == 1) {
                                // Phase 3 is player 0's end-turn branch in this switch, so the
                                // next-phase event carries on from there rather than from phase 0.
                                systemData.setPhase(3);
                            }
                            handleManager.invokeNextPhaseEvent();
                        }
                    }
                    break;
                case 1:
                case 4:
                    {
                        // Phase 1 is player 0's turn start and phase 4 is player 1's; enemy and o
                        // both refer to the other slot.
                        int player = phase == 1? 0: 1;
                        int enemy = BattleUtil.getOpponent(player);
                        BattlePlayerData p = manager.getPlayerData()[player];
                        BattlePlayerData o = manager.getPlayerData()[BattleUtil.getOpponent(player)];
                        
                        // ターン加算
                        if (systemData.getTurnCount() == 1 && systemData.getFirstPlayer() == player) {
                            // スキップ
                        } else {
                            // The first player's first turn keeps the count of 1 set in phase 0,
                            // and every other turn start adds one, so each player's turn counts:
                            // turns 1, 2, 3 alternate between the two sides.
                            systemData.addTurnCount();
                        }
                        
                        // Fifty turns are allowed: the turn start that would make the count 51
                        // ends the game on life instead of playing the turn.
                        if (50 - systemData.getTurnCount() < 0) {
                            // 残りターンなし
                            Toaster.showToastSimply(activity, "残り0ターンです", false);
                            
                            if (CommonUtil.sleep(1000, manager.isDeamon())) {
                                // ターン終了
                                manager.addLog("タイムアウト：残りライフによる勝敗判定...");
                                // On equal life the two-argument form of win is called with slots
                                // 0 and 1; otherwise the slot with more life is passed, e.g. o at
                                // 12 and p at 8 passes enemy.
                                if (o.getLife() == p.getLife()) {
                                    this.actionManager.win(0, 1);
                                } else {
                                    this.actionManager.win(o.getLife() > p.getLife()? enemy : player);
                                }
                            }
                        } else {
                            
                            // ターン数に応じたボーナス
                            if (systemData.getTurnCount() == 1) {
                                
                            } else if ((50 - systemData.getTurnCount()) % 10 == 9) {
                                
                                // (50 - turn) % 10 is 9 on turns 1, 11, 21, 31 and 41, but turn 1
                                // is handled first, so this bonus lands on turns 11 to 41; the
                                // toast shows 50 - turn + 1, e.g. 40 on turn 11.
                                Toaster.showToast(activity, "残り" + (50 - systemData.getTurnCount() + 1) + "ターンです", "マナ回復量アップ！", false);
                                
                                if (!CommonUtil.sleep(500, manager.isDeamon())) {
                                    return ;
                                }
                                
                                // マナ回復量加算
                                systemData.addBonus(1);
                                
                            } else if (systemData.getTurnCount() == 3) {
                                
                                // Turn 3 also raises the bonus; (50 - 3) % 10 is 7, so it never
                                // overlaps with the ten-turn rule.
                                Toaster.showToast(activity, "3ターン目です", "マナ回復量アップ！", false);
                                
                                if (!CommonUtil.sleep(500, manager.isDeamon())) {
                                    return ;
                                }
                                
                                // マナ回復量加算
                                systemData.addBonus(1);
                            }
                            
                            if (CommonUtil.sleep(500, manager.isDeamon())) {
                                
                                // ターン開始
                                manager.addLog("◆" + p.getName() + "のターン " + "(turn: " + systemData.getTurnCount() + " )");
                                // Only the latest-grave lists of both players are cleared at each
                                // turn start.
                                p.getGraveLatest().clear();
                                o.getGraveLatest().clear();
                                
                                // 攻撃回数リセット
                                p.setAttackCnt(0);
                                
                                // デッキ初期化
                                this.actionManager.resetDeck(player);
                                
                                // マナ回復量
                                int mana = systemData.getBonusValue();
                                
                                // 「累加」
                                if (this.manager.getCalcManager().isExistAbilityOnField(player, 180)) {
                                    this.manager.addLog("『累加』：マナ回復量+1");
                                    mana += 1;
                                }
                                
                                // 「施与」
                                if (this.manager.getCalcManager().isExistAbilityOnField(enemy, 182)) {
                                    this.manager.addLog("『施与』：マナ回復量+1");
                                    mana += 1;
                                }
                                
                                // 「交易」
                                int abilityPow = this.manager.getCalcManager().getAbilityPowerOnField(player, 227);
                                if (abilityPow > 0) {
                                    // Mana is the accumulated bonus plus each ability found, e.g.
                                    // a bonus of 2 with 累加, 施与 and 交易 at power 3 gives 2 + 1 + 1 +
                                    // 3 = 7.
                                    this.manager.addLog("『交易』：マナ回復量+" + abilityPow);
                                    mana += abilityPow;
                                }
                                
                                // マナ回復
                                p.addMana(mana);
                                
                                // 手札枚数
                                int oldHandSize = p.takeHandSize();
                                
                                // 「永久凍土」
                                if (p.isFreezeDraw()) {
                                    // 永久凍土 blocks a single normal draw: its flag is cleared as it
                                    // is used.
                                    manager.addLog(p.getName() + "：『永久凍土』の効果によりドロー不可");
                                    p.setFreezeDraw(false);
                                    
                                    // 「交易」
                                } else if (this.manager.getCalcManager().isExistAbilityOnField(player, 227)) {
                                    // 交易 blocks the normal draw on every turn while it is on the
                                    // field; the 宝札 and 撒布 draws below still happen.
                                    manager.addLog(p.getName() + "：『交易』の効果によりドロー不可");
                                    
                                    // ドロー
                                } else {
                                    // The game's first turn has no normal draw, because its hand
                                    // is the opening five cards.
                                    if (systemData.getTurnCount() != 1) {
                                        this.actionManager.drawFromDeck(player, 1, false);
                                    }
                                }
                                
                                // 「宝札」【常】
                                abilityPow = this.manager.getCalcManager().getAbilityPowerOnField(player, 230);
                                // 宝札 draws cards equal to its power even on turn 1 or when the
                                // normal draw was blocked.
                                if (abilityPow > 0) {
                                    manager.addLog("『宝札【常】』発動");
                                    this.actionManager.drawFromDeck(player, abilityPow, false);
                                }
                                
                                // 「撒布」【常】
                                abilityPow = this.manager.getCalcManager().getAbilityPowerOnField(enemy, 231);
                                if (abilityPow > 0) {
                                    manager.addLog("『撒布【常】』発動");
                                    // 撒布 is looked up on the enemy's field, but the current player
                                    // draws the cards.
                                    this.actionManager.drawFromDeck(player, abilityPow, false);
                                }
                                
                                // ターン開始
                                this.actionManager.checkOnStart(player, oldHandSize);
                                
                                if (CommonUtil.sleep(500, manager.isDeamon())) {
                                    handleManager.invokeNextPhaseEvent();
                                }
                            }
                        }
                        break;
                    }
                case 2:
                case 5:
                    {
                        // Player 0 acts in phase 2, and player 1 acts in phase 5 only in battle
                        // mode 4; in other modes phase 5 takes the branch at the end of this case
                        // instead.
                        int player  = phase == 2? 0: 1;
                        if (phase == 2
                                || (phase == 5
                                    && systemData.getBattleMode() == 4)) {
                            
                            BattleCommandManager commandManager = manager.getCommandManager();
                            BattlePlayerData p = manager.getPlayerData()[player];
                            int actor;
                            int target1;
                            int target2;
                            
                            // A new AI is created for each action phase, and it is asked only when
                            // no received action is available.
                            BattleAIManager ai = new BattleAIManager(manager);
                            
                            // Each pass handles one action after a half-second pause; only an end
                            // command breaks out and raises the next phase event, while a failed
                            // sleep leaves without raising it.
                            while (CommonUtil.sleep(500, manager.isDeamon())) {
                                
                                ObjAction actionData = null;
                                
                                // 受信したアクションを取得する
                                while(systemData.isInternet() && systemData.isKeepAlive()) {
                                    // Online, this polls the receive list every 100 ms with no
                                    // time limit and stops only on a received action, a winner,
                                    // lost keep-alive or a failed sleep.
                                    if (!CommonUtil.sleep(100, manager.isDeamon())) {
                                        return ;
                                    }
                                    List<ObjAction> list = manager.getActionReceiveList();
                                    if (list.size() > 0) {
                                        actionData = list.get(0);
                                        list.remove(0);
                                        break;
                                    }
                                    // Any result from win() other than -1 ends the run.
                                    if (this.actionManager.win() != -1) {
                                        return ;
                                    }
                                }
                                
                                // Checked again after the wait, because offline the wait is
                                // skipped and the previous action may already have decided the
                                // game.
                                if (this.actionManager.win() != -1) {
                                    return ;
                                }
                                
                                // バトルモード4の場合、受信リストからアクションを取得する
                                if(systemData.getBattleMode() == 4) {
                                    
                                    // In battle mode 4 the receive list must hold an action here;
                                    // an empty list makes get(0) throw, and the catch at the end
                                    // then ends the run.
                                    List<ObjAction> list = manager.getActionReceiveList();
                                    actionData = list.get(0);
                                    list.remove(0);
                                    // フェーズ5では相手側を指す位置を反転させる
                                    if (phase == 5) {
                                        BattleCalcManager calcManager = this.manager.getCalcManager();
                                        short[] actionParams = actionData.getAction();
                                        // Digits of action[4] mark which parameters get their
                                        // positions reversed, with a digit of 2 meaning reverse:
                                        // hundreds for [1], tens for [2], ones for [3]; e.g. 1202
                                        // reverses [1] and [3] and leaves [2].
                                        if (actionParams[4] % 1000 / 100 == 2) {
                                            actionParams[1] = (short) calcManager.reversePosition(actionParams[1]);
                                        }
                                        if (actionParams[4] % 100 / 10 == 2) {
                                            actionParams[2] = (short) calcManager.reversePosition(actionParams[2]);
                                        }
                                        if (actionParams[4] % 10 == 2) {
                                            actionParams[3] = (short) calcManager.reversePosition(actionParams[3]);
                                        }
                                    }
                                }
                                
                                if (actionData == null) {
                                    // 受信アクションがない場合はAIが決定する
                                    actionData = ai.decideAction();
                                }
                                
                                // タイマー更新
                                manager.updTimer(0);
                                
                                // action[0] picks the command, [1] is the actor, and [2] and [3]
                                // are the two targets.
                                short[] action = actionData.getAction();
                                int actionId = action[0];
                                actor = action[1];
                                target1 = action[2];
                                target2 = action[3];
                                
                                // カード召喚
                                if (actionId == 1) {
                                    
                                    // The card id is read from the hand before castCard is called,
                                    // and that card's data decides whether an instant ability
                                    // follows.
                                    int cardId = p.takeHand(actor);
                                    CardData cardData = TCGUtil.getCardData(this.activity, cardId);
                                    
                                    // カード使用
                                    commandManager.castCard(player, actor, target1);
                                    
                                    // 即効魔法
                                    if (!cardData.isTrap() && cardData.getType() == 2) {
                                        // Only a non-trap card of type 2 fires its first ability
                                        // right after casting, with the card id rather than a
                                        // field position passed as the source.
                                        int ability = cardData.getAbilityId01();
                                        int power = cardData.getAbilityPow01();
                                        commandManager.actAbility(player, cardId, true, 0, ability, power, 0, target1, target2);
                                    }
                                    
                                } else if (actionId == 2) {
                                    
                                    // カード攻撃
                                    commandManager.attack(actor, target1);
                                    
                                } else if (3 <= actionId && actionId <= 5) {
                                    
                                    // Ids 3 to 5 use the card at field position actor; id 4
                                    // selects the second ability slot, and ids 3 and 5 both use
                                    // the first.
                                    CardData cardData = manager.getFieldData()[actor].getCardDataField();
                                    
                                    int abilitySlotId = 0;
                                    int ability = cardData.getAbilityId01();
                                    int power = cardData.getAbilityPow01();
                                    // The ability's cost is what is passed on as debuff.
                                    int debuff = cardData.getAbilityCost01();
                                    
                                    if (actionId == 4) {
                                        abilitySlotId = 1;
                                        ability = cardData.getAbilityId02();
                                        power = cardData.getAbilityPow02();
                                        debuff = cardData.getAbilityCost02();
                                    }
                                    commandManager.actAbility(player, actor, false, abilitySlotId, ability, power, debuff, target1, target2);
                                    
                                } else if (actionId == 7) {
                                    commandManager.recycle(actor);
                                    
                                } else if (actionId == 8) {
                                    commandManager.removeTrap(player);
                                    
                                } else if (actionId == 6) {
                                    commandManager.disposeCard(player, actor);
                                    
                                } else if (actionId == 9) {
                                    commandManager.kousan(player);
                                    
                                } else {
                                    // エンドコマンド
                                    handleManager.invokeNextPhaseEvent();
                                    // Any id not matched above counts as an end command, so
                                    // breaking here is the normal way this phase finishes.
                                    break;
                                }
                            }
                            
                            // フェーズ5(バトルモード4以外)
                        } else if (phase == 5) {
                            // Outside battle mode 4, phase 5 only calls invokeDraw(0), and the
                            // lock state is reset only while no winner is recorded.
                            handleManager.invokeDraw(0);
                            if (this.systemData.getWinner() == -1) {
                                manager.updLockState(0);
                            }
                        }
                        break;
                    }
                case 3:
                case 6:
                    {
                        // Phase 3 ends player 0's turn and phase 6 ends player 1's.
                        int player = phase == 3? 0 : 1;
                        BattlePlayerData p = manager.getPlayerData()[player];
                        
                        // ターン終了
                        manager.addLog("◆ターン終了");
                        
                        // 狂露を終了
                        p.setKyouro(false);
                        
                        // ターン終了
                        this.actionManager.checkOnEnd(player);
                        
                        if (CommonUtil.sleep(500, manager.isDeamon())) {
                            handleManager.invokeNextPhaseEvent();
                        }
                        break;
                    }
            }
        } catch(Exception e) {
            // An exception from any phase is printed and written to the error log; the next phase
            // event is not raised after one.
            System.out.println(Log.getStackTraceString(e));
            CommonUtil.outputErrorLog(activity, e);
        }
    }
    
}
