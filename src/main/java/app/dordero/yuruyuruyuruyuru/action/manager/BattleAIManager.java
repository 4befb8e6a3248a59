/*
 * Chooses the computer player's moves by searching up to three actions ahead on a private copy of
 * the battle and scoring each resulting position. simulate clones the originating manager's system
 * data into a second BattleManager. For each candidate from searchAction it resets that copy to
 * the origin's values with initSystemDataPartial, replays the line so far through doAction and
 * scores it with evalSituation. Lines stop early on a pass, discard or second-step attack, and are
 * dropped when their latest step lowers the score, except for a first-step recycle. The best line
 * found, which starts as a single pass, is returned as ObjAction objects; decideAction keeps only
 * its first step.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCardDetail;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.ObjAction;

import base.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 対戦ＡＩマネージャー
 */
public class BattleAIManager implements AbilityIds, BattleConst, TCGConst {

    //================================================================================
    // フィールド
    //================================================================================
    /** 対戦マネージャー */
    BattleManager mng;

    /** 本番側マネージャー */
    private BattleManager managerOrigin;

    /** 対戦画面 */
    private BattleActivity activity;

    //================================================================================
    // コンストラクタ
    //================================================================================
    /**
     * コンストラクタ
     * @param manager 対戦マネージャー
     */
    public BattleAIManager(BattleManager manager) {
        // The originating manager is only read from; every simulated action runs on the separate
        // manager built in init, so the real battle is not driven by the search.
        this.managerOrigin = manager;
        this.activity = manager.getActivity();
        // init builds its manager from activity, so activity must be assigned before this call.
        init();
    }

    //================================================================================
    // メソッド
    //================================================================================
    /**
     * 初期化処理
     */
    private void init() {
        //----------------------------------------------
        // 対戦システムマネージャー生成
        //----------------------------------------------
        mng = new BattleManager(activity);

        //----------------------------------------------
        // デーモンフラグON
        //----------------------------------------------
        mng.setDeamon(true);
        // The empty init data only gives mng a starting structure; its system data is replaced by
        // a clone of the origin's at the start of every simulate call.
        mng.init(new BattleInitData());
        // The manager is stopped right after init; the search drives it only through its command
        // and calc managers in doAction and the evaluators.
        mng.stop();
    }

    /**
     * 行動決定
     * @return 行動
     */
    public ObjAction decideAction() {
        // simulate never returns an empty array: its best-line list starts with a pass and is
        // cleared only right before being refilled, so index 0 always exists.
        return simulate()[0];
    }

    /**
     * 行動生成
     * @return 生成アクション
     */
    public ObjAction[] simulate() {

        // Holds the best line found so far, one short[] per step; the initial pass stands for
        // doing nothing and scores a gain of 0.
        List<short[]> actionList = new ArrayList<short[]>();

        //----------------------------------------------
        // パスアクションを初期化
        //----------------------------------------------
        actionList.add(createAction(0, -1, -1, -1));

        //----------------------------------------------
        // システムデータ初期化
        //----------------------------------------------
        initSystemData();

        //----------------------------------------------
        // 最大３回分の行動
        //----------------------------------------------
        int sumEval = 0;
        // Baseline score of the real position, read from the origin manager; every gain below is
        // measured against it, so a line's gain is its final score minus this value.
        int situationEval = evalSituation(managerOrigin.getSystemData(), managerOrigin.getCalcManager());
        int tmpSituationEval = 0;
        int tmpSumEval = 0;

        //------------------------------
        // １回目行動
        //------------------------------
        List<short[]> tmpActionList = searchAction(mng.getSystemData(), mng.getCalcManager());
        // Each first action is tried from a fresh reset, since the previous iteration left its own
        // changes in mng.
        for (int i = 0 ; i < tmpActionList.size() ; i++) {
            short[] action1st = tmpActionList.get(i);
            System.out.println("◆" + String.valueOf(i + 1) + "回目開始：" + System.currentTimeMillis());
            // mngをmanagerOriginの状態と同期させる
            initSystemDataPartial();

            System.out.println("1st：" + action1st[0] + ", " + action1st[1] + ", " + action1st[2] + ", " + action1st[3]);
            // For a pass this call changes nothing, so the line is scored on the origin's
            // position.
            doAction(mng.getSystemData(), mng.getCommandManager(), action1st);

            // 手札捨て、パスだったら次の１回目行動へ
            if (CommonUtil.isIn(action1st[0], new int[] {0, 6})) {
                // A pass or discard as the first step ends the line here, so no second step is
                // searched after it.
                tmpSituationEval = evalSituation(mng.getSystemData(), mng.getCalcManager());
                tmpSumEval = tmpSituationEval - situationEval;
                System.out.println("１回目行動：" + action1st[0] + "　前評価：" + situationEval + "　今評価：" + tmpSituationEval);
                // Strictly greater, so on a tie the earlier line is kept, and a line must beat the
                // pass's gain of 0 to replace it at all.
                if (tmpSumEval > sumEval) {
                    actionList.clear();
                    // The stored step is a copy of the candidate array.
                    actionList.add(action1st.clone());
                    sumEval = tmpSumEval;
                    System.out.println("★★★行動更新★★★");
                }
                // Skips the second-step search for this first action.
                continue;
            }

            //------------------------------
            // 1回目の行動の評価値
            //------------------------------
            int eval1st = evalSituation(mng.getSystemData(), mng.getCalcManager()) - situationEval;

            // 消毒 or 評価値が０以上
            if (action1st[0] != 7 && eval1st < 0) {
                // Prunes a first step that lowers the score, unless it is a recycle (command 7),
                // which is explored further even at a loss. For example a baseline of 100 and a
                // score of 95 after an attack gives eval1st of -5, and that line is dropped.
                continue;
            }

            //------------------------------
            // ２回目行動
            //------------------------------
            List<short[]> tmpActionList2nd = searchAction(mng.getSystemData(), mng.getCalcManager());
            // searchAction puts its pass or discard at index 0, so it is scored first while mng
            // still holds only the first action's result; a second-step pass or discard is scored
            // without being applied.
            for (short[] action2nd : tmpActionList2nd) {
                // 手札を捨てる、パスだったらデータ更新せずに評価
                if (!CommonUtil.isIn(action2nd[0], new int[] {0, 6})) {
                    // mngをmanagerOriginの状態と同期させる
                    initSystemDataPartial();

                    // ここでもう一度1st行動を再現する
                    doAction(mng.getSystemData(), mng.getCommandManager(), action1st);

                    System.out.println("2nd：" + action2nd[0] + ", " + action2nd[1] + ", " + action2nd[2] + ", " + action2nd[3]);
                    // The first action is replayed before this one because the previous second
                    // action left its changes in mng after the reset point.
                    doAction(mng.getSystemData(), mng.getCommandManager(), action2nd);
                }

                // 手札捨て、攻撃、パスならここで評価して次の２回目行動へ
                if (CommonUtil.isIn(action2nd[0], new int[] {0, 2, 6})) {
                    // Pass, discard and attack end a line at two steps; only casts, abilities and
                    // recycles lead to a third step.
                    tmpSituationEval = evalSituation(mng.getSystemData(), mng.getCalcManager());
                    tmpSumEval = tmpSituationEval - situationEval;
                    System.out.println("１回目行動：" + action1st[0] + "　２回目行動：" + action2nd[0] + "　前評価：" + situationEval + "　今評価：" + tmpSituationEval);
                    // Same strict-improvement rule as the first step, with the total gain measured
                    // from the origin baseline.
                    if (tmpSumEval > sumEval) {
                        actionList.clear();
                        actionList.add(action1st.clone());
                        actionList.add(action2nd.clone());
                        sumEval = tmpSumEval;
                        System.out.println("★★★行動更新★★★");
                    }
                    continue;
                }

                //------------------------------
                // 2回目の行動の評価値
                //------------------------------
                int eval2nd = evalSituation(mng.getSystemData(), mng.getCalcManager()) - situationEval - eval1st;

                // 評価値が０以上
                if (eval2nd < 0) {
                    // Unlike the first step, no command is exempt here; a recycle that lowers the
                    // score also ends the line.
                    continue;
                }

                //------------------------------
                // ３回目行動
                //------------------------------
                List<short[]> tmpActionList3rd = searchAction(mng.getSystemData(), mng.getCalcManager());
                // Every third-step candidate is scored and none are pruned; the line length is
                // capped at three.
                for (short[] action3rd : tmpActionList3rd) {
                    // 手札捨て、パスならデータ更新しない
                    if (!CommonUtil.isIn(action3rd[0], new int[] {0, 6})) {
                        // mngをmanagerOriginの状態と同期させる
                        initSystemDataPartial();

                        // ここでもう一度1st、2nd行動を再現する
                        doAction(mng.getSystemData(), mng.getCommandManager(), action1st);
                        // Both earlier steps are replayed because the reset restores the origin's
                        // values, not the state after steps one and two.
                        doAction(mng.getSystemData(), mng.getCommandManager(), action2nd);

                        System.out.println("3rd：" + action3rd[0] + ", " + action3rd[1] + ", " + action3rd[2] + ", " + action3rd[3]);
                        // A third-step pass or discard at index 0 is not applied, so it scores the
                        // position after the second step.
                        doAction(mng.getSystemData(), mng.getCommandManager(), action3rd);
                    }

                    // Total gain of the three-step line from the origin baseline, compared with
                    // the best so far by the same strict rule.
                    tmpSituationEval = evalSituation(mng.getSystemData(), mng.getCalcManager());
                    tmpSumEval = tmpSituationEval - situationEval;
                    System.out.println("１回目行動：" + action1st[0] + "　２回目行動：" + action2nd[0] + "　３回目行動：" + action3rd[0] + "　前評価：" + situationEval + "　今評価：" + tmpSituationEval);
                    if (tmpSumEval > sumEval) {
                        actionList.clear();
                        actionList.add(action1st.clone());
                        actionList.add(action2nd.clone());
                        actionList.add(action3rd.clone());
                        sumEval = tmpSumEval;

                        System.out.println("★★★行動更新★★★");
                    }
                }
            }
            System.out.println("◇" + String.valueOf(i + 1) + "回目終了：" + System.currentTimeMillis());
        }

        // Each stored step becomes an ObjAction holding its own copy of the short array, in
        // execution order.
        ObjAction[] objActions = new ObjAction[actionList.size()];
        for (int i = 0 ; i < actionList.size() ; i++) {
            objActions[i] = new ObjAction();
            objActions[i].setAction(actionList.get(i).clone());
        }

        return objActions;
    }

    /**
     * 次の行動を取得
     */
    private List<short[]> searchAction(BattleSystemData systemData, BattleCalcManager calcManager) {
        // 自分
        BattlePlayerData player = systemData.getPlayerData()[0];
        // フィールド
        BattleCardData[] fieldCards = systemData.getFieldData();
        // トラップ
        BattleCardData[] trapCards = systemData.getTrapData();
        // モンスター存在リスト
        List<Integer> monList = calcManager.getExistLoopTarget(0, 0);
        // 状況を変えるアクション
        List<short[]> actionList = new ArrayList<short[]>();
        // With a full hand of 7 the default no-change action is a discard instead of a pass. The
        // lowest-scored card is chosen, and the first of equal lows wins. For example, scores
        // [3, -1, -1] pick index 1.
        if (player.takeHandSize() == 7) {
            // Index of the hand card with the lowest score; stays 0 if the first card is already
            // the lowest.
            int idx = 0;
            // Starting at MAX_VALUE makes the first card's score always replace it.
            int eval = Integer.MAX_VALUE;
            for (int i = 0 ; i < player.takeHandSize() ; i++) {
                // Each card is scored from player 0's side with the same evalCardOnHand used by
                // evalSituation.
                int tmpEval = evalCardOnHand(systemData, calcManager, 0, player.takeHand(i));
                if (tmpEval < eval) {
                    idx = i;
                    eval = tmpEval;
                }
            }
            // Discard, command 6, with the chosen hand index as actor.
            actionList.add(createAction(6, idx, -1, -1));
        } else {
            // Pass, command 0; together with the branch above this makes exactly one pass or
            // discard the first entry of the list.
            actionList.add(createAction(0, -1, -1, -1));
        }
        //----------------------------------------------
        // カードを唱える
        //----------------------------------------------
        for (int i = 0 ; i < player.takeHandSize() ; i++) {
            // カードデータ取得
            CardData cardData = TCGUtil.getCardData(activity, player.takeHand(i));
            // スペルカードは発動するのに適切な対象カードが必要
            // コスト足りない or モンスター場埋 or トラップ場埋 or １Ｔ目トラップは次へ
            if (cardData.getCost() > player.getMana() ||
                cardData.getType() == 1 && monList.size() == 5 ||
                cardData.isTrap() && trapCards[0].exist() ||
                cardData.isTrap() && systemData.getTurnCount() == 1) {
                // A card is skipped if it costs more than current mana, is a monster with all 5
                // monster slots filled, is a trap while player 0's trap slot is filled, or is a
                // trap on turn 1.
                continue;
            }

            //------------------------------
            // スペルカード
            //------------------------------
            if (cardData.getType() == 2) {
                // A spell's effect and target type come from its first ability id.
                AbilityData abilityData = TCGUtil.getAbilityMap(activity).get(cardData.getAbilityId01());

                //----------------------------------------------
                // 対象不要ならそのまま発動、対象が必要なら対象ごとに行動を作成
                //----------------------------------------------
                if (abilityData.getTargetType() == 0) {
                    // Command 1 with the hand index as actor and no target.
                    actionList.add(createAction(1, i, -1, -1));

                } else {
                    // true marks a cast from the hand; the hand index and the spell's ability id
                    // are passed so the calc manager can list valid targets.
                    ListAdapterCardDetail[] adapters = calcManager.getTargetCardList(0, i, true, abilityData.getId(), 0);
                    for (int j = 0 ; j < adapters.length ; j++) {
                        for (int k = 0 ; k < adapters[j].getCount() && k < 5 ; k++) {
                            // At most the first five targets of each adapter become actions, which
                            // bounds how many spell actions one card adds.
                            actionList.add(createAction(1, i, adapters[j].getDataList().get(k).getPosition(), -1));
                        }
                    }
                }

            //------------------------------
            // モンスター、トラップ
            //------------------------------
            } else {
                // A trap gets no target; a monster gets the current count of player 0's existing
                // monsters as target1.
                actionList.add(createAction(1, i, cardData.isTrap()? -1 : monList.size(), -1));
            }
        }

        //----------------------------------------------
        // 攻撃
        //----------------------------------------------
        for (Integer position : monList) {
            // １ターン目 or キョーロ＆攻撃済みなら終了
            if (systemData.getTurnCount() == 1 ||
                player.isKyouro() && player.getAttackCnt() > 0) {
                // break rather than continue, because turn 1 and the Kyouro attack limit do not
                // depend on the monster, so no monster can attack.
                break;
            }
            // 攻撃できない状態なら次へ
            if (fieldCards[position].getStatusIll() == 22 ||
                fieldCards[position].getStatusAct() == 6 ||
                calcManager.isExistAbilityOnCard(fieldCards[position], 215)) {
                // A monster with status ill 22, status act 6 or ability 215 on it is skipped, but
                // later monsters are still tried.
                continue;
            }

            //------------------------------
            // 攻撃先取得
            //------------------------------
            ListAdapterCardDetail adapter = calcManager.getAttackTargetList(0);
            // 攻撃先がない＝ダイレクトアタック
            if (adapter.getDataList().size() == 0) {
                // No listed attack target gives a direct attack, encoded as target1 = -1.
                actionList.add(createAction(2, position, -1, -1));
            } else {
                for (BattleCardData data : adapter.getDataList()) {
                    // Otherwise one attack action is created per listed target position; the list
                    // is fetched for player 0, not per monster.
                    actionList.add(createAction(2, position, data.getPosition(), -1));
                }
            }
        }

        //----------------------------------------------
        // アビリティ
        //----------------------------------------------
        for (Integer position : monList) {
            // The field copy of the card data is read, so changed stats or abilities of the card
            // on the field are what count here.
            CardData cardData = fieldCards[position].getCardDataField();

            // アビリティを使えるか判定
            for (int i = 0 ; i < cardData.takeAbilityIds().length ; i++) {
                // Ability ids and costs are parallel arrays sharing index i, and i also becomes
                // the command offset below.
                int abilityId = cardData.takeAbilityIds()[i];
                int abilityCost = cardData.takeAbilityCosts()[i];

                // 補助輪付き補正
                if (calcManager.isExistAbilityOnField(fieldCards[position].takeOwner(), 206, position) && abilityCost > 0) {
                    // With ability 206 on the owner's field the cost drops by one but never below
                    // zero: cost 2 becomes 1, cost 0 stays 0.
                    abilityCost--;
                }
                // アビリティが存在
                if (abilityId > 0) {
                    // An id of 0 or less means an empty ability slot and is skipped before this
                    // lookup.
                    AbilityData abilityData = TCGUtil.getAbilityMap(activity).get(abilityId);

                    //----------------------------------------------
                    // 起動型ではなかったら見ない
                    //----------------------------------------------
                    if (abilityData.getActiveType() != 1) {
                        // Only abilities with active type 1 can be used as actions; others never
                        // produce one.
                        continue;
                    }

                    //----------------------------------------------
                    // アビリティ封じ状態なら発動できない
                    //----------------------------------------------
                    if (fieldCards[position].getStatusIll() == 23) {
                        // Status ill 23 blocks every active ability on this monster.
                        continue;
                    }

                    //----------------------------------------------
                    // 使用可否とコストのチェック
                    //----------------------------------------------
                    if ((abilityId != 187 && !calcManager.usableAbility(fieldCards[position], i)) ||
                        abilityCost > player.getMana()) {
                        // Ability 187 skips the usableAbility check but must still fit in mana;
                        // the mana check uses the possibly reduced cost.
                        continue;
                    }

                    //----------------------------------------------
                    // 対象不要ならそのまま発動、対象が必要なら対象ごとに行動を作成
                    //----------------------------------------------
                    if (abilityData.getTargetType() == 0) {
                        // Command i + 3 encodes the ability slot: slot 0 gives 3 and slot 1 gives
                        // 4, which doAction maps back to ability 01 and 02.
                        actionList.add(createAction(i + 3, position, -1, -1));

                    } else {
                        // false marks a field ability rather than a hand cast; the field position
                        // and ability slot are passed for target listing.
                        ListAdapterCardDetail[] adapters = calcManager.getTargetCardList(0, position, false, abilityId, i);
                        for (int j = 0 ; j < adapters.length ; j++) {
                            for (int k = 0 ; k < adapters[j].getCount() && k < 5 ; k++) {
                                BattleCardData data = adapters[j].getDataList().get(k);
                                // Same five-per-adapter cap as for spells.
                                actionList.add(createAction(i + 3, position, data.getPosition(), -1));
                            }
                        }
                    }
                }
            }
        }

        //----------------------------------------------
        // 消毒
        //----------------------------------------------
        for (int position : monList) {
            // 動けやしない
            if (systemData.getFieldData()[position].getStatusAct() == 6) {
                // A monster with status act 6 cannot be recycled.
                continue;
            }
            // Recycling is free when ability 177 is on the card, otherwise it costs the card's
            // field cost.
            int recycleCost = 0;
            // コスト不要の能力が存在しなかったら
            if (!calcManager.isExistAbilityOnCard(fieldCards[position], 177)) {
                recycleCost = fieldCards[position].getCardDataField().getCost();
            }
            // コストが足りる
            if (calcManager.costCheck(player, recycleCost)) {
                // costCheck decides affordability here, not a direct mana comparison as in the
                // cast and ability checks.
                actionList.add(createAction(7, position, -1, -1));
            }
        }

        // The list is never empty, since the pass or discard entry is always added first.
        return actionList;
    }

    /**
     * 行動実行
     */
    private void doAction(BattleSystemData systemData, BattleCommandManager commandManager, short[] action) {
        // Decodes the array built by createAction; slot 4 is not read.
        int type = action[0];
        int actor = action[1];
        int target1 = action[2];
        int target2 = action[3];

        //----------------------------------------------
        // カード発動
        //----------------------------------------------
        if (type == 1) {
            // The card id is read before castCard runs, so it refers to the card at that hand
            // index before the cast.
            int cardId = systemData.getPlayerData()[0].takeHand(actor);
            // カードデータを取得
            CardData cardData = TCGUtil.getCardData(activity, cardId);

            // カード発動
            commandManager.castCard(0, actor, target1);

            // トラップでないスペルなら効果発動
            if (!cardData.isTrap() && cardData.getType() == 2) {
                int abilityId = cardData.getAbilityId01();
                int abilityPow = cardData.getAbilityPow01();
                // Only a non-trap spell gets its effect applied here, with its first ability,
                // power and a cost of 0; monsters and traps only go through castCard.
                commandManager.actAbility(0, cardId, true, 0, abilityId, abilityPow, 0, target1, target2);
            }

        //----------------------------------------------
        // 攻撃
        //----------------------------------------------
        } else if (type == 2) {
            // Attack uses the field position as actor and target1, which is -1 for a direct
            // attack.
            commandManager.attack(actor, target1);

        //----------------------------------------------
        // アビリティ
        //----------------------------------------------
        } else if (3 <= type && type <= 5) {
            // カードデータ取得
            BattleCardData battleCardData = systemData.getFieldData()[actor];
            CardData cardData = battleCardData.getCardDataField();
            // アビリティ情報決定
            int abilityIndex = 0;
            // Ability slot 01 is the default, so commands 3 and 5 both use it; only command 4
            // switches to slot 02.
            int abilityId = cardData.getAbilityId01();
            int abilityPow = cardData.getAbilityPow01();
            int abilityCost = cardData.getAbilityCost01();
            if (type == 4) {
                // Slot index 1 and the 02 id, power and cost are used together, so the command
                // manager sees one consistent ability.
                abilityIndex = 1;
                abilityId = cardData.getAbilityId02();
                abilityPow = cardData.getAbilityPow02();
                abilityCost = cardData.getAbilityCost02();
            }

            // アビリティ発動
            commandManager.actAbility(0, actor, false, abilityIndex, abilityId, abilityPow, abilityCost, target1, target2);

        //----------------------------------------------
        // 消毒
        //----------------------------------------------
        } else if (type == 7) {
            // Recycles the monster at the actor field position.
            commandManager.recycle(actor);

        //----------------------------------------------
        // トラップ除去
        //----------------------------------------------
        } else if (type == 8) {
            // Removes player 0's trap; the actor and targets are not used.
            commandManager.removeTrap(0);

        //----------------------------------------------
        // 手札破棄
        //----------------------------------------------
        } else if (type == 6) {
            // Discards the hand card at the actor index for player 0.
            commandManager.disposeCard(0, actor);
        }
    }

    /**
     * 局面評価
     */
    private int evalSituation(BattleSystemData systemData, BattleCalcManager calcManager) {
        // Score of a position from player 0's side; higher is better, and losing or winning adds a
        // fixed 999 swing.
        int eval = 0;
        BattlePlayerData player = systemData.getPlayerData()[0];
        BattlePlayerData enemy = systemData.getPlayerData()[1];
        BattleCardData[] fieldCards = systemData.getFieldData();
        BattleCardData[] trapCards = systemData.getTrapData();

        //----------------------------------------------
        // ライフ
        //----------------------------------------------
        if (player.getLife() <= 0) {
            // Own life at 0 or below gives -999.
            eval -= 999;
        } else if (player.getLife() < 40) {
            // Below 40, life counts triple; for example life 30 adds 90.
            eval += player.getLife() * 3;
        } else {
            // From 40 up, life adds life + 60: life 40 adds 100, while life 39 in the branch above
            // adds 117.
            eval += player.getLife() - 20 + 80;
        }
        if (enemy.getLife() <= 0) {
            // Enemy life at 0 or below gives +999.
            eval += 999;
        } else if (enemy.getLife() < 60) {
            // Below 60 the enemy's life is subtracted triple; life 50 subtracts 150.
            eval -= enemy.getLife() * 3;
        } else {
            // From 60 up, life + 140 is subtracted: life 60 subtracts 200.
            eval -= enemy.getLife() - 20 + 160;
        }

        //----------------------------------------------
        // マナ
        //----------------------------------------------
        eval += player.getMana() * 2;
        // Each point of mana on either side is worth 2.
        eval -= enemy.getMana() * 2;

        //----------------------------------------------
        // 手札
        //----------------------------------------------
        // 自分
        for (int i = 0 ; i < player.takeHandSize() ; i++) {
            // Own hand cards each add their evalCardOnHand score for player 0.
            eval += evalCardOnHand(systemData, calcManager, 0, player.takeHand(i));
        }
        // 相手
        for (int i = 0 ; i < enemy.takeHandSize() ; i++) {
            // Enemy hand cards are scored for player 1 and weigh three times as much, subtracted.
            eval -= evalCardOnHand(systemData, calcManager, 1, enemy.takeHand(i)) * 3;
        }
        // 手札7枚でドローできない
        if (player.takeHandSize() == 7) {
            // A full hand of 7 costs 999, which pushes the search toward lines that leave fewer
            // than 7 cards.
            eval -= 999;
        }

        //----------------------------------------------
        // 場に出ているカード
        //----------------------------------------------
        for (int i = 0 ; i < 5 ; i++) {
            // Field slots 0 to 4 are player 0's monsters and add their score.
            eval += evalCardOnField(fieldCards[i]);
        }
        for (int i = 5 ; i < 10 ; i++) {
            // Slots 5 to 9 are the enemy's and subtract double their score.
            eval -= evalCardOnField(fieldCards[i]) * 2;
        }

        //----------------------------------------------
        // モンスター数の比較
        //----------------------------------------------
        int own = calcManager.getExistLoopTarget(0, 0).size();
        // Monster counts come from the calc manager, with the second argument selecting the side
        // as in searchAction.
        int other = calcManager.getExistLoopTarget(0, 1).size();
        // sub = enemy monsters + 1 - own monsters: own 1 and enemy 3 gives 3, adding 45.
        int sub = other + 1 - own;
        // 自分のモンスターが多い場合の減点を半減
        if (sub < 0) {
            // Integer division truncates toward zero: own 4 and enemy 0 gives sub -3, halved to
            // -1, for -15.
            sub /= 2;
        }
        eval += sub * 15;

        // 自分のモンスターが3体を超えると減点
        if (own >= 3) {
            // Each own monster past three costs a further 30: own 4 gives -30, own 5 gives -60.
            eval -= (own - 3) * 30;
        }

        // 相手がキョーロなら相手モンスター数で加点
        if (enemy.isKyouro()) {
            // Adds 5 per enemy monster when the enemy is Kyouro.
            eval += other * 5;
        }

        //----------------------------------------------
        // トラップ
        //----------------------------------------------
        eval += trapCards[0].exist()? 15 : 0;
        // Own trap slot 0 filled adds 15; enemy trap slot 1 filled subtracts 10.
        eval -= trapCards[1].exist()? 10 : 0;

        return eval;
    }

    /**
     * 手札の評価
     */
    private int evalCardOnHand(BattleSystemData systemData, BattleCalcManager calcManager, int player, int cardId) {
        // Hand card score for the given player index, read from card master data by id.
        int eval = 0;
        CardData cardData = TCGUtil.getCardData(activity, cardId);

        //----------------------------------------------
        // モンスター
        //----------------------------------------------
        if (cardData.getType() == 1) {
            // Monsters start at (rare + 1) * 2, so rare 2 gives 6.
            eval += (cardData.getRare() + 1) * 2;
            // With more than two of that player's monsters out, cheap monsters of cost 3 or less
            // lose 2.
            if (calcManager.getExistLoopTarget(0, player).size() > 2) {
                if (cardData.getCost() <= 3) {
                    eval -= 2;
                }
            } else {
                // Otherwise a monster costing less than mana + 3 loses 2: with mana 4, costs up to
                // 6 lose 2.
                if (cardData.getCost() < systemData.getPlayerData()[player].getMana() + 3) {
                    eval -= 2;
                }
            }
            // A monster costing at least current mana and more than 3 gains 2; for example rare 2,
            // one monster out, mana 4, cost 5 gives 6 - 2 + 2 = 6.
            if (cardData.getCost() >= systemData.getPlayerData()[player].getMana() && cardData.getCost() > 3) {
                eval += 2;
            }

        //----------------------------------------------
        // トラップ
        //----------------------------------------------
        } else if (cardData.isTrap()){
            // The monster test runs first, so this branch sees only cards that are not type 1; a
            // trap is worth less when the player's trap slot is already filled.
            if (systemData.getTrapData()[player].exist()) {
                eval += 1;
            } else {
                eval += 2;
            }

        //----------------------------------------------
        // スペル
        //----------------------------------------------
        } else {
            // Every other card is scored rare + 1.
            eval += cardData.getRare() + 1;
        }

        // Returns 0 only when no branch adds anything, since every branch adds a value.
        return eval;
    }

    /**
     * モンスターの評価
     */
    private int evalCardOnField(BattleCardData battleCardData) {
        // An empty slot scores 0.
        int result = 0;
        if (battleCardData.exist()) {
            // 攻撃能力がATK10を超えていても10換算にする
            int atkCap = 10;
            // アビリティ一つごとの持つ価値
            int abilityEval = 5;

            // The field card's two ability ids are looked up in the ability master map for the
            // status and non-entity checks below.
            Map<Integer, AbilityData> abilityMap = TCGUtil.getAbilityMap(activity);
            // モンスター本体が持つアビリティ
            AbilityData abilityData01 = abilityMap.get(battleCardData.getCardDataField().getAbilityId01());
            AbilityData abilityData02 = abilityMap.get(battleCardData.getCardDataField().getAbilityId02());

            int eval = 0;
            CardData data = battleCardData.getCardDataField();
            // 場のカードデータで評価
            eval += data.getRare() * 5;
            eval += data.getCost() * 5;
            // Attack, capped at 10, and defence are weighed per point of cost, using integer
            // division; cost must be nonzero. For example rare 1, cost 2, atk 12, def 3 gives 5 +
            // 10 + (300 + 60) / 2 = 195 before ability points.
            eval += ((data.getAtk() <= 10? data.getAtk() : atkCap) * 30 + data.getDef() * 20) / data.getCost();
            eval += data.getAbilityId01() > 0? 5 : 0;
            // Each filled ability slot adds 5.
            eval += data.getAbilityId02() > 0? abilityEval : 0;

            // 状態異常
            if (battleCardData.getStatusIll() == 23) {
                // 起動能力を封じられたときにそれを判断
                eval -= (abilityData01.getActiveType() == 1 || abilityData02.getActiveType() == 1)? battleCardData.getStatusIll() != 0? data.getCost() : 0 : 0;
            } else {
                // Any other nonzero status ill costs double the card cost.
                eval -= battleCardData.getStatusIll() != 0? data.getCost() * 2 : 0;
            }

            // 祝福
            eval += battleCardData.getStatusBless() != 0? data.getDef() : 0;

            // 行動状態があれば攻撃力分減点（攻撃力0なら1）
            eval -= battleCardData.getStatusAct() > 0? data.getAtk() != 0? data.getAtk() : 1 : 0;

            // 非実体
            if (battleCardData.isNoEntity()) {
                // 特定アビリティを持つ場合は防御評価分を減点
                if (abilityData01.getId() == 225 || abilityData02.getId() == 225) {
                    // A non-entity card with ability 225 gives back most of its defence term,
                    // integer steps left to right: def 3, cost 2 gives 60 / 2 = 30, times 4 = 120,
                    // / 5 = 24.
                    eval -= data.getDef() * 20 / data.getCost() * 4 / 5;
                }
                // Any non-entity card loses a further 1.
                eval -= 1;
            }
            result = eval;
        }

        // Field score, or 0 for an empty slot.
        return result;
    }

    /**
     * システムデータ初期化
     */
    private void initSystemData() {
        // A full clone, so the origin's system data is never changed by the search; mng keeps this
        // object for the whole simulate call.
        BattleSystemData systemData = managerOrigin.getSystemData().clone();
        mng.setSystemData(systemData);
        // 対戦ランダム初期化
        mng.setRnd(new Random(systemData.getRndSeed()));
        for (int i = 0 ; i < systemData.getRndCount() ; i++) {
            mng.getRnd().nextInt();
        }
    }

    /**
     * システムデータ初期化（再利用部）
     */
    private void initSystemDataPartial() {
        // Copies values into mng's existing objects rather than replacing them, so it relies on
        // initSystemData having built them, with arrays of the same length as the origin's.
        mng.getSystemData().setPhase(managerOrigin.getSystemData().getPhase());
        mng.getSystemData().setTurnCount(managerOrigin.getSystemData().getTurnCount());
        mng.getSystemData().setBonusValue(managerOrigin.getSystemData().getBonusValue());
        mng.getSystemData().setWinner(managerOrigin.getSystemData().getWinner());

        // プレイヤー系
        for (int i = 0 ; i < mng.getSystemData().getPlayerData().length ; i++) {
            // Life and mana are copied per player index, so both players are reset, not only
            // player 0.
            mng.getSystemData().getPlayerData()[i].setLife(managerOrigin.getSystemData().getPlayerData()[i].getLife());
            mng.getSystemData().getPlayerData()[i].setMana(managerOrigin.getSystemData().getPlayerData()[i].getMana());
            // Each card list is cleared and refilled element by element, so mng keeps its own list
            // objects and simulated draws or casts never touch the origin's lists.
            mng.getSystemData().getPlayerData()[i].getDeck().clear();
            for (int cardId : managerOrigin.getSystemData().getPlayerData()[i].getDeck()) {
                mng.getSystemData().getPlayerData()[i].getDeck().add(cardId);
            }
            mng.getSystemData().getPlayerData()[i].getHand().clear();
            for (int cardId : managerOrigin.getSystemData().getPlayerData()[i].getHand()) {
                mng.getSystemData().getPlayerData()[i].getHand().add(cardId);
            }
            mng.getSystemData().getPlayerData()[i].getGrave().clear();
            for (int cardId : managerOrigin.getSystemData().getPlayerData()[i].getGrave()) {
                mng.getSystemData().getPlayerData()[i].getGrave().add(cardId);
            }
            mng.getSystemData().getPlayerData()[i].getGraveLatest().clear();
            for (int cardId : managerOrigin.getSystemData().getPlayerData()[i].getGraveLatest()) {
                mng.getSystemData().getPlayerData()[i].getGraveLatest().add(cardId);
            }
        }

        // フィールド系
        for (int i = 0 ; i < mng.getSystemData().getFieldData().length ; i++) {
            // Every shown attribute of the field card data is copied one by one; a stat changed on
            // the field by a simulated action is undone here.
            mng.getSystemData().getFieldData()[i].getCardDataField().setId(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getId());
            mng.getSystemData().getFieldData()[i].getCardDataField().setName(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getName());
            mng.getSystemData().getFieldData()[i].getCardDataField().setImg(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getImg());
            mng.getSystemData().getFieldData()[i].getCardDataField().setType(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getType());
            mng.getSystemData().getFieldData()[i].getCardDataField().setRare(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getRare());
            mng.getSystemData().getFieldData()[i].getCardDataField().setCost(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getCost());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAtk(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAtk());
            mng.getSystemData().getFieldData()[i].getCardDataField().setDef(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getDef());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAbilityId01(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAbilityId01());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAbilityPow01(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAbilityPow01());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAbilityCost01(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAbilityCost01());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAbilityId02(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAbilityId02());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAbilityPow02(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAbilityPow02());
            mng.getSystemData().getFieldData()[i].getCardDataField().setAbilityCost02(managerOrigin.getSystemData().getFieldData()[i].getCardDataField().getAbilityCost02());
            // The origin card data of the slot is reset the same way, separately from the field
            // card data.
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setId(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getId());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setName(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getName());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setImg(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getImg());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setType(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getType());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setRare(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getRare());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setCost(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getCost());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAtk(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAtk());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setDef(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getDef());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAbilityId01(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAbilityId01());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAbilityPow01(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAbilityPow01());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAbilityCost01(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAbilityCost01());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAbilityId02(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAbilityId02());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAbilityPow02(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAbilityPow02());
            mng.getSystemData().getFieldData()[i].getCardDataOrigin().setAbilityCost02(managerOrigin.getSystemData().getFieldData()[i].getCardDataOrigin().getAbilityCost02());
            // Slot state such as non-entity, statuses, used abilities and move marks is reset too,
            // since searchAction and the evaluators read it.
            mng.getSystemData().getFieldData()[i].setNoEntity(managerOrigin.getSystemData().getFieldData()[i].isNoEntity());
            mng.getSystemData().getFieldData()[i].setPosition(managerOrigin.getSystemData().getFieldData()[i].getPosition());
            mng.getSystemData().getFieldData()[i].setStatusIll(managerOrigin.getSystemData().getFieldData()[i].getStatusIll());
            mng.getSystemData().getFieldData()[i].setStatusBless(managerOrigin.getSystemData().getFieldData()[i].getStatusBless());
            mng.getSystemData().getFieldData()[i].setStatusAct(managerOrigin.getSystemData().getFieldData()[i].getStatusAct());
            mng.getSystemData().getFieldData()[i].setUseAbility01(managerOrigin.getSystemData().getFieldData()[i].getUseAbility01());
            mng.getSystemData().getFieldData()[i].setUseAbility02(managerOrigin.getSystemData().getFieldData()[i].getUseAbility02());
            mng.getSystemData().getFieldData()[i].setMarkMove(managerOrigin.getSystemData().getFieldData()[i].getMarkMove());
        }

        // トラップ系
        for (int i = 0 ; i < mng.getSystemData().getTrapData().length ; i++) {
            // Trap slots are reset with the same attribute list as the field slots.
            mng.getSystemData().getTrapData()[i].getCardDataField().setId(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getId());
            mng.getSystemData().getTrapData()[i].getCardDataField().setName(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getName());
            mng.getSystemData().getTrapData()[i].getCardDataField().setImg(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getImg());
            mng.getSystemData().getTrapData()[i].getCardDataField().setType(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getType());
            mng.getSystemData().getTrapData()[i].getCardDataField().setRare(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getRare());
            mng.getSystemData().getTrapData()[i].getCardDataField().setCost(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getCost());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAtk(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAtk());
            mng.getSystemData().getTrapData()[i].getCardDataField().setDef(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getDef());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAbilityId01(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAbilityId01());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAbilityPow01(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAbilityPow01());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAbilityCost01(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAbilityCost01());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAbilityId02(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAbilityId02());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAbilityPow02(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAbilityPow02());
            mng.getSystemData().getTrapData()[i].getCardDataField().setAbilityCost02(managerOrigin.getSystemData().getTrapData()[i].getCardDataField().getAbilityCost02());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setId(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getId());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setName(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getName());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setImg(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getImg());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setType(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getType());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setRare(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getRare());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setCost(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getCost());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAtk(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAtk());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setDef(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getDef());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAbilityId01(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAbilityId01());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAbilityPow01(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAbilityPow01());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAbilityCost01(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAbilityCost01());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAbilityId02(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAbilityId02());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAbilityPow02(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAbilityPow02());
            mng.getSystemData().getTrapData()[i].getCardDataOrigin().setAbilityCost02(managerOrigin.getSystemData().getTrapData()[i].getCardDataOrigin().getAbilityCost02());
            mng.getSystemData().getTrapData()[i].setNoEntity(managerOrigin.getSystemData().getTrapData()[i].isNoEntity());
            mng.getSystemData().getTrapData()[i].setPosition(managerOrigin.getSystemData().getTrapData()[i].getPosition());
            mng.getSystemData().getTrapData()[i].setStatusIll(managerOrigin.getSystemData().getTrapData()[i].getStatusIll());
            mng.getSystemData().getTrapData()[i].setStatusBless(managerOrigin.getSystemData().getTrapData()[i].getStatusBless());
            mng.getSystemData().getTrapData()[i].setStatusAct(managerOrigin.getSystemData().getTrapData()[i].getStatusAct());
            mng.getSystemData().getTrapData()[i].setUseAbility01(managerOrigin.getSystemData().getTrapData()[i].getUseAbility01());
            mng.getSystemData().getTrapData()[i].setUseAbility02(managerOrigin.getSystemData().getTrapData()[i].getUseAbility02());
            mng.getSystemData().getTrapData()[i].setMarkMove(managerOrigin.getSystemData().getTrapData()[i].getMarkMove());
        }

        // 対戦ランダム初期化
        mng.setRnd(new Random(managerOrigin.getSystemData().getRndSeed()));
        // The generator is rebuilt and advanced again for each reset, so every simulated line
        // draws the same random sequence from the same start.
        for (int i = 0 ; i < managerOrigin.getSystemData().getRndCount() ; i++) {
            mng.getRnd().nextInt();
        }
    }

    /**
     * 行動生成
     */
    private short[] createAction(int command, int actor, int target1, int target2) {
        // Layout: command, actor, target1, target2 and a spare slot set to 0; narrowing to short
        // keeps values such as -1 unchanged.
        short[] actionArray = new short[5];
        actionArray[0] = (short)command;
        actionArray[1] = (short)actor;
        actionArray[2] = (short)target1;
        actionArray[3] = (short)target2;
        actionArray[4] = 0;
        return actionArray;
    }
}
