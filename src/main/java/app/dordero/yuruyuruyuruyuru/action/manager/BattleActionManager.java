/*
 * Applies every state change in a two-player card battle and fires the ability and trap reactions
 * tied to each change. It moves cards between deck, hand, grave, field positions 0 to 12 and the
 * per-player trap slots, and it changes life, mana, attack, defence, level and status.
 * BattleManager holds the shared state; this class mutates it, asks the calc and ability managers
 * which abilities apply, and queues redraws and effects through the handle manager. Turn hooks end
 * in cleanUp, which applies pending move marks, floors negative life, checks special victories and
 * then packs each side's cards leftwards. win() decides the result once and stores it, and many
 * paths call it to stop further triggers after the battle ends.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;

import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.constvalue.CommonConst;
import base.constvalue.SystemSetting;
import base.object.ObjAnimation;
import base.object.ObjEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one BattleManager state with the other managers; none of its methods check threads except
 * the life animation, so callers drive it from one game flow.
 */
public class BattleActionManager implements AbilityIds, TCGConst, BattleConst, CommonConst, SystemSetting {

    // フレーム参照
    private BattleActivity activity;
    /**
     * Collaborators are read from the manager once in the constructor, so a collaborator replaced
     * in BattleManager later is not seen here.
     */
    private BattleManager manager;
    private BattleCalcManager calcManager;
    private BattleAbilityManager abilityManager;
    private BattleViewManager viewManager;
    private BattleHandleManager handleManager;

    /**
     * True while a life-counter animation thread is stepping the displayed life; later animation
     * threads spin until it drops back to false, so life changes animate one after another.
     */
    private volatile boolean drawing = false;
    /**
     * Indexed by player: once that player's trap 171 has fired, every later addField on that
     * player's opponent side has its attack set to 0, until cleanUp clears the flag.
     */
    private volatile boolean[] trapActiveKase = {false, false};
    /**
     * Same per-player latch for trap 172, which forces the defence of each later placed card to 1
     * until the next cleanUp.
     */
    private volatile boolean[] trapActiveIbara = {false, false};

    /**
     * 『コンストラクタ』
     * @param manager バトルマネージャ
     */
    public BattleActionManager(BattleManager manager) {

        // バトルマネージャ格納
        this.manager = manager;

        // 既存フレーム取得
        this.activity = manager.getActivity();
        // The constructor only copies references, so BattleManager must have built its calc,
        // ability, view and handle managers before creating this one.
        this.calcManager = manager.getCalcManager();
        this.abilityManager = manager.getAbilityManager();
        this.viewManager = manager.getViewManager();
        this.handleManager = manager.getHandleManager();

    }

    /**
     * カード情報更新<br>
     * ・移動マークに応じたデッキ戻し・手札戻し・墓地送り・破壊<br>
     * ・ライフ下限補正<br>
     * ・特殊勝利判定と配置詰め
     */
    public void cleanUp(int player) {

        // 初期化
        int oppo = BattleUtil.getOpponent(player);

        // 罠発動初期化
        int i;
        // Both trap latches reset here, which is the only place that ends the "every following
        // placement" effect of traps 171 and 172.
        for(i = 0; i < this.trapActiveKase.length; i++) this.trapActiveKase[i] = false;
        for(i = 0; i < this.trapActiveIbara.length; i++) this.trapActiveIbara[i] = false;

        // 除外フィールドカード確認
        List<Integer> breakList = new ArrayList<>();
        List<Integer> toGraveList = new ArrayList<>();
        List<Integer> toHandList = new ArrayList<>();
        List<Integer> toDeckList = new ArrayList<>();
        // Each existing card is sorted into one list by its move mark, and the mark is then
        // cleared, so a mark is acted on at most once.
        for(Integer integer : this.calcManager.getExistLoopTarget(player, -1)) {

            // 該当カードの座標を格納
            int fieldPosition = integer;

            // 該当座標のフィールドカードから移動先情報を取得
            BattleCardData cardData = this.manager.getFieldData()[fieldPosition];
            // Marks 1 to 4 mean break, send to grave, return to hand and return to deck; any other
            // value, including 0, falls to the defence test.
            int mark = cardData.getMarkMove();
            switch(mark) {

                // A card with defence 0 or less and no pending move is broken here; addDef clears
                // the move mark when defence drops that low, so such a card lands in this branch.
                default:
                    // 体力から破壊判定
                    if(cardData.takeDef() <= 0) breakList.add(fieldPosition);
                    break;

                case 1:
                    breakList.add(fieldPosition);
                    break;

                case 2:
                    toGraveList.add(fieldPosition);
                    break;

                case 3:
                    toHandList.add(fieldPosition);
                    break;

                case 4:
                    toDeckList.add(fieldPosition);
                    break;
            }

            // 初期化
            this.manager.getFieldData()[fieldPosition].setMarkMove(0);

        }
        // Moves run in a fixed order: deck, hand, grave, then break. Every die call gets the
        // opponent of the turn player as commander. Cards in breakList with defence 0 or less skip
        // all protections in die, because those checks only run when defence is above 0.
        this.backToDeckFromField(toDeckList, true);
        this.backToHandFromField(toHandList);
        this.die(oppo, toGraveList, false);
        this.die(oppo, breakList, true);

        // ライフ下限判定
        for(i = 0; i < this.manager.getSystemData().getPlayerData().length; i++) {
            BattlePlayerData p = this.manager.getPlayerData()[i];
            // Life below zero is raised to exactly zero: life -3 gives range 3, so life becomes 0.
            // The displayed life gets the same amount so the animated counter does not lag behind.
            int range = 0 - p.getLife();
            if(range > 0) {
                this.manager.addLog("[ライフ下限判定]");
                int oldValue = p.getLife();
                p.addLife(range);
                this.manager.addLog(p.getName() + "：ライフ" + oldValue + "-->" + p.getLife());
                p.addLifeForDraw(range);
                // A redraw with code 3 is queued for each corrected player; the call after the
                // loop queues code 0 in every case.
                this.handleManager.invokeDraw(3);
            }
        }
        this.handleManager.invokeDraw(0);

        // 特殊勝利判定
        List<Integer> winnerList = new ArrayList<>();
        // A card with the ability checked as 226 and field defence of 50 or more wins the battle
        // for its owner; each owner is added once.
        for(int fieldPosition : this.calcManager.getExistLoopTarget(player, -1)) {

            // 情報取得
            BattleCardData targetData = this.manager.getFieldData()[fieldPosition];
            CardData t = targetData.getCardDataField();

            // ハルクアウト（体力50以上の場合、所有者の勝利となる）
            if(t.getDef() >= 50 && this.calcManager.isExistAbilityOnCard(t, 226)) {
                this.manager.addLog(t.takeName() + "の『ハルクアウト』：このバトルを制圧");
                // If cards of both owners qualify, the list holds two entries and win() records a
                // draw (3).
                if(!winnerList.contains(targetData.takeOwner())) winnerList.add(targetData.takeOwner());
            }

        }
        // Explicit winners take priority; otherwise win() judges by life, and the field is packed
        // only while the battle is still undecided (-1).
        if(winnerList.size() > 0) {
            this.win(ConvertUtil.convertToArray(winnerList));
        } else {
            // Packing is skipped once the game is over, so the final board stays as it was when
            // the game ended.
            if(this.win() == -1) this.moveOnClean(player);
        }

    }

    /**
     * 配置位置補正<br>
     * ・フィールドの空きを詰める
     */
    private void moveOnClean(int player) {

        // 初期化
        int idxOppo = 0;
        // Owner 0 cards are packed from slot 0 and owner 1 cards from slot 5. A card whose
        // position differs from its running index must move. Taking positions in ascending order,
        // owner 0 cards at 0, 2 and 3 give index 0 (stays), 1 (2 moves) and 2 (3 moves).
        int idxMine = 5;
        // All existing cards are scanned, and the owner decides which running index a card is
        // compared against.
        List<Integer> list = this.calcManager.getExistLoopTarget(player, -1);
        List<Integer> needList = new ArrayList<>();

        // 対象ループ格納
        for(int position : list) {

            // オーナーが相手の場合
            if(this.manager.getFieldData()[position].takeOwner() == 0) {

                // 詰めた位置と異なる場合、移動対象
                if(position != idxOppo) needList.add(position);

                // カウントアップ
                idxOppo++;

            } else {

                // 詰めた位置と異なる場合、移動対象
                if(position != idxMine) needList.add(position);

                // カウントアップ
                idxMine++;

            }

        }

        // カードデータ移動
        List<BattleCardData> dataList = new ArrayList<>();
        // Moving cards are cloned before removal because removeField replaces their slots with
        // empty BattleCardData.
        for(int position : needList) dataList.add(this.manager.getFieldData()[position].clone());
        this.removeField(needList);
        for(BattleCardData data : dataList) {
            // After removal, the cards left on each side already sit packed from the side's base
            // slot, so their count is the next free slot. In the example, one owner 0 card
            // remains, so the card from 2 goes to 1 and the card from 3 then goes to 2.
            int position = this.calcManager.getExistLoopTarget(player, 0).size();
            if(data.takeOwner() == 1) position = this.calcManager.getExistLoopTarget(player, 1).size() + 5;
            // Placed with ability false and system true, so no placement traps open during
            // packing, though an active 171 or 172 latch still applies.
            this.addField(position, data, false, true);
        }

    }

    /**
     * ターン開始時の一連の判定・処理<br>
     * ・行動アクションのクリア<br>
     * ・継続効果<br>
     * ・カード状態の更新
     */
    public void checkOnStart(int player, int oldHandSize) {
        // Start-of-turn abilities run first, then the turn player's cards are reset and continuing
        // statuses apply, and cleanUp last removes any card those effects killed.
        List<Integer> list;

        // 能力発動
        this.abilityManager.execOnStart(player, oldHandSize);

        // 行動状態初期化・継続効果
        list = this.calcManager.getExistLoopTarget(player, player);
        // Only the turn player's own cards are reset: action state and both per-turn ability-use
        // counters go back to 0.
        for (int i = 0; i < list.size(); i++) {
            int target = list.get(i);
            BattleCardData t = this.manager.getFieldData()[target];
            String cardNm = t.getCardDataField().takeName();
            t.setStatusAct(0);
            t.setUseAbility01(0);
            t.setUseAbility02(0);
            // Blessing 42 adds 2 defence and blessing 43 adds 1 attack each turn start; these
            // calls pass no actor (-1).
            if(t.getStatusBless() == 42) {
                this.manager.addLog(cardNm + "：" + TCGUtil.getStatusName(this.activity, 42));
                this.addDef(-1, target, 2, false, false);
            }
            if(t.getStatusBless() == 43) {
                this.manager.addLog(cardNm + "：" + TCGUtil.getStatusName(this.activity, 43));
                this.addAtk(-1, target, 1, false);
            }
            // Ailment 21 removes 2 defence and ailment 24 removes 1 attack each turn. A card at
            // defence 2 drops to 0 and is then broken by the cleanUp below.
            if(t.getStatusIll() == 21) {
                this.manager.addLog(cardNm + "：" + TCGUtil.getStatusName(this.activity, 21));
                this.addDef(-1, target, -2, false, false);
            }
            if(t.getStatusIll() == 24) {
                this.manager.addLog(cardNm + "：" + TCGUtil.getStatusName(this.activity, 24));
                this.addAtk(-1, target, -1, false);
            }
        }

        // カード状態更新
        this.cleanUp(player);

    }

    /**
     * ターン終了時の一連の判定・処理<br>
     * ・終了時能力<br>
     * ・罠発動<br>
     */
    public void checkOnEnd(int player) {

        // 能力発動
        this.abilityManager.execOnEnd(player);

        // 罠発動判定
        int opponent = BattleUtil.getOpponent(player);
        // Trap 181 belongs to the turn player's opponent and fires at the end of the turn player's
        // turn, unless isDeamon() is true.
        if(!this.manager.isDeamon()
                && this.calcManager.isExistTrap(opponent, 181)) {
            CardData trap = this.manager.getTrapData()[opponent].getCardDataField();
            // The trap power comes from whichever ability slot holds 181: slot 1 unless its id
            // differs, otherwise slot 2. It is read before openTrap because opening with removal
            // empties the trap slot.
            int pow = trap.getAbilityPow01();
            if(trap.getAbilityId01() != 181) pow = trap.getAbilityPow02();
            this.openTrap(opponent, 181, true);
            // Ability 233 anywhere on the field (-1 as owner) cancels the mana change; otherwise
            // the turn player loses the trap power in current mana.
            if(this.calcManager.isExistAbilityOnField(-1, 233)) {
                this.manager.addLog("『ガチムチガード』：罠によるマナ増減を無効");
            } else {
                this.addManaNow(player, pow * -1, true);
            }
        }

        List<Integer> list = this.calcManager.getExistLoopTarget(player, player);
        for(int i = 0; i < list.size(); i++) {
            int target = list.get(i);
            BattleCardData t = this.manager.getFieldData()[target];
        }

        // フィールドカード状態解除
        this.cleanUp(player);

    }

    /**
     * バトル決着判定<br>
     * ・ライフによる勝敗判定、または指定勝者による決着<br>
     * ・決着時のログ出力、結果送信、終了表示
     */
    public int win(int... winner) {

        // システムデータ取得
        BattleSystemData systemData = this.manager.getSystemData();

        // 既に終了済みの場合、ゲーム状態確認のみ
        int winResult;
        // Results are 1 when player 0 wins, 2 when player 1 wins, 3 for a draw and -1 while
        // undecided. Once a result is stored, later calls return it without logging or sending
        // again.
        if(systemData.getWinner() != -1) {

            // 決着情報取得
            winResult = systemData.getWinner();

        } else {

            // ライフによる判定
            if(winner.length == 0) {
                // With no explicit winner, life decides: both at 0 or less is a draw, and
                // otherwise the player with life left wins.
                int lifeOppo = this.manager.getPlayerData()[0].getLife();
                int lifeMine = this.manager.getPlayerData()[1].getLife();
                // 引分け判定
                if(lifeOppo <= 0 && lifeMine <= 0) systemData.setWinner(3);
                    // 自分の勝利判定
                else if(lifeOppo <= 0) systemData.setWinner(2);
                    // 相手の勝利判定
                else if (lifeMine <= 0) systemData.setWinner(1);
                else systemData.setWinner(-1);
            } else {
                // One explicit winner maps player 0 to code 1 and player 1 to code 2. Two or more
                // winners are always recorded as a draw.
                if(winner.length == 1) {
                    if(winner[0] == 0)
                        systemData.setWinner(1);
                    else if(winner[0] == 1)
                        systemData.setWinner(2);
                } else {
                    systemData.setWinner(3);
                }
            }

            // 決着情報取得
            winResult = systemData.getWinner();

            // 終了判定
            if(winResult != -1) {

                // ログ出力
                this.manager.updLockState(999);
                // The lock state is updated first, and then the log names the winning player or
                // records a draw.
                switch(winResult) {
                    case 1:
                        this.manager.addLog(this.manager.getPlayerData()[0].getName() + "の勝利！！！");
                        break;
                    case 2:
                        this.manager.addLog(this.manager.getPlayerData()[1].getName() + "の勝利！！！");
                        break;
                    case 3:
                        this.manager.addLog("--引き分け--");
                        break;
                }

                // ネット通信の場合、結果送信
                if(systemData.isInternet()) {

                    // 送信完了待ち
                    while(systemData.isKeepAlive() && this.manager.getActionSendList() != null && this.manager.getActionSendList().size() > 0) {
                        // Polls every 100 ms until the pending action send list is empty or the
                        // connection stops being kept alive, so the result goes out after queued
                        // actions.
                        CommonUtil.sleep(100L);
                    }

                    // 送信データセット
                    ObjMessage snd = new ObjMessage();
                    snd.setWhat(31);
                    // Friend lobby battles send type -1; other battles send the result converted
                    // by BattleUtil from the stored code.
                    if(systemData.isFriendLobby()) {
                        snd.setType(-1);
                    } else {
                        snd.setType(BattleUtil.getBattleResult(winResult));
                    }
                    // arg1 carries player 1's id and arg2 player 0's id, with the battle id as
                    // text in option1.
                    snd.setArg1(this.manager.getPlayerData()[1].getId());
                    snd.setArg2(this.manager.getPlayerData()[0].getId());
                    snd.setOption1(systemData.getBattleId() + "");
                    activity.getJc().sendObj(snd, 59692, ObjMessage.class);
                }

                // 終了UI表示
                this.handleManager.invokeWin();

            }
        }
        // Returns the stored or newly decided result, so callers compare it with -1 to see whether
        // play continues.
        return winResult;
    }

    /**
     * デッキが空の場合、墓地をデッキに戻して再設定する
     */
    public boolean resetDeck(int player)  {

        // 初期化
        int opponent = BattleUtil.getOpponent(player);
        // Rebuilds an empty deck by moving the whole grave back, shuffling, and then charging the
        // player 2 life. It returns true only when a rebuild happened; a deck that still holds
        // cards is left alone.
        BattlePlayerData p = this.manager.getPlayerData()[player];
        boolean result;
        int viewId;

        // デッキのカードが0枚の場合デッキ再生成
        if(p.takeDeckSize() <= 0) {

            // 再生成
            this.manager.addLog(p.getName() + "：デッキを再設定（ルールにより2のダメージを受ける）");
            while(p.takeGraveSize() > 0) this.backToDeckFromGrave(player, 0, true, false);
            // Each pass takes grave index 0 and appends it to the deck bottom without logging,
            // until the grave is empty; the shuffle then sets the real order.
            p.shuffleDeck(this.manager.getCalcManager());

            // 墓地⇒デッキ移動演出
            viewId = this.manager.getViewManager().getViewIdOfGrave(player);
            // Effects run on the grave view, the deck view and the grave view again, with a deck
            // redraw in between.
            this.handleManager.invokeEffect(7, viewId, 300L);
            this.handleManager.invokeDraw(4);
            viewId = this.manager.getViewManager().getViewIdOfDeck(player);
            this.handleManager.invokeEffect(5, viewId, 300L);
            viewId = this.manager.getViewManager().getViewIdOfGrave(player);
            this.handleManager.invokeEffect(4, viewId, 0L);

            // ダメージ
            this.giveDamage(player, player, player, true, 2, true);

            // 待ち伏せ
            for(int target : this.calcManager.getExistLoopTarget(player, opponent)) {
                // Each card that has ability 199 with power above 0 deals that power to the
                // rebuilding player, with the opponent as commander and the card as actor.
                BattleCardData targetData = this.manager.getFieldData()[target];
                String targetName = targetData.getCardDataField().takeName();
                int pow = this.calcManager.getAbilityPowerOnCard(targetData, 199);
                if(pow > 0) {
                    this.manager.addLog(targetName + "の『待ち伏せ』");
                    this.giveDamage(opponent, target, player, true, pow, true);
                }
            }

            // 終了
            result = true;
        } else {
            // A deck that still holds cards, even one, is not rebuilt.
            result = false;
        }
        return result;
    }

    /**
     * デッキからのドロー関連の能力発動
     * @param player 発動プレイヤー
     * @param num 引く枚数
     * @param ability 能力発動許可
     * @return 引いた枚数
     */
    public int drawFromDeck(int player, int num, boolean ability) {

        // 初期化
        int count = 0;
        // Draws num cards from the top (index 0). It rebuilds the deck before each draw, so a deck
        // running out mid-draw is refilled from the grave.
        BattlePlayerData p = this.manager.getPlayerData()[player];

        // デッキドロー
        for (int i = 0; i < num; i++) {

            // リセット判定
            this.resetDeck(player);

            // カード移動
            if(this.moveCardDeckToHand(player, 0)) count++;
        }

        // 引いた枚数が1枚以上の場合
        if(count > 0) {

            // 能力発動
            if(ability) {
                // With at least one card drawn and ability on, each own card with ability 125
                // gives life equal to the number drawn. Drawing 3 with a hand of 5 draws only 2,
                // so each such card adds 2 life.
                List<Integer> targetList = this.calcManager.getExistLoopTarget(player, player);
                for(int target : targetList) {

                    // データ取得
                    BattleCardData targetData = this.manager.getFieldData()[target];
                    String targetName = targetData.getCardDataField().takeName();

                    // 積み立て
                    if(this.calcManager.isExistAbilityOnCard(targetData, 125)) {
                        this.manager.addLog(targetName + "の『積み立て』");
                        // The draw-count record grows only when ability is true, so system draws
                        // do not count toward it.
                        this.addLife(player, count, true, false, false);
                    }
                }

                // ドロー数カウント
                p.setrDrawCount(p.getrDrawCount() + count);
            }

        }

        // 終了
        return count;
    }

    /**
     * Moves the deck card at index to the end of the hand, returning false when the hand already
     * holds 7 or more. The card id is read before removeDeck because removal shifts later deck
     * entries.
     */
    public boolean moveCardDeckToHand(int player, int index) {

        // プレイヤーデータ取得
        BattlePlayerData p = this.manager.getPlayerData()[player];
        boolean result;

        // 手札が7枚の場合処理なし
        if(p.takeHandSize() >= 7) {
            // A full hand leaves the deck untouched, but drawFromDeck has already called resetDeck
            // for that pass, so a rebuild can still occur.
            result = false;
        } else {

            // 代入
            int cardId = p.takeDeck(index);

            // 削除・追加
            this.removeDeck(player, index);
            // Deck removal runs before the hand add, so the deck and hand redraws reflect the
            // final counts.
            this.addHand(player, cardId);

            result = true;
        }
        return result;

    }

    /**
     * デッキ破棄処理<br>
     * ・複数回時の実施<br>
     * ・デッキが0枚時のリセット確認<br>
     * ・破棄枚数増加能力の発動<br>
     * ・墓地のデータ更新
     */
    public int disposeDeck(int player, int num, boolean ability)  {

        // 初期化
        int count = 0;
        // Mills num cards from the deck top into the grave and returns how many were moved.
        int opponent = BattleUtil.getOpponent(player);
        BattlePlayerData p = this.manager.getPlayerData()[player];

        // 取り籠め加算
        int abilityPow = this.calcManager.getAbilityPowerOnField(opponent, 213);
        // Ability 213 on the opponent's side adds its power to the count when ability is true;
        // milling 2 with power 1 moves 3 cards.
        if(ability && abilityPow > 0) {
            this.manager.addLog("『取り籠め』発動：枚数が" + abilityPow + "増加");
            num = num + abilityPow;
        }

        // デッキ破棄
        for (int i = 0; i < num; i++) {

            // リセット判定
            this.resetDeck(player);

            // 墓地へ移動
            int cardId = p.takeDeck(0);
            // The deck is rebuilt from the grave before each card if it is empty, and count rises
            // on every pass, so the result always equals the final num.
            this.removeDeck(player, 0);
            this.addGrave(player, cardId);
            count++;

        }

        // 終了
        return count;
    }

    /**
     * Discards num hand cards to the grave, from a fixed index or at random when index is
     * negative. The guard needs index + num no larger than the hand size; with index -1, num 3 and
     * 3 cards, 2 ≤ 3 passes.
     */
    public int disposeHand(int player, int index, int num, boolean ability) {

        // 初期化
        int count = 0;
        BattleSystemData systemData = this.manager.getSystemData();
        BattlePlayerData p = this.manager.getPlayerData()[player];
        int opponent = BattleUtil.getOpponent(player);

        // 手札破棄
        if(index + num <= p.takeHandSize() && (index >= 0 || num > 0)) {

            // The loop also stops if the hand empties. With a fixed index the same slot is taken
            // on every pass.
            for (int i = 0; i < num && p.takeHandSize() > 0; i++) {

                // ランダム箇所対応
                int target = index;
                // A random target is drawn for each card from the current hand size through the
                // system data's generator.
                if(index < 0) target = systemData.nextInt(this.manager, p.takeHandSize());

                // 墓地へ移動
                int cardId = p.takeHand(target);
                this.removeHand(player, target);
                this.addGrave(player, cardId);
                count++;

            }

            // 能力発動
            if(count > 0 && ability) {

                // Each card with ability 124 deals damage equal to the number discarded to the
                // discarding player, once per such card.
                List<Integer> targetList = this.calcManager.getExistLoopTarget(player, opponent);
                for(int target : targetList) {

                    // データ取得
                    BattleCardData targetData = this.manager.getFieldData()[target];
                    String targetName = targetData.getCardDataField().takeName();

                    // 追い討ち
                    if(this.calcManager.isExistAbilityOnCard(targetData, 124)) {
                        this.manager.addLog(targetName + "の『追い討ち』");
                        // The card's owner is the commander, so the damage counts toward that
                        // player's max-damage record.
                        this.giveDamage(opponent, target, player, true, count, true);
                    }
                }
            }

        } else {
            count = 0;
        }

        // 終了
        return count;
    }

    /**
     * 手札⇒デッキ移動
     * @param player 対象プレイヤー
     * @param target 対象手札データ位置
     * @return 移動成功フラグ
     */
    public boolean backToDeckFromHand(int player, int target, boolean toBottom) {

        // プレイヤーデータ取得
        BattlePlayerData p = this.manager.getPlayerData()[player];
        // Moves one hand card to the deck top (index 0, where draws take from) or to the bottom;
        // an index outside the hand returns false.
        boolean result;

        // 対象範囲チェック
        if(target < 0 || target >= p.takeHandSize()) {
            result = false;
        } else {

            // 代入
            int cardId = p.takeHand(target);
            int index = 0;
            // The bottom index equals the current deck size, which appends after the last card.
            if(toBottom) index = p.takeDeckSize();

            // 削除・追加
            this.removeHand(player, target);
            this.addDeck(player, index, cardId);
            result = true;
        }
        return result;
    }

    /**
     * カード墓地送り
     * @param commander 指揮プレイヤー
     * @param targetList 対象フィールド位置リスト
     * @param broken 破壊フラグ
     * @return 墓地送り成功フラグ
     */
    public boolean die(int commander, List<Integer> targetList, boolean broken) {

        // コピー用リスト
        List<BattleCardData> targetCopyList = new ArrayList<>();

        // 対象ループ
        List<Integer> targetExceptList = new ArrayList<>();
        // First pass clones each target, tries each protection in order, and sorts cards into
        // saved (targetExceptList) or leaving (targetCopyList). Positions outside 0 to 12 and
        // empty slots are skipped.
        for(int target : targetList) {

            // 対象位置確認（0-12までの範囲）
            if(target < 0 || target > 12) continue;

            // コピーカード設置
            BattleCardData t = this.manager.getFieldData()[target].clone();
            String targetName = t.getCardDataField().takeName();

            // 存在確認
            if (!t.exist()) continue;

            // Protections apply only while defence is above 0 and broken is true. A card already
            // at defence 0 or less, or one sent to the grave without breaking, skips them.
            if(t.takeDef() > 0) {

                // 加護（破壊回避）適用確認
                if(broken && t.getStatusBless() == 41) {
                    this.manager.addLog(targetName + "：" + TCGUtil.getStatusName(this.activity, 41) + "--> 破壊無効");
                    // Each protection adds the position to the saved list and continues, so only
                    // the first matching protection applies.
                    targetExceptList.add(target);
                    continue;
                }

                // 能力：プロテクト
                if(broken && this.calcManager.isExistAbilityOnCard(t, 115)) {
                    this.manager.addLog(targetName + "の『プロテクト』--> 破壊無効");
                    targetExceptList.add(target);
                    continue;
                }

                // 侍従【鎧】
                if(broken && this.calcManager.isExistAbilityOnCard(t, 196) && this.calcManager.getExistLoopTargetWithCost(commander, t.takeOwner(), 6, 7).size() > 0) {
                    // Ability 196 saves the card when getExistLoopTargetWithCost, given the
                    // commander, the card's owner, 6 and 7, returns at least one card.
                    this.manager.addLog(targetName + "の『侍従【鎧】』--> 破壊無効");
                    targetExceptList.add(target);
                    continue;
                }

                // 能力：庇護
                if(broken && this.calcManager.isExistAbilityOnField(t.takeOwner(), 116, target)) {
                    // Abilities 116 and 195 are looked up on the owner's field with the target
                    // position as the third argument, and 195 also needs the target's cost to be 6
                    // or more.
                    this.manager.addLog("『庇護』発動 --> 破壊無効");
                    targetExceptList.add(target);
                    continue;
                }

                // 侍従【盾】
                if(broken && t.getCardDataField().getCost() >= 6 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 195, target)) {
                    this.manager.addLog("『侍従【盾】』発動 --> 破壊無効");
                    targetExceptList.add(target);
                    continue;
                }

                // 能力：屈強
                if(broken && this.calcManager.isExistAbilityOnCard(t, 111)) {
                    // Ability 111 saves the card only while its field defence is at least its
                    // original defence. It sets the live slot's defence to 1, not the clone's.
                    int defOrigin = t.getCardDataOrigin().getDef();
                    int defCurrent = t.getCardDataField().getDef();
                    if(defCurrent >= defOrigin) {
                        this.manager.addLog(targetName + "の『屈強』--> 体力を1にして破壊無効");
                        this.manager.getFieldData()[target].getCardDataField().setDef(1);
                        targetExceptList.add(target);
                        continue;
                    }
                }

                // 能力：縮退
                if(broken && this.calcManager.isExistAbilityOnCard(t, 112) && t.takeAtk() > 0) {
                    // Ability 112 needs attack above 0 and spends it: attack becomes 0 on the live
                    // slot, so a second break is not stopped this way.
                    this.manager.addLog(targetName + "の『縮退』--> 攻撃力を0にして破壊無効");
                    this.manager.getFieldData()[target].getCardDataField().setAtk(0);
                    targetExceptList.add(target);
                    continue;
                }

                // 堅牢化
                if(broken && t.getCardDataField().getCost() >= 5 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 185)) {
                    // Field ability 185 gives cost-5-or-more cards the same one-time save as 111,
                    // keeping defence 1 while field defence is at least original defence.
                    int defOrigin = t.getCardDataOrigin().getDef();
                    int defCurrent = t.getCardDataField().getDef();
                    if(defCurrent >= defOrigin) {
                        this.manager.addLog("『堅牢化』--> 体力を1にして破壊無効");
                        this.manager.getFieldData()[target].getCardDataField().setDef(1);
                        targetExceptList.add(target);
                        continue;
                    }
                }

                // 柔靭化
                if(broken && t.getCardDataField().getCost() >= 5 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 186) && t.takeAtk() > 0) {
                    // Field ability 186 gives cost-5-or-more cards the save of 112, trading all
                    // attack for survival.
                    this.manager.addLog("『柔靭化』--> 攻撃力を0にして破壊無効");
                    this.manager.getFieldData()[target].getCardDataField().setAtk(0);
                    targetExceptList.add(target);
                    continue;
                }
            }

            // 対象リストに該当カードを追加
            targetCopyList.add(t);

            // ログ出力
            if(broken) {
                // Broken cards are logged, and the opponent of the owner gets credit in the
                // break-count record.
                this.manager.addLog(t.getCardDataField().takeName() + "を破壊");

                // 状態異常によるライフ減少チェック
                if(t.getStatusIll() == 25) {
                    CardData cardData = t.getCardDataField();
                    this.manager.addLog(cardData.getName() + "：" + TCGUtil.getStatusName(this.activity, 25));
                    // A broken card with ailment 25 costs its owner life equal to the card's cost;
                    // a cost 4 card removes 4 life.
                    this.addLife(t.takeOwner(), cardData.getCost() * -1, false, true, true);
                }

                // 破壊数カウント
                int oppo = BattleUtil.getOpponent(t.takeOwner());
                BattlePlayerData c = this.manager.getPlayerData()[oppo];
                c.setrBreakCount(c.getrBreakCount() + 1);
            } else {
                this.manager.addLog(t.getCardDataField().takeName() + "を墓地へ送る");
            }
        }

        // 対象データ墓地送り
        this.removeField(CommonUtil.getExceptList(targetList, targetExceptList));
        // Only unsaved positions are cleared. Each leaving card then goes to its owner's grave
        // under its original id, except those marked no-entity, which are only logged as
        // vanishing.
        for(BattleCardData t : targetCopyList) {

            // 消滅チェック
            if(t.isNoEntity()) {
                this.manager.addLog(t.getCardDataField().takeName() + "は消滅");
                continue;
            }

            // 墓地データ追加
            this.addGrave(t.takeOwner(), t.getCardDataOrigin().getId());
        }

        // 除外時能力発動
        for(BattleCardData t : targetCopyList) {
            // Remove triggers run card by card, stopping as soon as a result exists, so no trigger
            // runs after the battle ends.
            if(this.win() != -1) break;
            BattleAbilityManager abilityManager = this.manager.getAbilityManager();
            abilityManager.execOnRemove(t, true, broken);
        }

        // 結果返却
        return targetCopyList.size() != 0;
    }

    /**
     * 罠⇒墓地送り
     * @param commander 指揮プレイヤー
     * @param targetList 対象罠位置リスト
     * @param broken 破壊フラグ
     * @return 墓地送り成功フラグ
     */
    public boolean breakTrap(int commander, List<Integer> targetList, boolean broken) {

        // コピー用リスト
        List<BattleCardData> targetCopyList = new ArrayList<>();

        // 対象ループ
        for(int target : targetList) {

            // 対象位置確認（0-1の範囲）
            if(target < 0 || 1 < target) continue;

            // コピーカード設置
            BattleCardData t = this.manager.getTrapData()[target].clone();

            // 存在確認
            if(!t.exist()) continue;

            // 対象リストに該当カードを追加
            targetCopyList.add(t);

            // ログ出力
            if(broken) this.manager.addLog("罠を破壊");
            else this.manager.addLog("罠を墓地へ送る");

            // 相手に破壊された場合の反撃罠
            if(!this.manager.isDeamon() && broken && commander != t.takeOwner() && this.calcManager.isExistAbilityOnCard(t, 176)) {
                // Trap 176 counterattacks when the trap is broken by someone other than its owner.
                // It opens without removal because this method removes it anyway, and it deals its
                // power as player damage to the commander.
                this.openTrap(t.takeOwner(), 176, false);
                CardData trap = t.getCardDataField();
                // Power comes from the ability slot that holds 176, the first slot unless its id
                // differs.
                int pow = trap.getAbilityPow01();
                if(trap.getAbilityId01() != 176) pow = trap.getAbilityPow02();
                this.giveDamage(t.takeOwner(), -1, commander, true, pow, true);
            }
        }

        // 対象データ墓地送り
        this.removeTrap(targetList);
        // Removed traps go to their owner's grave by original id. Trap slots carry no no-entity
        // check.
        for(BattleCardData t : targetCopyList) {
            this.addGrave(t.takeOwner(), t.getCardDataOrigin().getId());
        }

        // 除外時能力発動
        for(BattleCardData t : targetCopyList) {
            // Trap remove triggers get "moved by effect" and the broken flag, and stop once the
            // battle is decided.
            if(this.win() != -1) break;
            BattleAbilityManager abilityManager = this.manager.getAbilityManager();
            abilityManager.execOnRemoveTrap(t, true, broken);
        }

        // 結果返却
        return targetCopyList.size() != 0;
    }

    /**
     * フィールド⇒手札移動
     * @param targetList 対象フィールド位置リスト
     * @return 移動成功フラグ
     */
    public boolean backToHandFromField(List<Integer> targetList) {

        // コピー用リスト
        List<BattleCardData> targetCopyList = new ArrayList<>();

        // 対象ループ
        for(int target : targetList) {

            // 対象位置確認（0-12の範囲）
            if(target < 0 || target > 12) continue;

            // コピーカード設置
            BattleCardData t = this.manager.getFieldData()[target].clone();

            // 存在確認
            if(!t.exist()) continue;

            // 対象リストに該当カードを追加
            targetCopyList.add(t);
        }

        // フィールドから除外して手札へ
        this.removeField(targetList);
        // Returned cards go to the owner's hand, or to the grave when the hand already has 7.
        // No-entity cards simply vanish.
        for(BattleCardData t : targetCopyList) {

            // プレイヤーデータ取得
            BattlePlayerData p = this.manager.getPlayerData()[t.takeOwner()];

            // 消滅チェック
            if(t.isNoEntity()) {
                this.manager.addLog(t.getCardDataField().takeName() + "は消滅");
                continue;
            }

            // 手札上限の場合は墓地へ
            if(p.takeHandSize() >= 7) {
                // A full hand sends the card to the grave instead, and the log says grave, not
                // hand.
                this.addGrave(t.takeOwner(), t.getCardDataOrigin().getId());
                this.manager.addLog(t.getCardDataField().takeName() + "を墓地へ送る");
            } else {
                this.addHand(t.takeOwner(), t.getCardDataOrigin().getId());
                this.manager.addLog(t.getCardDataField().takeName() + "を手札に戻す");
            }
        }

        // 除外時能力発動
        for(BattleCardData t : targetCopyList) {
            // Remove triggers run with both flags false: the card was neither destroyed nor moved
            // by breaking.
            if(this.win() != -1) break;
            BattleAbilityManager abilityManager = this.manager.getAbilityManager();
            abilityManager.execOnRemove(t, false, false);
        }

        // 結果返却
        return targetCopyList.size() != 0;
    }

    /**
     * 罠⇒手札移動
     * @param targetList 対象罠位置リスト
     * @return 移動成功フラグ
     */
    public boolean backTrapToHand(List<Integer> targetList) {

        // コピー用リスト
        List<BattleCardData> targetCopyList = new ArrayList<>();

        // 対象ループ
        for(int target : targetList) {

            // 対象位置確認（0-1の範囲）
            if(target < 0 || 1 < target) continue;

            // コピーカード設置
            BattleCardData t = this.manager.getTrapData()[target].clone();

            // 存在確認
            if(!t.exist()) continue;

            // 対象リストに該当カードを追加
            targetCopyList.add(t);
        }

        // 罠から除外して手札へ
        this.removeTrap(targetList);
        for(BattleCardData t : targetCopyList) {
            // The trap's player index is read from its position, which addTrap sets to the player,
            // and only that player's hand size is checked.
            int owner = t.getPosition();

            // プレイヤーデータ取得
            BattlePlayerData p = this.manager.getPlayerData()[owner];

            // 手札上限の場合は墓地へ
            if(p.takeHandSize() >= 7) {
                this.addGrave(t.takeOwner(), t.getCardDataOrigin().getId());
                this.manager.addLog("罠を墓地へ送る");
            } else {
                this.addHand(t.takeOwner(), t.getCardDataOrigin().getId());
                this.manager.addLog("罠を手札に戻す");
            }
        }

        // 除外時能力発動
        for(BattleCardData t : targetCopyList) {
            if(this.win() != -1) break;
            BattleAbilityManager abilityManager = this.manager.getAbilityManager();
            abilityManager.execOnRemoveTrap(t, false, false);
        }

        // 結果返却
        return targetCopyList.size() != 0;
    }

    /**
     * 対象フィールドカードをデッキに移動
     * @param targetList 対象フィールド位置リスト
     * @param toBottom デッキの底に置くか否か
     * @return 移動成功フラグ
     */
    public boolean backToDeckFromField(List<Integer> targetList, boolean toBottom) {

        // コピー用リスト
        List<BattleCardData> targetCopyList = new ArrayList<>();

        // 対象ループ
        for(int target : targetList) {

            // 対象位置確認（0-12の範囲）
            if(target < 0 || target > 12) continue;

            // コピーカード設置
            BattleCardData t = this.manager.getFieldData()[target].clone();

            // 存在確認
            if(!t.exist()) continue;

            // 対象リストに該当カードを追加
            targetCopyList.add(t);
        }

        // フィールドから除外してデッキへ
        this.removeField(targetList);
        // No-entity cards vanish and all others return to their owner's deck; cleanUp passes
        // toBottom true, so marked cards go under the deck.
        for(BattleCardData t : targetCopyList) {
            int owner = t.takeOwner();

            // プレイヤーデータ取得
            BattlePlayerData p = this.manager.getPlayerData()[owner];

            // 消滅チェック
            if(!t.isNoEntity()) {
                int index = 0;
                // Bottom placement uses the current deck size, read for each card, so several
                // cards stack in list order.
                if(toBottom) index = p.takeDeckSize();
                this.addDeck(owner, index, t.getCardDataOrigin().getId());
                this.manager.addLog(t.getCardDataField().takeName() + "をデッキに戻す");
            } else {
                this.manager.addLog(t.getCardDataField().takeName() + "は消滅");
            }
        }

        // 除外時能力発動
        for(BattleCardData t : targetCopyList) {
            // Triggers fire after every card has been placed, so a trigger sees the final deck
            // state.
            if(this.win() != -1) break;
            BattleAbilityManager abilityManager = this.manager.getAbilityManager();
            abilityManager.execOnRemove(t, false, false);
        }

        // 結果返却
        return targetCopyList.size() != 0;
    }

    /**
     * 罠をデッキに移動
     * @param targetList 対象罠位置リスト
     * @param toBottom デッキの底に置くか否か
     * @return 移動成功フラグ
     */
    public boolean backTrapToDeck(List<Integer> targetList, boolean toBottom) {

        // コピー用リスト
        List<BattleCardData> targetCopyList = new ArrayList<>();

        // 対象ループ
        for(int target : targetList) {

            // 対象位置確認（0-1の範囲）
            if(target < 0 || 1 < target) continue;

            // コピーカード設置
            BattleCardData t = this.manager.getTrapData()[target].clone();

            // 存在確認
            if(!t.exist()) continue;

            // 対象リストに該当カードを追加
            targetCopyList.add(t);
        }

        // 罠から除外してデッキへ
        this.removeTrap(targetList);
        for(BattleCardData t : targetCopyList) {
            // As with backTrapToHand, the position stored by addTrap stands for the owning player.
            int owner = t.getPosition();

            // プレイヤーデータ取得
            BattlePlayerData p = this.manager.getPlayerData()[owner];

            // デッキ位置決定
            int index = 0;
            if(toBottom) index = p.takeDeckSize();
            this.addDeck(owner, index, t.getCardDataOrigin().getId());
            this.manager.addLog("罠をデッキに戻す");
        }

        // 除外時能力発動
        for(BattleCardData t : targetCopyList) {
            if(this.win() != -1) break;
            BattleAbilityManager abilityManager = this.manager.getAbilityManager();
            abilityManager.execOnRemoveTrap(t, false, false);
        }

        // 結果返却
        return targetCopyList.size() != 0;
    }

    /**
     * 墓地⇒手札移動
     * @param player 対象プレイヤー
     * @param target 対象墓地データ位置
     * @return 移動成功フラグ
     */
    public boolean backToHandFromGrave(int player, int target) {

        // プレイヤーデータ取得
        boolean result = false;
        // Fails quietly and returns false when the index is outside the grave or the hand already
        // holds 7 cards.
        BattlePlayerData p = this.manager.getPlayerData()[player];

        // 対象範囲チェック
        if (target >= 0 && target < p.takeGraveSize() && p.takeHandSize() < 7) {

            // 代入
            int cardId = p.takeGrave(target);

            // 削除・追加
            this.removeGrave(player, target);
            // The card id is read before removeGrave, because removal can shift later entries.
            this.addHand(player, cardId);

            // ログ出力
            this.manager.addLog("墓地の" + TCGUtil.getCardData(this.activity, cardId).takeName() + "を手札に戻す");
            result = true;
        }
        return result;
    }

    /**
     * 墓地⇒デッキ移動
     * @param player 対象プレイヤー
     * @param target 対象墓地データ位置
     * @return 移動成功フラグ
     */
    public boolean backToDeckFromGrave(int player, int target, boolean toBottom) {
        // Delegates with logging enabled; resetDeck calls the four-argument form with log false to
        // avoid one line per card.
        return this.backToDeckFromGrave(player, target, toBottom, true);
    }

    /**
     * 墓地⇒デッキ移動
     * @param player 対象プレイヤー
     * @param target 対象墓地データ位置
     * @return 移動成功フラグ
     */
    public boolean backToDeckFromGrave(int player, int target, boolean toBottom, boolean log) {

        // プレイヤーデータ取得
        BattlePlayerData p = this.manager.getPlayerData()[player];
        boolean result;

        // 対象範囲チェック
        if (target >= 0 && target < p.takeGraveSize()) {

            // 代入
            int cardId = p.takeGrave(target);
            int index = 0;
            // Bottom means index equal to the deck size. Top is index 0, which is where the next
            // draw takes from.
            if(toBottom) index = p.takeDeckSize();

            // 削除・追加
            this.removeGrave(player, target);
            // Grave removal happens before the deck insert, so both redraws show the final counts.
            this.addDeck(player, index, cardId);

            // ログ出力
            if(log) this.manager.addLog("墓地の" + TCGUtil.getCardData(this.activity, cardId).takeName() + "をデッキに戻す");
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 位置を入れ替える
     * @param target1 フィールド位置１
     * @param target2 フィールド位置２
     */
    public void moveFieldPosition(int target1, int target2) {

        // カードデータ取得
        BattleCardData t1 = this.manager.getFieldData()[target1].clone();
        // Both slots are cloned first, because removeField replaces them with empty data before
        // the swapped re-add.
        BattleCardData t2 = this.manager.getFieldData()[target2].clone();

        // カード除外
        this.removeField(ConvertUtil.convertToList(new int[]{target1, target2}));

        // カード追加
        this.addField(target1, t2, false, true);
        // Swaps are placed with system true and ability false, so placement traps 171, 172 and 208
        // do not open, though active 171 or 172 latches still change attack or defence.
        this.addField(target2, t1, false, true);

    }

    /**
     * ダメージ
     *
     * @param actor 発動者・攻撃者
     * @param target 対象フィールド位置、またはtoPlayer時は対象プレイヤー位置
     * @param toPlayer プレイヤーへのダメージか否か
     */
    public boolean giveDamage(int commander, int actor, int target, boolean toPlayer, int value, boolean ability) {

        // 初期化
        boolean addLife;

        // 対象プレイヤーの場合
        if (toPlayer) {

            // 偉業
            if(commander >= 0) {
                // For player damage the commander's max-damage record is raised if this hit is
                // larger, then life drops through addLife with damage and effect on; the result is
                // true when life reaches 0 or less.
                BattlePlayerData p = this.manager.getPlayerData()[commander];
                if(value > p.getrMaxDamage()) p.setrMaxDamage(value);
            }

            // 対象プレイヤーライフ加算
            addLife = this.addLife(target, value * -1, ability, true, true);

        } else {

            // 対象データ取得
            BattleCardData t = this.manager.getFieldData()[target];
            String targetName = t.getCardDataField().takeName();

            // 存在確認
            if(!t.exist()) {
                // Damage to an empty slot does nothing and returns false.
                addLife = false;
            } else {

                // 侍従【鎧】
                if(this.calcManager.isExistAbilityOnCard(t, 196) && this.calcManager.getExistLoopTargetWithCost(commander, t.takeOwner(), 6, 7).size() > 0) {
                    // Abilities 196 and 195 cancel the whole hit, as in die, before any modifiers
                    // are counted.
                    this.manager.addLog(targetName + "の『侍従【鎧】』--> ダメージなし");
                    addLife = false;
                } else if(t.getCardDataField().getCost() >= 6 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 195, target)) {
                    // 侍従【盾】
                    this.manager.addLog("『侍従【盾】』発動 --> ダメージなし");
                    addLife = false;
                } else {

                    // 能力：魔法障壁
                    if(ability) {
                        // With ability on, ability 99 power lowers damage and ability 100 power
                        // raises it. A 3 damage hit with 99 at 2 and 100 at 1 becomes 2.
                        int abilityPow = this.calcManager.getAbilityPowerOnCard(t, 99);
                        if(abilityPow > 0) {
                            this.manager.addLog(targetName + "の『魔法障壁』--> DOWN：" + abilityPow);
                            value -= abilityPow;
                        }

                        // 能力：痛恨
                        abilityPow = this.calcManager.getAbilityPowerOnCard(t, 100);
                        if(abilityPow > 0) {
                            this.manager.addLog(targetName + "の『痛恨』--> UP：" + abilityPow);
                            value += abilityPow;
                        }
                    }

                    // ダメージが0以下の場合
                    if(value <= 0) {
                        // Damage reduced to 0 or below leaves the card untouched and returns
                        // false.
                        addLife = false;
                    } else {

                        // 対象プレイヤーのカードの総数取得
                        List<Integer> targetList = this.calcManager.getExistLoopTarget(commander, t.takeOwner());

                        // 能力：孤高
                        if(targetList.size() == 1 && this.calcManager.isExistAbilityOnCard(t, 154)) {
                            // Ability 154 cuts damage to 1 when the list for the card's owner
                            // holds exactly one card.
                            this.manager.addLog(targetName + "の『孤高』--> ダメージを1にする");
                            value = 1;
                        }

                        // 能力：復讐（ダメージ前に実行）
                        if(ability && this.calcManager.isExistAbilityOnCard(t, 101)) {
                            // Ability 101 sends the same damage to the opposing player first, with
                            // this card as actor, before the card itself is damaged.
                            this.manager.addLog(targetName + "の『復讐』");
                            int owner = t.takeOwner();
                            int opponent = BattleUtil.getOpponent(owner);
                            this.giveDamage(owner, target, opponent, true, value, true);
                        }

                        // 能力：転嫁
                        if(this.calcManager.isExistAbilityOnCard(t, 113)) {
                            // Ability 113 moves the damage to the owner's life instead. That
                            // addLife call has damage false, so trap 183 cannot turn it into
                            // healing, and the card keeps its defence.
                            this.manager.addLog(targetName + "の『転嫁』");
                            this.addLife(t.takeOwner(), value * -1, ability, false, false);
                            addLife = false;
                        } else {

                            // 能力：屈強
                            if(t.takeDef() <= value) {
                                // The save abilities are checked only when the hit would take
                                // defence to 0 or below. The order matches die: 111, then 112,
                                // then field 185 and 186.
                                if(this.calcManager.isExistAbilityOnCard(t, 111)) {
                                    int defOrigin = t.getCardDataOrigin().getDef();
                                    int defCurrent = t.getCardDataField().getDef();
                                    if(defCurrent >= defOrigin) {
                                        this.manager.addLog(targetName + "の『屈強』--> 体力を1にして破壊無効");
                                        this.manager.getFieldData()[target].getCardDataField().setDef(1);
                                        // Returning early skips the defence change and the ailment
                                        // 22 cure, and the card survives at defence 1 or attack 0.
                                        return false;
                                    }
                                }

                                // 能力：縮退
                                if(this.calcManager.isExistAbilityOnCard(t, 112) && t.takeAtk() > 0) {
                                    this.manager.addLog(targetName + "の『縮退』--> 攻撃力を0にして破壊無効");
                                    this.manager.getFieldData()[target].getCardDataField().setAtk(0);
                                    return false;
                                }

                                // 堅牢化
                                if(t.getCardDataField().getCost() >= 5 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 185)) {
                                    // Field ability 185 needs cost 5 or more and undamaged
                                    // defence, and it leaves the card at defence 1.
                                    int defOrigin = t.getCardDataOrigin().getDef();
                                    int defCurrent = t.getCardDataField().getDef();
                                    if(defCurrent >= defOrigin) {
                                        this.manager.addLog("『堅牢化』--> 体力を1にして破壊無効");
                                        this.manager.getFieldData()[target].getCardDataField().setDef(1);
                                        return false;
                                    }
                                }

                                // 柔靭化
                                if(t.getCardDataField().getCost() >= 5 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 186) && t.takeAtk() > 0) {
                                    this.manager.addLog("『柔靭化』--> 攻撃力を0にして破壊無効");
                                    this.manager.getFieldData()[target].getCardDataField().setAtk(0);
                                    return false;
                                }

                            }

                            // 対象体力減少
                            addLife = this.addDef(actor, target, value * -1, ability, true);
                            // 状態異常22はダメージで解除
                            if(t.getStatusIll() == 22) {
                                // t refers to the live slot, so ailment 22 is read after damage
                                // and cleared; damage of 0 or less never reaches this point.
                                this.addIll(-1, target, 0, false);
                            }

                        }
                    }
                }
            }
        }
        // True only when the card's defence or the player's life reached 0 or less from this hit.
        return addLife;
    }

    /**
     * 罠発動
     *
     * @param player 発動プレイヤー位置
     * @param abilityId 発動能力ID
     * @param removeTrap 罠解除
     */
    public void openTrap(int player, int abilityId, boolean removeTrap) {

        // 演出データ取得
        BattleCardData data = this.manager.getTrapData()[player];
        // Reads the trap data before any removal, since breakTrap at the end replaces the slot
        // with empty data.
        CardData card = data.getCardDataField();
        String actorName = card.takeName();
        BattlePlayerData p = this.manager.getPlayerData()[player];
        int opponent = BattleUtil.getOpponent(player);
        AbilityData abilityData = TCGUtil.getAbilityMap(activity).get(abilityId);

        // 画像名・タイトル・ログ整形
        String imgNmLeft;
        String imgNmRight;
        // The trap image goes on the left for player 1's trap and on the right for player 0's,
        // with "blank" on the other side.
        if(opponent == 0) {
            imgNmLeft = card.getImg();
            imgNmRight = "blank";
        } else {
            imgNmLeft = "blank";
            imgNmRight = card.getImg();
        }
        String title = this.activity.getString(R.string.title_activity_battle_cut_in_trap);
        String description = actorName + "の『" + abilityData.getName() + "』";

        // 設定更新
        p.setrActTrap(p.getrActTrap() + 1);

        // カード能力：翻弄
        List<Integer> targetList = this.calcManager.getExistLoopTarget(player, player);
        // Every card of the trap owner with ability 110 gains attack equal to its power each time
        // that owner opens a trap; the trap-use record rises by one first.
        for(int target : targetList) {
            BattleCardData cardData = this.manager.getFieldData()[target];
            int abilityPow = this.calcManager.getAbilityPowerOnCard(cardData, 110);
            if(abilityPow > 0) {
                this.manager.addLog(cardData.getCardDataField().takeName() + "の『翻弄』");
                this.addAtk(target, target, abilityPow, true);
            }
        }

        // 演出表示
        int layoutId = this.viewManager.getViewIdOfCutIn(opponent);
        // The cut-in view is looked up by the opponent's index and animated with the ability's
        // animation id, after the description is logged.
        ObjAnimation animation = this.viewManager.createImageAnimation(layoutId,  abilityData.getAnimationId());
        this.manager.addLog(description);
        ObjAnimation[] animations = {animation};
        // Removal uses the owner as commander with broken false, so the counter trap 176 in
        // breakTrap cannot fire on the trap's own opening.
        this.handleManager.invokeAnimation(animations, imgNmLeft, imgNmRight, title, description);

        // 発動後除外
        if (removeTrap) this.breakTrap(player, ConvertUtil.convertToList(new int[]{player}), false);
    }

    /**
     * 手札追加
     * @param player 対象プレイヤー
     * @param cardId 追加カードID
     */
    public void addHand(int player, int cardId) {
        BattlePlayerData p = this.manager.getPlayerData()[player];
        p.addHand(cardId);
        this.handleManager.invokeDraw(1);
        // The effect targets index size - 1, where the added card is taken to sit.
        int index = p.takeHandSize() - 1;
        int viewId = this.viewManager.getViewIdOfHand(player, index);
        this.handleManager.invokeEffect(5, viewId, 300L);
    }

    /**
     * 手札除外
     * @param player 対象プレイヤー
     * @param index 手札位置情報
     */
    public void removeHand(int player, int index) {
        BattlePlayerData p = this.manager.getPlayerData()[player];
        p.removeHand(index);
        this.handleManager.invokeDraw(1);
    }

    /**
     * デッキ追加
     * @param index 指定位置
     * @param cardId 追加カードID
     */
    public void addDeck(int player, int index, int cardId) {
        BattlePlayerData p = this.manager.getPlayerData()[player];
        // Index 0 is the top (next draw) and the deck size is the bottom.
        p.addDeck(cardId, index);
        this.handleManager.invokeDraw(4);
    }

    /**
     * デッキ除外
     * @param index 指定位置
     */
    public void removeDeck(int player, int index) {
        BattlePlayerData p = this.manager.getPlayerData()[player];
        p.removeDeck(index);
        this.handleManager.invokeDraw(4);
    }

    /**
     * 墓地追加
     * @param player 対象プレイヤー
     * @param cardId 追加カードID
     */
    public void addGrave(int player, int cardId) {
        BattlePlayerData p = this.manager.getPlayerData()[player];
        p.addGrave(cardId);
        // Every grave add also records the card as the latest grave entry, then redraws and plays
        // an effect on the grave view.
        p.addGraveLatest(cardId);
        this.handleManager.invokeDraw(4);
        int viewId = this.viewManager.getViewIdOfGrave(player);
        this.handleManager.invokeEffect(5, viewId, 300L);
    }

    /**
     * 墓地除外
     * @param index 指定位置
     */
    public void removeGrave(int player, int index) {
        BattlePlayerData p = this.manager.getPlayerData()[player];
        p.removeGrave(index);
        this.handleManager.invokeDraw(4);
    }

    /**
     * フィールド追加<br>
     * ・カードデータ配置<br>
     * ・配置演出起動<br>
     * ・罠発動
     */
    public void addField(int target, BattleCardData data, boolean ability, boolean system) {

        // カードデータ設置
        data.setPosition(target);
        int owner = data.takeOwner();
        int opponent = BattleUtil.getOpponent(owner);
        // The slot holds a clone, so later edits to the passed object do not reach the field; the
        // position is set on the passed object first so the clone carries it.
        this.manager.getFieldData()[target] = data.clone();
        this.handleManager.invokeDraw(5);

        // 配置演出起動
        if(data.exist()) {
            // The placement effect runs only for existing card data, which also lets moveOnClean
            // and swaps place empty cards without animation.
            View view = this.manager.getViewWrapper().findView(this.viewManager.getViewIdOfField(target)).findViewById(R.id.image_card);
            handleManager.invokeEffect(4, view, 300L);
        }

        // 罠171：配置カードの攻撃力を0にする
        if(!this.manager.isDeamon() && !system && ability && this.calcManager.isExistTrap(opponent, 171)) {
            // Trap 171 belongs to the placing owner's opponent and needs ability true and system
            // false; opening it also sets the latch for later placements.
            this.openTrap(opponent, 171, true);
            this.trapActiveKase[opponent] = true;
        }
        // The latch is checked even for system placements, so until cleanUp every card placed on
        // this side has its attack zeroed.
        if (this.trapActiveKase[opponent]) {
            // sub is minus the current attack: attack 4 gives -4, which leaves 0 unless ability
            // 107 blocks the decrease.
            int sub = 0 - data.takeAtk();
            this.addAtk(-1, target, sub, true);
            this.handleManager.invokeDraw(5);
        }
        // 罠172：配置カードの体力を1にする
        if(!this.manager.isDeamon() && !system && ability && this.calcManager.isExistTrap(opponent, 172)) {
            this.openTrap(opponent, 172, true);
            this.trapActiveIbara[opponent] = true;
        }
        if (this.trapActiveIbara[opponent]) {
            // sub moves defence to exactly 1: defence 4 gives -3, defence 0 gives +1. The call has
            // damage false, so a negative sub is skipped when defence is already 0 or less.
            int sub = 1 - data.takeDef();
            this.addDef(-1, target, sub, true, false);
            this.handleManager.invokeDraw(5);
        }

        // 罠208：コスト5以上の配置時、状態異常付与とマナ増加
        if(!this.manager.isDeamon() && !system && this.calcManager.isExistTrap(owner, 208) && data.getCardDataField().getCost() >= 5) {
            // Trap 208 is the owner's own and fires for cost 5 or more without needing the ability
            // flag. Power is read before opening removes the trap.
            CardData trap = this.manager.getTrapData()[owner].getCardDataField();
            int pow = trap.getAbilityPow01();
            if(trap.getAbilityId01() != 208) pow = trap.getAbilityPow02();
            this.openTrap(owner, 208, true);
            // The placed card gets ailment 24 and the owner gains the trap power in mana, unless
            // ability 233 on the field cancels the mana change.
            this.addIll(owner, target, 24, true);
            if(this.calcManager.isExistAbilityOnField(-1, 233)) {
                this.manager.addLog("『ガチムチガード』：罠によるマナ増減を無効");
            } else {
                this.addManaNow(owner, pow, true);
            }
        }

    }

    /**
     * フィールド除外
     * @param target 対象フィールド位置
     */
    public void removeField(int target) {

        // フィールド更新（空カードデータ再設定）
        boolean exist = this.manager.getFieldData()[target].exist();
        // Existence is read before clearing, so the vanish effect plays only for a slot that held
        // a card.
        this.manager.getFieldData()[target] = new BattleCardData();

        // 消滅演出起動／位置更新
        View view = null;
        // The type-7 effect runs first, then a field redraw, then a type-4 effect on the same view
        // with no duration.
        if(exist) {
            view = this.manager.getViewWrapper().findView(this.viewManager.getViewIdOfField(target)).findViewById(R.id.image_card);
            this.handleManager.invokeEffect(7, view, 300L);
        }
        this.handleManager.invokeDraw(5);

        // 表示補正起動
        if(view != null) this.handleManager.invokeEffect(4, view, 0L);

    }

    /**
     * フィールド除外
     * @param targetList 対象フィールド位置リスト
     */
    public void removeField(List<Integer> targetList) {

        // フィールド更新（空カードデータ再設定）
        ObjEffect[] effects = new ObjEffect[targetList.size()];
        // Unlike the single-slot form, every listed position is cleared and animated whether or
        // not it held a card.
        for(int i = 0; i < targetList.size(); i++) {
            int target = targetList.get(i);
            this.manager.getFieldData()[target] = new BattleCardData();
            View view = this.manager.getViewWrapper().findView(this.viewManager.getViewIdOfField(target)).findViewById(R.id.image_card);
            effects[i] = new ObjEffect();
            effects[i].setType(7);
            effects[i].setView(view);
            effects[i].setDuring(300L);
        }

        // 消滅演出起動／位置更新
        if(effects.length > 0) this.handleManager.invokeEffect(effects);
        this.handleManager.invokeDraw(5);

        // 表示補正起動
        ObjEffect[] cancelEffects = new ObjEffect[targetList.size()];
        // The follow-up effects reuse the views from the first pass, so both arrays match index by
        // index; an empty list sends no effects but still redraws.
        for(int i = 0; i < targetList.size(); i++) {
            cancelEffects[i] = new ObjEffect();
            cancelEffects[i].setType(4);
            cancelEffects[i].setView(effects[i].getView());
            cancelEffects[i].setDuring(0L);
        }
        if(cancelEffects.length > 0) this.handleManager.invokeEffect(cancelEffects);

    }

    /**
     * 罠設置<br>
     * ・カードデータ配置<br>
     * ・配置演出起動
     */
    public void addTrap(int player, BattleCardData data) {

        // カードデータ設置
        data.setPosition(player);
        // The trap slot index is the player, and position is set to it, which is why the
        // trap-to-hand and trap-to-deck paths read getPosition as the owner.
        this.manager.getTrapData()[player] = data.clone();
        this.handleManager.invokeDraw(5);

        // 配置演出起動
        View view = this.manager.getViewWrapper().findView(this.viewManager.getViewIdOfTrap(player)).findViewById(R.id.image_card);
        handleManager.invokeEffect(4, view, 300L);

    }

    /**
     * フィールド除外（罠）
     * @param player 対象プレイヤー
     */
    public void removeTrap(int player) {

        // フィールド更新（空カードデータ再設定）
        this.manager.getTrapData()[player] = new BattleCardData();

        // 消滅演出起動／位置更新
        View view = manager.getViewWrapper().findView(this.viewManager.getViewIdOfTrap(player)).findViewById(R.id.image_card);
        // The vanish effect always plays, even on an empty trap slot.
        this.handleManager.invokeEffect(7, view, 300L);
        handleManager.invokeDraw(5);

        // 表示補正起動
        this.handleManager.invokeEffect(4, view, 0L);

    }

    /**
     * フィールド除外（罠）
     * @param targetList 対象罠位置リスト
     */
    public void removeTrap(List<Integer> targetList) {

        // フィールド更新（空カードデータ再設定）
        ObjEffect[] effects = new ObjEffect[targetList.size()];
        // Same batched clearing as removeField(List), indexing trap slots by player.
        for(int i = 0; i < targetList.size(); i++) {
            int target = targetList.get(i);
            this.manager.getTrapData()[target] = new BattleCardData();
            View view = this.manager.getViewWrapper().findView(this.viewManager.getViewIdOfTrap(target)).findViewById(R.id.image_card);
            effects[i] = new ObjEffect();
            effects[i].setType(7);
            effects[i].setView(view);
            effects[i].setDuring(300L);
        }

        // 消滅演出起動／位置更新
        if(effects.length > 0) this.handleManager.invokeEffect(effects);
        this.handleManager.invokeDraw(5);

        // 表示補正起動
        ObjEffect[] cancelEffects = new ObjEffect[targetList.size()];
        for(int i = 0; i < targetList.size(); i++) {
            cancelEffects[i] = new ObjEffect();
            cancelEffects[i].setType(4);
            cancelEffects[i].setView(effects[i].getView());
            cancelEffects[i].setDuring(0L);
        }
        if(cancelEffects.length > 0) this.handleManager.invokeEffect(cancelEffects);

    }

    /**
     * ライフ加算<br>
     * ・プレイヤーのライフを書き換え<br>
     * ・各種罠判定
     *
     * @param player 対象プレイヤー位置「0〜1」
     * @param value 回復・減少数値
     */
    public boolean addLife(int player, int value, boolean ability, boolean damage, boolean effect) {
        // Logs the life change by default; the log flag only matters when the value actually
        // changes life.
        return this.addLife(player, value, ability, damage, effect, true);
    }

    /**
     * Returns true when the player's life is 0 or less afterwards, and false when trap 174 turned
     * the heal into damage.
     */
    public boolean addLife(int player, int value, boolean ability, boolean damage, boolean effect, boolean log) {

        // 対象プレイヤー取得
        BattlePlayerData p = this.manager.getPlayerData()[player];
        int opponent = BattleUtil.getOpponent(player);

        // 罠174：回復をダメージに変える
        boolean result;
        // The opponent's trap 174 turns any heal into damage of the same amount, dealt with the
        // opponent as commander. That damage calls addLife with a negative value, so 174 cannot
        // fire again.
        if(!this.manager.isDeamon() && value > 0 && this.calcManager.isExistTrap(opponent, 174)) {
            this.openTrap(opponent, 174, true);
            this.giveDamage(opponent, opponent, player, true, value, true);
            result = false;

        } else {
            // 罠183：ダメージを回復に変える
            if(!this.manager.isDeamon() && ability && damage && value < 0 && this.calcManager.isExistTrap(player, 183)) {
                // The player's own trap 183 turns damage into healing only for damage with ability
                // on: -3 becomes +3. Later records and the animation use the flipped value.
                this.openTrap(player, 183, true);
                value *= -1;
            }
            // oldValue is kept so the trap 175 checks can tell whether this change crossed the
            // opponent's life.
            int oldValue = p.getLife();

            // ライフ加算
            p.addLife(value);

            // ログ出力
            if(log && p.getLife() != oldValue) this.manager.addLog(p.getName() + "：ライフ" + oldValue + "-->" + p.getLife());

            // 偉業
            if(value < 0) p.setrGetDamage(p.getrGetDamage() + ConvertUtil.absoluteValue(value));
            else {
                // Negative values add their size to the damage-taken record, and other values
                // raise the max-life record if life reached a new high.
                int rMaxLife = p.getrMaxLife();
                if(p.getLife() > rMaxLife) p.setrMaxLife(p.getLife());
            }

            // 罠175：自分のライフが相手を下回った場合、ドロー
            if(!this.manager.isDeamon() && p.getLife() > 0 && this.calcManager.isExistTrap(player, 175)) {
                // The player's own trap 175 fires when life stays above 0 but drops below the
                // opponent's from at least equal. From 10 against 12 after -5, life ends at 5, so
                // the player draws the trap power.
                BattlePlayerData o = this.manager.getPlayerData()[opponent];
                if(oldValue >= o.getLife() && p.getLife() < o.getLife()) {
                    CardData trap = this.manager.getTrapData()[player].getCardDataField();
                    int pow = trap.getAbilityPow01();
                    if(trap.getAbilityId01() != 175) pow = trap.getAbilityPow02();
                    this.openTrap(player, 175, true);
                    this.drawFromDeck(player, pow, true);
                }
            }

            // 罠175：相手のライフが自分を上回った場合、相手側の罠でドロー
            if(!this.manager.isDeamon() && this.calcManager.isExistTrap(opponent, 175)) {
                BattlePlayerData o = this.manager.getPlayerData()[opponent];
                // The opponent's trap 175 fires when the player's life rises above the opponent's
                // from at most equal: 10 against 12 healed by 5 gives 15, so the opponent draws.
                if(oldValue <= o.getLife() && p.getLife() > o.getLife()) {
                    CardData trap = this.manager.getTrapData()[opponent].getCardDataField();
                    int pow = trap.getAbilityPow01();
                    if(trap.getAbilityId01() != 175) pow = trap.getAbilityPow02();
                    this.openTrap(opponent, 175, true);
                    this.drawFromDeck(opponent, pow, true);
                }
            }

            // ライフ描画演出
            int fValue = value;
            // A background thread steps the displayed life toward the real value, so the battle
            // flow continues while the counter animates.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // 数値初期化
                    BattlePlayerData p = manager.getPlayerData()[player];
                    int range = ConvertUtil.absoluteValue(fValue);
                    // d is the step sign: -1 for losses and +1 for gains, taken one point at a
                    // time over the absolute value.
                    int d = 1;
                    if(fValue < 0) d = -1;

                    // 他の描画演出の終了待ち
                    while(true) {

                        // フラグ更新
                        synchronized(BattleActionManager.this) {
                            // The check and set of drawing happen under this object's lock, so
                            // only one life animation steps at a time; the others retry every 50
                            // ms.
                            if(!drawing) {
                                drawing = true;
                                break;
                            }
                        }

                        // 待機
                        CommonUtil.sleep(50L, manager.isDeamon());

                    }

                    // 待機
                    CommonUtil.sleep(300L, manager.isDeamon());

                    // 描画用ライフを1ずつ更新
                    for(int i = 0; i < range; i++) {
                        // Stepping stops early when addLifeForDraw returns false; each step
                        // redraws the counter and waits 50 ms.
                        if(p.addLifeForDraw(d)) {
                            handleManager.invokeDraw(3);
                        } else break;

                        // 待機
                        CommonUtil.sleep(50L, manager.isDeamon());

                    }

                    // フラグ更新
                    drawing = false;
                }
            }).start();

            // 自分へのダメージの場合、振動演出
            if(player == 1
                    && value < 0
                    && effect) {
                // A screen shake on the main layout plays on its own thread only when player 1
                // loses life and effect is true.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // 描画
                        handleManager.invokeEffect(1, R.id.battle_layout_maincontent, 600L);
                    }
                }).start();
            }

            // 結果返却
            result = p.getLife() <= 0;
        }
        return result;
    }

    /**
     * マナ加算<br>
     * ・マナ数値変更<br>
     * ・演出起動
     */
    public void addManaNow(int player, int value, boolean ability) {

        // プレイヤーデータ取得
        BattlePlayerData p = this.manager.getPlayerData()[player];

        // 最大使用マナ
        if(!ability && value < 0) {
            // Mana spent outside abilities, such as a negative value with ability false, updates
            // the largest single-payment record.
            int useMana = value * -1;
            if(useMana > p.getrMaxUseMana()) p.setrMaxUseMana(useMana);
        }
        // The log line appears only for ability-driven changes; the max-mana record is checked
        // after every change.
        int oldValue = p.getMana();

        // マナ加算
        p.addMana(value);

        // ログ出力
        if(ability) this.manager.addLog(p.getName() + "：マナ" + oldValue + "-->" + p.getMana());

        // 最大マナ
        if(p.getMana() > p.getrMaxMana()) p.setrMaxMana(p.getMana());

        // 描画
        this.handleManager.invokeDraw(2);

    }

    /**
     * レベル変更<br>
     *
     * @param actor 発動カードフィールド位置
     * @param target 対象カードフィールド位置
     * @param value 変更数値
     */
    public void addLebel(int actor, int target, int value, boolean ability) {

        // 対象データ取得
        BattleCardData targetData = this.manager.getFieldData()[target];
        CardData t = targetData.getCardDataField();
        String targetName = t.takeName();
        int owner = targetData.takeOwner();

        // レベル変更
        int oldVal = t.takeLevel();
        // The level is set to old plus value with no range check; 3 + 2 gives Lv.5 in the log.
        int newVal = oldVal + value;
        t.putLevel(newVal);
        this.manager.addLog(targetName + "：Lv." + oldVal + " --> Lv." + newVal);

        // 能力発動：フロンティア（レベルアップ時）
        if(value > 0 && this.calcManager.isExistAbilityOnCard(t, 191)) {
            // Ability 191 gives the owner mana equal to the level gain, and only on increases.
            this.manager.addLog(targetName + "の『フロンティア』");
            this.addManaNow(owner, value, true);
        }

        // 能力：ブラックジャック
        if(newVal == 21 && this.calcManager.isExistAbilityOnCard(t, 192)) {
            // Ability 192 wins the battle for the owner when the new level is exactly 21; owner 0
            // maps to result 1 in win().
            this.manager.addLog(targetName + "の『ブラックジャック』：このバトルを制圧");
            this.win(owner);
        }

    }

    /**
     * 攻撃力変更
     * @param actor 発動カードフィールド位置
     * @param target 対象カードフィールド位置
     * @param value 変更数値
     */
    public void addAtk(int actor, int target, int value, boolean ability) {

        // 対象データ取得
        BattleCardData t = this.manager.getFieldData()[target];
        // Attack changes on an empty slot do nothing. The owner's player data is read first for
        // the max-attack record.
        String targetName = t.getCardDataField().takeName();
        BattlePlayerData p = this.manager.getPlayerData()[t.takeOwner()];

        // 存在確認
        if(t.exist()) {
            int oldValue = t.getCardDataField().getAtk();

            // 能力：尖爪（攻撃力ダウン無効）
            if(value < 0 && this.calcManager.isExistAbilityOnCard(t, 107)) {
                // Ability 107 blocks the whole decrease; increases still apply.
                this.manager.addLog(targetName + "の『尖爪』--> 攻撃力ダウン無効");
            } else {

                // 攻撃力加算
                t.getCardDataField().addAtk(value);

                // ログ出力
                this.manager.addLog(t.getCardDataField().takeName() + "：攻撃力" + oldValue + "-->" + t.getCardDataField().getAtk());

                // 能力発動：柔軟（攻撃力減少分だけ体力上昇）
                int sub = oldValue - t.takeAtk();
                // Ability 108 turns lost attack into defence: attack 5 changed by -2 becomes 3,
                // sub is 2, and the card gains 2 defence.
                if(sub > 0 && this.calcManager.isExistAbilityOnCard(t, 108)) {
                    this.manager.addLog(targetName + "の『柔軟』");
                    this.addDef(target, target, sub, true, false);
                }

                // 偉業
                int rMaxAtk = p.getrMaxAtk();
                // The owner's max-attack record tracks the highest field attack reached.
                if(t.getCardDataField().getAtk() > rMaxAtk) p.setrMaxAtk(t.getCardDataField().getAtk());
            }
        }
    }

    /**
     * 体力変更
     * @param actor 発動カードフィールド位置
     * @param target 対象カードフィールド位置
     * @param value 変更数値
     * @return 体力が0以下になった場合はtrue、それ以外はfalse
     */
    public boolean addDef(int actor, int target, int value, boolean ability, boolean damage) {

        // 初期化
        boolean result = false;
        // Returns true only when this change left an existing card at defence 0 or less.
        BattleCardData t = this.manager.getFieldData()[target];
        BattlePlayerData p = this.manager.getPlayerData()[t.takeOwner()];

        // 存在確認
        if(t.exist()) {
            // A non-damage decrease on a card already at 0 or less is skipped, so effects do not
            // push a dead card lower; damage and increases always apply.
            int oldValue = t.getCardDataField().getDef();

            // ダメージ以外の減少で体力が既に0以下の場合はスキップ
            if(damage || value >= 0 || oldValue > 0) {

                // 体力加算
                t.getCardDataField().addDef(value);

                // ログ出力
                this.manager.addLog(t.getCardDataField().takeName() + "：体力" + oldValue + "-->" + t.getCardDataField().getDef());

                // 偉業
                int rMaxDef = p.getrMaxDef();
                if(t.getCardDataField().getDef() > rMaxDef) p.setrMaxDef(t.getCardDataField().getDef());

                // 体力0以下
                if(t.getCardDataField().getDef() <= 0) {

                    // 移動マーク初期化
                    t.setMarkMove(0);
                    // Clearing the move mark makes cleanUp's default branch break the card rather
                    // than move it to deck, hand or grave.
                    result = true;

                }
            }
        }
        return result;
    }

    /**
     * 状態異常変更
     * @param commander 指揮プレイヤー
     * @param target 対象カードフィールド位置
     * @param value 状態異常ID
     * @return 変更成功フラグ
     */
    public boolean addIll(int commander, int target, int value, boolean ability) {

        // 初期化
        boolean result = false;
        // Status changes on an empty slot, or to the current value, do nothing and return false.
        BattleCardData t = this.manager.getFieldData()[target];
        String targetName = t.getCardDataField().takeName();

        // 存在確認
        if(t.exist()) {
            int oldValue = t.getStatusIll();

            // 状態異常値が同じ場合処理なし
            if(value != oldValue) {

                // 加護44による状態異常防止チェック
                if(value != 0 && t.getStatusBless() == 44) {
                    // A non-zero ailment is blocked by blessing 44, then ability 105, then field
                    // ability 229 on the owner's side excluding the target; clearing to 0 is never
                    // blocked.
                    this.manager.addLog(targetName + "：" + TCGUtil.getStatusName(this.activity, 44) + "--> 状態異常にならない");
                } else if(value != 0 && this.calcManager.isExistAbilityOnCard(t, 105)) {
                    this.manager.addLog(targetName + "の『免疫』--> 状態異常にならない");
                } else if(value != 0 && this.calcManager.isExistAbilityOnField(t.takeOwner(), 229, target)) {
                    this.manager.addLog("『抗体反応』発動 --> 状態異常にならない");
                } else {

                    // 状態更新
                    t.setStatusIll(value);

                    // ログ出力
                    if(t.getStatusIll() != 0) {
                        // Only new non-zero ailments trigger ability 106, which gives the card
                        // attack equal to its power.
                        this.manager.addLog(t.getCardDataField().takeName() + "：" + TCGUtil.getStatusName(this.activity, t.getStatusIll()));

                        // カード能力：気骨
                        int abilityPow = this.calcManager.getAbilityPowerOnCard(t, 106);
                        // The attack gain from 106 uses addAtk, so ability 108 and the attack
                        // record follow from it.
                        if(abilityPow > 0) {
                            this.manager.addLog(targetName + "の『気骨』");
                            this.addAtk(target, target, abilityPow, true);
                        }

                        if(oldValue != 25 && t.getStatusIll() == 25) {
                        }

                        // 偉業
                        if(commander >= 0) {
                            // A commander of 0 or more gets credit for the change in its
                            // ailment-change record; -1 means no commander.
                            BattlePlayerData p = this.manager.getPlayerData()[commander];
                            p.setrChangeIll(p.getrChangeIll() + 1);
                        }

                    } else {
                        this.manager.addLog(t.getCardDataField().takeName() + "：" + TCGUtil.getStatusName(this.activity, oldValue) + "状態回復");
                    }
                    // True means the ailment actually changed, including a cure to 0.
                    result = true;
                }

            }
        }
        return result;

    }

    /**
     * 状態加護変更
     * @param commander 指揮プレイヤー
     * @param target 対象カード座標
     * @param value 加護ID
     * @return 変更成功フラグ
     */
    public boolean addBless(int commander, int target, int value, boolean ability) {

        // 初期化
        boolean result = false;
        // Blessing changes on an empty slot, or to the current value, do nothing and return false.
        BattleCardData t = this.manager.getFieldData()[target];
        CardData f = t.getCardDataField();
        String targetName = f.takeName();

        // 存在確認
        if(t.exist()) {

            // 加護値が同じ場合処理なし
            if(t.getStatusBless() != value) {

                // 能力：無頼
                if(this.calcManager.isExistAbilityOnCard(t, 104)) {
                    // Ability 104 blocks every blessing change, removal to 0 included.
                    this.manager.addLog(targetName + "の『無頼』--> 加護がつかない");
                } else {

                    // 状態更新
                    t.setStatusBless(value);

                    // ログ出力
                    if(t.getStatusBless() != 0) this.manager.addLog(t.getCardDataField().takeName() + "：" + TCGUtil.getStatusName(this.activity, t.getStatusBless()));
                    else this.manager.addLog(t.getCardDataField().takeName() + "：加護解除");

                    // 偉業
                    if(commander >= 0) {
                        // As with ailments, a commander of 0 or more gets credit in the
                        // blessing-change record.
                        BattlePlayerData p = this.manager.getPlayerData()[commander];
                        p.setrChangeBless(p.getrChangeBless() + 1);
                    }

                    // 加護44付与時、状態異常を解除
                    if(t.getStatusBless() == 44 && t.getStatusIll() != 0) this.addIll(-1, target, 0, false);

                    // 結果
                    result = true;
                }

            }
        }
        // Granting blessing 44 cures any current ailment through addIll with no commander, so that
        // cure is not counted in any record.
        return result;

    }

}
