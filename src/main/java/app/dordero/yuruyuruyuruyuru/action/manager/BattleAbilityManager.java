/*
 * Resolves card abilities during a battle, with one public entry point per trigger: manual
 * activation, a card entering the field, a card leaving it, an attack, the end of an attack, and
 * the start of a turn. Each entry point gets the action manager and the calc manager from the
 * shared BattleManager. The action manager applies changes such as damage, life, draws, buffs and
 * field placement. The calc manager builds target lists, looks up abilities and shuffles. Both
 * work on the field array and per-player data that BattleManager owns. Effects that place a card
 * call execOnCast for the new slot, so cast triggers can nest inside each other.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.Toaster;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.CardData;

import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.constvalue.CommonConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * [戦闘用] カード効果クラス。
 */
public class BattleAbilityManager implements AbilityIds, BattleConst,CommonConst, TCGConst {
    /** アクティビティ */
    private BattleActivity activity;
    /** マネージャ */
    private BattleManager manager;

    /** コンストラクタ。
     * @param manager マネージャ
     */
    public BattleAbilityManager(BattleManager manager) {
        // The manager is stored first because the activity is then read from it, so the order of
        // these two assignments matters.
        this.manager = manager;

        // The activity is captured once and is the context passed to TCGUtil for every card-master
        // and ability-map lookup in this class.
        this.activity = manager.getActivity();
    };

    /** 手動発動時入り口メソッド。
     * @param player プレイヤー
     * @param actor 発動主
     * @param magic 魔法からの発動の場合真
     * @param abilityId 処理する効果ID
     * @param abilityPow 効果基礎値
     * @param abilityCost コスト
     * @param target1 対象1
     * @param target2 対象2
     */
    public void execOnManual(
        int player, int actor, boolean magic,
        int abilityId, int abilityPow, int abilityCost,
        int target1, int target2
    ) {
        // Dispatches one manually activated ability through a chain keyed on abilityId, running at
        // most one branch; an id that matches no branch does nothing. Every value is fetched fresh
        // from the manager on each call, so results reflect the field at the moment of activation.
        BattleActionManager actionManager = manager.getActionManager();
        BattleCalcManager calcManager = manager.getCalcManager();
        // The opponent index comes from BattleUtil and is used both as a player-data index and as
        // a target for player-level damage, life, hand and deck calls.
        int opponent = BattleUtil.getOpponent(player);

        BattlePlayerData p = manager.getPlayerData()[player];
        BattlePlayerData o = manager.getPlayerData()[opponent];
        BattleCardData[] fieldDataArray = manager.getFieldData();
        // This array is built parallel to fieldDataArray, so target1 indexes the same field slot
        // in both. It gives branches direct access to the chosen card's name, cost, atk and def.
        CardData[] cardDataArray = new CardData[fieldDataArray.length];
        for (int i = 0; i < cardDataArray.length; i++) {
            cardDataArray[i] = fieldDataArray[i].getCardDataField();
        }

        BattleCardData a;
        // For a magic activation, actor is a card ID rather than a field slot. A temporary
        // BattleCardData is therefore built from the card master with position -1. Otherwise actor
        // is the field position of the activating card, and its live slot object is used.
        if (magic) {
            a = BattleUtil.createBattleCardData(
                TCGUtil.getCardData(this.activity, actor),
                -1
            );
        } else {
            a = fieldDataArray[actor];
        }
        // f is the actor's current card data. It supplies the logged name and, in several
        // branches, the def or level the effect is computed from.
        CardData f = a.getCardDataField();

        // The single counter i is declared at method scope because it is reused by the deck search
        // in 召喚術【運】 and by the multi-token summon loop.
        int i;
        String actorName = f.takeName();

        // 各能力実装開始
        if (abilityId == 1) {
            // "恩恵"：ライフ回復
            manager.addLog(actorName + "の『恩恵』");
            // abilityPow is the heal amount. The three trailing flags are passed through unchanged
            // to BattleActionManager.addLife.
            actionManager.addLife(player, abilityPow, true, false, false);

        } else if (abilityId == 2) {
            // "宝札"：ドロー
            manager.addLog(actorName + "の『宝札』");
            actionManager.drawFromDeck(player, abilityPow, true);

        } else if (abilityId == 3) {
            // "献身"：自身に移動マーク(2)を付けてドロー
            manager.addLog(actorName + "の『献身』");
            // The move mark is set on the actor before the draw, so the mark is already in place
            // whatever the draw triggers.
            a.setMarkMove(2);
            actionManager.drawFromDeck(player, abilityPow, true);

        } else if (abilityId == 4) {
            // "代替"：手札を全て捨て、その枚数分ドロー
            manager.addLog(actorName + "の『代替』");
            // The hand size is read before discarding because disposeHand shrinks the hand. For
            // example, a hand of 4 discards 4 and then draws 4.
            int count = p.takeHandSize();
            // ---> 手札を全廃棄
            actionManager.disposeHand(player, -1, count, true);
            // ---> その後、捨てた数分だけドロー
            actionManager.drawFromDeck(player, count, true);

        } else if (abilityId == 5) {
            // "謀略"：相手の手札をｘ枚捨てさせ、同じ枚数ドローさせる
            manager.addLog(actorName + "の『謀略』");
            // The number of cards is capped at the opponent's hand size so that the draw matches
            // what was actually discarded. For example, with a power of 3 and an opponent holding
            // 2 cards, the opponent discards 2 and draws 2.
            int count = abilityPow;
            // ---> 相手の手札の枚数を上限とする
            if (count > o.takeHandSize()) {
                count = o.takeHandSize();
            }
            // ---> 手札を廃棄
            actionManager.disposeHand(opponent, -1, count, true);
            // ---> その後、捨てた数分だけドロー
            actionManager.drawFromDeck(opponent, count, true);

        } else if (abilityId == 6) {
            // "援軍"：選択したカードを山札から手札に加え、山札をシャッフルする
            manager.addLog(actorName + "の『援軍』");
            // target1 is an index into the player's deck. The deck is shuffled after the chosen
            // card is taken out. Branches 6, 7 and 8 run identical steps and differ only in the
            // logged name.
            actionManager.moveCardDeckToHand(player, target1);
            p.shuffleDeck(calcManager);

        } else if (abilityId == 7) {
            // "研究"：選択したカードを山札から手札に加え、山札をシャッフルする
            manager.addLog(actorName + "の『研究』");
            actionManager.moveCardDeckToHand(player, target1);
            p.shuffleDeck(calcManager);

        } else if (abilityId == 8) {
            // "計略"：選択したカードを山札から手札に加え、山札をシャッフルする
            manager.addLog(actorName + "の『計略』");
            actionManager.moveCardDeckToHand(player, target1);
            p.shuffleDeck(calcManager);

        } else if (abilityId == 9) {
            // "回収【霊魂】"：墓地から選択したカードを手札へ
            CardData targetData = TCGUtil.getCardData(
                this.activity,
                p.takeGrave(target1)
            );
            // The grave card is resolved by target1 before backToHandFromGrave runs, so its name
            // is read while the index still points at that card.
            manager.addLog(actorName +
                "の『回収【霊魂】』--> " + targetData.takeName()
            );
            actionManager.backToHandFromGrave(player, target1);

        } else if (abilityId == 10) {
            // "回収【妖魔】"：墓地から選択したカードを手札へ
            CardData targetData = TCGUtil.getCardData(
                this.activity,
                p.takeGrave(target1)
            );
            manager.addLog(actorName +
                "の『回収【妖魔】』--> " + targetData.takeName()
            );
            actionManager.backToHandFromGrave(player, target1);

        } else if (abilityId == 11) {
            // "回収【装具】"：墓地から選択したカードを手札へ
            CardData targetData = TCGUtil.getCardData(
                this.activity,
                p.takeGrave(target1)
            );
            manager.addLog(actorName +
                "の『回収【装具】』--> " + targetData.takeName()
            );
            actionManager.backToHandFromGrave(player, target1);

        } else if (abilityId == 13) {
            // "天啓"：山札の先頭を捨て、そのコスト分のダメージを与える
            // ---> 戦闘カードなら相手に、それ以外なら自分にダメージ
            CardData targetData = TCGUtil.getCardData(
                this.activity,
                p.takeDeck(0)
            );
            // The top deck card is read before disposeDeck removes it. Its type picks the damage
            // target and its cost sets the amount: a type 1 card with cost 4 deals 4 to the
            // opponent, and any other type deals 4 to the player instead.
            manager.addLog(actorName + "の『天啓』");
            int type = targetData.getType();
            int dmg = targetData.getCost();
            actionManager.disposeDeck(player, 1, false);
            if (type == 1) {
                // 戦闘カードの場合
                actionManager.giveDamage(player, actor, opponent, true, dmg, true);
            } else {
                // それ以外の場合
                actionManager.giveDamage(player, actor, player, true, dmg, true);
            }

        } else if (abilityId == 14) {
            // "攪乱"：自身と相手の山札をシャッフル
            manager.addLog(actorName + "の『攪乱』");
            // Both decks are shuffled with the same calc manager, one after the other.
            p.shuffleDeck(calcManager);
            o.shuffleDeck(calcManager);

        } else if (abilityId == 15) {
            // "投擲"：相手にｘダメージを与える
            manager.addLog(actorName + "の『投擲』");
            actionManager.giveDamage(player, actor, opponent, true, abilityPow, true);

        } else if (abilityId == 16) {
            // "痛撃"：攻撃力分のダメージを相手に与える
            manager.addLog(actorName + "の『痛撃』");
            // The damage is the actor's current attack from the BattleCardData, so earlier buffs
            // and debuffs count.
            actionManager.giveDamage(player, actor, opponent, true, a.takeAtk(), true);

        } else if (abilityId == 17) {
            // "ドレイン"：相手から【ｘ】ライフを奪う
            manager.addLog(actorName + "の『ドレイン』");
            // The opponent's life is read before the loss so that the player heals by the measured
            // drop rather than by abilityPow. For example, if the opponent's life goes from 10 to
            // 6, the player gains 4. Any limit applied inside addLife therefore carries over to
            // the heal.
            int prevValue = o.getLife();
            actionManager.addLife(opponent, abilityPow * -1, true, false, true);
            actionManager.addLife(player, prevValue - o.getLife(), true, false, true);

        } else if (abilityId == 18) {
            // "禍根"：相手の墓地の枚数(種別1)分のダメージを相手に与える
            manager.addLog(actorName + "の『禍根』");
            // The damage equals the number of type 1 cards in the opponent's grave, counted by the
            // calc manager at resolution time.
            int val = calcManager.getCardNumOnGrave(opponent, 1);
            actionManager.giveDamage(player, actor, opponent, true, val, true);

        } else if (abilityId == 19) {
            // "暴発"：相手の墓地の枚数(種別2)分のダメージを相手に与える
            manager.addLog(actorName + "の『暴発』");
            // Same as 禍根, but it counts type 2 cards in the opponent's grave.
            int val = calcManager.getCardNumOnGrave(opponent, 2);
            actionManager.giveDamage(player, actor, opponent, true, val, true);

        } else if (abilityId == 20) {
            // "集中砲火"：手札の枚数分のダメージを相手に与える
            manager.addLog(actorName + "の『集中砲火』");
            // The hand size is read at resolution time; an empty hand gives 0 damage.
            int value = p.takeHandSize();
            actionManager.giveDamage(player, actor, opponent, true, value, true);

        } else if (abilityId == 21) {
            // "カタパルト"：手札を１枚捨て、そのコスト分のダメージを相手に与える
            CardData targetData = TCGUtil.getCardData(
                this.activity,
                p.takeHand(target1)
            );
            // The hand card at target1 is resolved before disposeHand removes it, so both its name
            // and its cost are still available. Its cost becomes the damage dealt to the opponent.
            manager.addLog(
                actorName + "の『カタパルト』<-- " + targetData.takeName()
            );
            actionManager.disposeHand(player, target1, 1, true);
            actionManager.giveDamage(
                player, actor, opponent, true, targetData.getCost(), true
            );

        } else if (abilityId == 22) {
            // "オーバードライブ"：防を１まで下げ、下げた分のダメージを相手に与える
            manager.addLog(actorName + "の『オーバードライブ』");
            // The amount lowered is def minus 1, read from f. For example, def 5 lowers def by 4
            // and deals 4, while def 1 lowers nothing and deals 0.
            int value = f.getDef() - 1;
            actionManager.addDef(actor, actor, value * -1, false, false);
            actionManager.giveDamage(player, actor, opponent, true, value, true);

        } else if (abilityId == 23) {
            // "エクトプラズム"：ライフの半分を支払い、その分のダメージを相手に与える
            manager.addLog(actorName + "の『エクトプラズム』");
            // Integer division rounds down, so life 7 pays 3 and deals 3. 時渡り uses (life + 1) / 2
            // instead, which rounds up.
            int value = p.getLife() / 2;
            actionManager.addLife(player, value * -1, false, false, false);
            actionManager.giveDamage(player, actor, opponent, true, value, true);

        } else if (abilityId == 24) {
            // "搾取"：相手の手札をｘ枚捨てさせる
            manager.addLog(actorName + "の『搾取』");
            // abilityPow is passed straight to disposeHand; unlike 謀略, no cap is applied here.
            actionManager.disposeHand(opponent, -1, abilityPow, true);

        } else if (abilityId == 25) {
            // "搾取【狙】"：相手の手札から選択した１枚を捨てさせる
            manager.addLog(actorName + "の『搾取【狙】』");
            actionManager.disposeHand(opponent, target1, 1, true);

        } else if (abilityId == 26) {
            // "永久凍土"：双方のドローを凍結
            manager.addLog(actorName + "の『永久凍土』");
            // The flag is set on both players' data, not just the opponent's.
            p.setFreezeDraw(true);
            o.setFreezeDraw(true);

        } else if (abilityId == 27) {
            // "剛腕"：対象の攻＋ｘ
            manager.addLog(actorName + "の『剛腕』--> " + cardDataArray[target1].takeName());
            // In addAtk and addDef, the first argument is the source slot (the actor) and the
            // second is the card that receives the change.
            actionManager.addAtk(actor, target1, abilityPow, true);

        } else if (abilityId == 28) {
            // "鉄壁"：対象の防＋ｘ
            manager.addLog(actorName + "の『鉄壁』--> " + cardDataArray[target1].takeName());
            // The last flag of addDef is false throughout this class, and the flag before it is
            // passed through to the action manager.
            actionManager.addDef(actor, target1, abilityPow, true, false);

        } else if (abilityId == 29) {
            // "ドーピング"：対象の攻防＋ｘ
            manager.addLog(actorName + "の『ドーピング』--> " + cardDataArray[target1].takeName());
            // Attack and defense are both raised by the same abilityPow on the chosen field card.
            actionManager.addAtk(actor, target1, abilityPow, true);
            actionManager.addDef(actor, target1, abilityPow, true, false);

        } else if (abilityId == 30) {
            // "憑依"：手札から１枚捨て、自身の攻防＋ｘ
            manager.addLog(actorName + "の『憑依』");
            // Here target1 is an index into the player's hand, not the field. The discard runs
            // before the self buffs. Unlike most discards in this class, it passes false as the
            // final flag.
            actionManager.disposeHand(player, target1, 1, false);
            actionManager.addAtk(actor, actor, abilityPow, true);
            actionManager.addDef(actor, actor, abilityPow, true, false);

        } else if (abilityId == 31) {
            // "魔装"：手札から１枚捨て、自身の攻防＋ｘ
            manager.addLog(actorName + "の『魔装』");
            // Identical steps to 憑依; only the logged name differs.
            actionManager.disposeHand(player, target1, 1, false);
            actionManager.addAtk(actor, actor, abilityPow, true);
            actionManager.addDef(actor, actor, abilityPow, true, false);

        } else if (abilityId == 32) {
            // "進化"：山札から選択したカードに進化する
            int cardId = p.takeDeck(target1);
            CardData cardData = TCGUtil.getCardData(this.activity, cardId);
            manager.addLog(actorName + "は" + cardData.takeName() + "に『進化』した");
            // ---> 山札から該当カードを除去
            actionManager.removeDeck(player, target1);
            // ---> 山札をシャッフル
            p.shuffleDeck(calcManager);
            // ---> 進化元を場から除去
            actionManager.die(player, ConvertUtil.convertToList(new int[] {actor}), false);
            // ---> 進化先カードを場に出す
            BattleCardData data = new BattleCardData(cardData, false, false, actor);
            actionManager.addField(actor, data, true, false);
            // ---> 出したカードの登場時効果を発動
            BattleAbilityManager am = this.manager.getAbilityManager();
            am.execOnCast(actor);

        } else if (abilityId == 33) {
            // "暴食"：対象を消費し、その消費魔力分だけ＋防
            manager.addLog(actorName + "の『暴食』<-- " + cardDataArray[target1].takeName());
            // The target's cost is read before die removes it from the field, and that cost
            // becomes the actor's defense gain.
            int targetCost = cardDataArray[target1].getCost();
            // ---> 消滅
            actionManager.die(player, ConvertUtil.convertToList(new int[] {target1}), false);
            // ---> バフ付与
            actionManager.addDef(actor, actor, targetCost, true, false);

        } else if (abilityId == 34) {
            // "奮起"：防をｘ下げ(防１まで)、その分攻を上げる
            manager.addLog(actorName + "の『奮起』");
            // The reduction is capped so that def never drops below 1. For example, def 3 with a
            // power of 5 gives a range of 2: def becomes 1 and attack rises by 2.
            int range = abilityPow;
            if (a.takeDef() - range < 1) {
                range = a.takeDef() - 1;
            }
            actionManager.addDef(actor, actor, range * -1, true, false);
            actionManager.addAtk(actor, actor, range, true);

        } else if (abilityId == 35) {
            // "沈着"：攻をｘ下げ(攻０まで)、その２倍防を上げる
            manager.addLog(actorName + "の『沈着』");
            // The reduction is capped at the current attack, so attack stops at 0. For example,
            // atk 2 with a power of 5 gives a range of 2: atk becomes 0 and def rises by 4.
            int range = abilityPow;
            if (a.takeAtk() - range < 0) {
                range = a.takeAtk();
            }
            actionManager.addAtk(actor, actor, range * -1, true);
            actionManager.addDef(actor, actor, range * 2, true, false);

        } else if (abilityId == 36) {
            // "転移"：自身に移動マーク(3)を付ける
            manager.addLog(actorName + "の『転移』");
            // The mark is written directly on the field slot, without going through the action
            // manager.
            fieldDataArray[actor].setMarkMove(3);

        } else if (abilityId == 37) {
            // "召喚術【奇】"：空いている全ての場にトークン(カードID 1)を出す
            manager.addLog(actorName + "の『召喚術【奇】』");
            // The candidate list is filtered with exist(), so a token is placed only in empty
            // slots. Each token's cast effects run right after it is placed, before the next slot
            // is examined.
            List<Integer> targetList = calcManager.getLoopTarget(player, -1);
            for (int fieldPosition : targetList) {
                if (!fieldDataArray[fieldPosition].exist()) {
                    CardData cardData = TCGUtil.getCardData(this.activity, 1);
                    BattleCardData data = new BattleCardData(cardData, true, false, fieldPosition);
                    actionManager.addField(fieldPosition, data, true, false);
                    // ---> 出したカードの登場時効果を発動
                    BattleAbilityManager am = this.manager.getAbilityManager();
                    am.execOnCast(fieldPosition);
                }
            }

        } else if (abilityId == 38) {
            // "召喚術【運】"：山札の先頭から戦闘カードが出るまで捨て、出たカードを場に出す
            List<Integer> targetList = calcManager.getExistLoopTarget(player, player);
            // The next free slot is taken to be the number of the owner's occupied slots. This
            // lands on a free slot only while the owner's cards fill the lowest-numbered slots. A
            // count of 5 means the owner's side is full.
            int position = targetList.size();
            if (position == 5) {
                manager.addLog(actorName + "の『召喚術【運】』：フィールドに空きが無いため中止");
            } else {
            	// ---> プレイヤー1の場は5番以降
            	if (player == 1) {
                    position += 5;
                }
                // The deck size is fixed before the loop, and index 0 is read on every pass. Cards
                // that are not type 1 are discarded from the top until a type 1 card appears. That
                // card is removed, placed and cast, and the loop stops. If no type 1 card exists,
                // the whole deck is discarded.
                int num = p.takeDeckSize();
                for (i = 0; i < num; i++) {
                    CardData cardData = TCGUtil.getCardData(
                        this.activity,
                        p.takeDeck(0)
                    );
                    if (cardData.getType() != 1) {
                        actionManager.disposeDeck(player, 1, false);
                    } else {
                        actionManager.removeDeck(player, 0);
                        BattleCardData data = new BattleCardData(cardData, false, false, position);
                        actionManager.addField(position, data, true, false);
                        // ---> 出したカードの登場時効果を発動
                        BattleAbilityManager am = this.manager.getAbilityManager();
                        am.execOnCast(position);
                        break;
                    }
                }
            }

        } else if (abilityId == 39) {
            // "召喚術【写】"：選択したカードの実体のない複製を場に出す
            List<Integer> targetList = calcManager.getExistLoopTarget(player, player);
            int position = targetList.size();
            if (position == 5) {
                manager.addLog(actorName + "の『召喚術【写】』：フィールドに空きが無いため中止");
            } else {
                // The source card can be any field card chosen by target1. Its slot is checked for
                // space on the activating player's side only.
                CardData targetData = cardDataArray[target1];
                manager.addLog(actorName +
                    "の『召喚術【写】』<-- " + targetData.takeName()
                );
            	// ---> プレイヤー1の場は5番以降
            	if (player == 1) {
                    position += 5;
                }
                // The clone is flagged as having no entity and moved to the new slot before
                // placement. 瓦解 marks cards with this flag, and 遺恨 skips them.
                BattleCardData data = fieldDataArray[target1].clone();
                data.setNoEntity(true);
                data.setPosition(position);
                actionManager.addField(position, data, true, false);
                // ---> 出したカードの登場時効果を発動
                BattleAbilityManager am = this.manager.getAbilityManager();
                am.execOnCast(position);
            }

        } else if (CommonUtil.isIn(abilityId, new int[] {
            40, 41, 42,
            200, 201, 202,
            203, 204
        })) {
            // "召喚術"：指定のトークンをｘ体場に出す
            String abilityName = "";
            int tokenId = 0;
            switch (abilityId) {
                case 40:
                    abilityName = "召喚術【妖龍】";
                    tokenId = 126;
                    break;
                case 41:
                    abilityName = "召喚術【従魔】";
                    tokenId = 194;
                    break;
                case 42:
                    abilityName = "召喚術【霊魂】";
                    tokenId = 25;
                    break;
                case 200:
                    abilityName = "召喚術【魅惑】";
                    tokenId = 261;
                    break;
                case 201:
                    abilityName = "召喚術【極楽】";
                    tokenId = 227;
                    break;
                case 202:
                    abilityName = "召喚術【蜘蛛】";
                    tokenId = 168;
                    break;
                case 203:
                    abilityName = "召喚術【妖猫】";
                    tokenId = 129;
                    break;
                case 204:
                    abilityName = "召喚術【髑髏】";
                    tokenId = 230;
                    break;
            }
            manager.addLog(actorName + "の『" + abilityName + "』");
            // ---> 指定数だけ呼び出す
            for (i = 0; i < abilityPow; i++) {
                // Free space is rechecked on every iteration and the loop does not break. With a
                // power of 3 and 4 cards already placed, the first token fills the side, and then
                // 2体目 and 3体目 each log a stop message.
                List<Integer> targetList = calcManager.getExistLoopTarget(player, player);
                int position = targetList.size();
                if (position == 5) {
                    manager.addLog((i + 1) + "体目：フィールドに空きが無いため中止");
                } else {
                    if (player == 1) {
                        position += 5;
                    }
                    CardData cardData = TCGUtil.getCardData(this.activity, tokenId);
                    BattleCardData data = new BattleCardData(cardData, true, false, position);
                    actionManager.addField(position, data, true, false);
                    // ---> 出したカードの登場時効果を発動
                    BattleAbilityManager am = this.manager.getAbilityManager();
                    am.execOnCast(position);
                }
            }

        } else if (abilityId == 43) {
            // "警防"：敵全体の攻ｘダウン
            manager.addLog(actorName + "の『警防』");
            // Every existing card on the opponent's side loses abilityPow attack, with the actor
            // recorded as the source.
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, opponent
            );
            for (int target : targetList) {
                actionManager.addAtk(actor, target, abilityPow * -1, true);
            }

        } else if (abilityId == 44) {
            // "警防"：敵全体の攻を双方の墓地の枚数分ダウン
            manager.addLog(actorName + "の『警防』");
            // Latest grave counts of type 2 are taken for both players and added together. On a
            // magic activation, the player's count is reduced by one first. For example, 3 and 2
            // from magic gives 4 attack down on each opposing card.
            int val1 = calcManager.getCardNumOnGraveLatest(player, 2);
            int val2 = calcManager.getCardNumOnGraveLatest(opponent, 2);
            if(magic) {
            	val1--;
            }
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, opponent
            );
            for (int target : targetList) {
                actionManager.addAtk(actor, target, (val1 + val2) * -1, true);
            }

        } else if (abilityId == 45) {
            // "払拭"：場の全カードの攻を元の値に戻す
            manager.addLog(actorName + "の『払拭』");
            // Covers every existing card on the field, including the actor's own side.
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, -1
            );
            for (int target : targetList) {
                // The original attack comes from the card master by id and is written with setAtk,
                // without going through addAtk.
                int cardId = cardDataArray[target].getId();
                int originalAtk = TCGUtil.getCardData(
                    this.activity, cardId
                ).getAtk();
                cardDataArray[target].setAtk(originalAtk);
            }

        } else if (abilityId == 46) {
            // "歪曲"：対象の攻と防を入れ替える
            manager.addLog(actorName + "の『歪曲』--> " + cardDataArray[target1].takeName());
            // Both values are read before either setter runs, so the swap is complete. For
            // example, atk 3 and def 5 become atk 5 and def 3.
            int atk = cardDataArray[target1].getAtk();
            int def = cardDataArray[target1].getDef();
            cardDataArray[target1].setAtk(def);
            cardDataArray[target1].setDef(atk);

        } else if (abilityId == 47) {
            // "感染"：対象を毒状態にする
            manager.addLog(actorName + "の『感染』--> " + cardDataArray[target1].takeName());
            // The ailment code passed to addIll selects the status. The codes used here (21 to 25)
            // match the branch comments.
            actionManager.addIll(player, target1, 21, true);

        } else if (abilityId == 48) {
            // "凍結"：対象を凍結状態にする
            manager.addLog(actorName + "の『凍結』--> " + cardDataArray[target1].takeName());
            actionManager.addIll(player, target1, 22, true);

        } else if (abilityId == 49) {
            // "鎮圧"：対象を沈黙状態にする
            manager.addLog(actorName + "の『鎮圧』--> " + cardDataArray[target1].takeName());
            actionManager.addIll(player, target1, 23, true);

        } else if (abilityId == 50) {
            // "呪詛"：対象を呪い状態にする
            manager.addLog(actorName + "の『呪詛』--> " + cardDataArray[target1].takeName());
            actionManager.addIll(player, target1, 24, true);

        } else if (abilityId == 51) {
            // "爆弾化"：対象を爆弾状態にする
            manager.addLog(actorName + "の『爆弾化』--> " + cardDataArray[target1].takeName());
            actionManager.addIll(player, target1, 25, true);

        } else if (abilityId == 52) {
            // "浄化"：自分の場の状態異常を全て解除
            manager.addLog(actorName + "の『浄化』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, player
            );
            for (int target : targetList) {
                // Passing 0 as the ailment code is how this branch clears the status on each of
                // the player's existing cards.
                actionManager.addIll(player, target, 0, true);
            }

        } else if (abilityId == 53) {
            // "加護【白】"：対象に加護【白】を付与
            manager.addLog(actorName + "の『加護【白】』--> " + cardDataArray[target1].takeName());
            // Blessing codes 41 to 45 correspond to the colours named in these branch comments. 鉄槌
            // clears a blessing by passing 0.
            actionManager.addBless(player, target1, 41, true);

        } else if (abilityId == 54) {
            // "加護【緑】"：対象に加護【緑】を付与
            manager.addLog(actorName + "の『加護【緑】』--> " + cardDataArray[target1].takeName());
            actionManager.addBless(player, target1, 42, true);

        } else if (abilityId == 55) {
            // "加護【赤】"：対象に加護【赤】を付与
            manager.addLog(actorName + "の『加護【赤】』--> " + cardDataArray[target1].takeName());
            actionManager.addBless(player, target1, 43, true);

        } else if (abilityId == 56) {
            // "加護【青】"：対象に加護【青】を付与
            manager.addLog(actorName + "の『加護【青】』--> " + cardDataArray[target1].takeName());
            actionManager.addBless(player, target1, 44, true);

        } else if (abilityId == 57) {
            // "加護【黒】"：対象に加護【黒】を付与
            manager.addLog(actorName + "の『加護【黒】』--> " + cardDataArray[target1].takeName());
            actionManager.addBless(player, target1, 45, true);

        } else if (abilityId == 58) {
            // "雷撃"：対象にｘダメージ
            manager.addLog(actorName + "の『雷撃』--> " + cardDataArray[target1].takeName());
            // The target is a field position, so the boolean passed before the amount is false.
            actionManager.giveDamage(player, actor, target1, false, abilityPow, true);

        } else if (abilityId == 59) {
            // "殴打"：対象に攻撃力分のダメージ
            manager.addLog(actorName + "の『殴打』--> " + cardDataArray[target1].takeName());
            // The damage equals the actor's current attack, read at resolution time.
            actionManager.giveDamage(player, actor, target1, false, a.takeAtk(), true);

        } else if (abilityId == 60) {
            // "鬼火"：防を１まで下げ、下げた分のダメージを対象に与える
            manager.addLog(actorName + "の『鬼火』");
            // The amount and target are computed the same way as in オーバードライブ, but the damage goes
            // to the field card at target1 instead of the opponent.
            int value = f.getDef() - 1;
            actionManager.addDef(actor, actor, value * -1, false, false);
            actionManager.giveDamage(player, actor, target1, false, value, true);

        } else if (abilityId == 61) {
            // "火炎"：敵全体にｘダメージ
            manager.addLog(actorName + "の『火炎』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, opponent
            );
            // The loop runs over a list built before any damage, so cards that fall during the
            // loop are still visited.
            for (int target : targetList) {
                actionManager.giveDamage(player, actor, target, false, abilityPow, true);
            }

        } else if (abilityId == 62) {
            // "濁流"：敵全体にｘダメージと攻ｘダウン
            manager.addLog(actorName + "の『濁流』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, opponent
            );
            for (int target : targetList) {
                // Damage and the attack debuff are applied to each target in turn, damage first.
                actionManager.giveDamage(player, actor, target, false, abilityPow, true);
                actionManager.addAtk(actor, target, abilityPow * -1, true);
            }

        } else if (abilityId == 63) {
            // "瞬間凍結"：敵全体に双方の墓地の枚数分のダメージ
            manager.addLog(actorName + "の『瞬間凍結』");
            // The amount is computed as in the 警防 branch for id 44, and then dealt as damage to
            // each opposing card.
            int val1 = calcManager.getCardNumOnGraveLatest(player, 2);
            int val2 = calcManager.getCardNumOnGraveLatest(opponent, 2);
            if(magic) {
            	val1--;
            }
            List<Integer> targetList = calcManager.getExistLoopTarget(
            	player, opponent
            );
            for (int target : targetList) {
                actionManager.giveDamage(player, actor, target, false, val1 + val2, true);
            }

        } else if (abilityId == 64) {
            // "暴虐"：自身以外の全体に攻撃力分のダメージ
            manager.addLog(actorName + "の『暴虐』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, -1
            );
            for (int target : targetList) {
            	// The actor is skipped only for field activations, because for magic, actor holds
            	// a card ID rather than a slot number.
            	if(!magic && target == actor) {
	                continue;
	            }
                // The attack is read again for each target, so a change to the actor's attack
                // during the loop affects later targets.
                actionManager.giveDamage(player, actor, target, false, a.takeAtk(), true);
            }

        } else if (abilityId == 65) {
            // "地殻変動"：自身以外の全体にｘダメージ
            manager.addLog(actorName + "の『地殻変動』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, -1
            );
            for (int target : targetList) {
            	if(!magic && target == actor) {
	                continue;
	            }
                actionManager.giveDamage(player, actor, target, false, abilityPow, true);
            }

        } else if (abilityId == 66) {
            // "粉砕"：対象に移動マーク(1)を付ける
            manager.addLog(actorName + "の『粉砕』--> " + cardDataArray[target1].takeName());
            // Setting the move mark is all this branch does; no action-manager call is made.
            fieldDataArray[target1].setMarkMove(1);

        } else if (abilityId == 67) {
            // "埋葬"：対象に移動マーク(2)を付ける
            manager.addLog(actorName + "の『埋葬』--> " + cardDataArray[target1].takeName());
            fieldDataArray[target1].setMarkMove(2);

        } else if (abilityId == 68) {
            // "道連れ"：自身と対象に移動マーク(2)を付ける
            manager.addLog(actorName + "の『道連れ』--> " + cardDataArray[target1].takeName());
            BattleCardData t = fieldDataArray[target1];
            // The actor and the target both receive move mark 2.
            a.setMarkMove(2);
            t.setMarkMove(2);

        } else if (abilityId == 69) {
            // "転覆"：加護を持つカードに移動マーク(1)を付ける
            manager.addLog(actorName + "の『転覆』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                BattleCardData cardData = fieldDataArray[target];
                // The self-skip follows the same rule as 暴虐. Only cards whose blessing status is
                // not 0 are marked.
                if(!magic && target == actor) {
	                continue;
	            }
	            if (cardData.getStatusBless() != 0) {
                    cardData.setMarkMove(1);
                }
            }

        } else if (abilityId == 70) {
            // "圧倒"：自身より攻が低いカードに移動マーク(1)、自身の攻は半分（端数切り捨て）になる
            manager.addLog(actorName + "の『圧倒』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, -1
            );
            for (int target : targetList) {
                BattleCardData cardData = fieldDataArray[target];
                // Targets are compared with the actor's attack before the halving, so the halving
                // does not change who gets marked. The actor is never below itself, so it is not
                // marked. Subtracting (atk + 1) / 2 leaves the rounded-down half: atk 7 loses 4
                // and keeps 3.
                if (cardData.takeAtk() < a.takeAtk()) {
                    cardData.setMarkMove(1);
                }
            }
            actionManager.addAtk(actor, actor, (a.takeAtk() + 1) / 2 * -1, true);

        } else if (abilityId == 71) {
            // "次元圧縮"：自身以外の全体に移動マーク(1)を付ける
            manager.addLog(actorName + "の『次元圧縮』");
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, -1
            );
            for (int target : targetList) {
                BattleCardData cardData = fieldDataArray[target];
                if(!magic && target == actor) {
	                continue;
	            }
	            cardData.setMarkMove(1);
            }

        } else if (abilityId == 72) {
            // "遁行"：対象に移動マーク(3)を付ける
            manager.addLog(actorName + "の『遁行』--> " + cardDataArray[target1].takeName());
            fieldDataArray[target1].setMarkMove(3);

        } else if (abilityId == 73) {
            // "リセット"：場と罠のカードを山札に戻し、双方の山札をシャッフル
            manager.addLog(actorName + "の『リセット』");
            // ---> 場のカード
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, -1
            );
            // On a field activation the actor is excluded, so it stays on the field while every
            // other card goes back to a deck.
            if (!magic) {
                targetList = CommonUtil.getExceptList(targetList, new int[] {actor});
            }
            actionManager.backToDeckFromField(targetList, true);
            // ---> 罠
            List<Integer> targetList1 = new ArrayList<Integer>();
            // Trap slots are indexed by player. The opponent's trap is added to the list before
            // the player's.
            if (manager.getTrapData()[opponent].exist()) {
                targetList1.add(opponent);
            }
            if (manager.getTrapData()[player].exist()) {
                targetList1.add(player);
            }
            actionManager.backTrapToDeck(targetList1, true);
            // ---> 山札のシャッフル
            p.setDeck(calcManager.shuffleCards(p.getDeck()));
            o.setDeck(calcManager.shuffleCards(o.getDeck()));

        } else if (abilityId == 74) {
            // "撤去"：相手の罠を破壊する
            manager.addLog(actorName + "の『撤去』");
            // Only the opponent's trap slot is targeted.
            actionManager.breakTrap(player, ConvertUtil.convertToList(new int[] {opponent}), true);

        } else if (abilityId == 165) {
            // "超越"：対象の行動済状態を解除
            manager.addLog(actorName + "の『超越』--> " + cardDataArray[target1].takeName());
            // The acted state is cleared only when it is positive; a zero or negative state is
            // left unchanged.
            if (fieldDataArray[target1].getStatusAct() > 0) {
                fieldDataArray[target1].setStatusAct(0);
            }

        } else if (abilityId == 166) {
            // "幻滅"：コスト５以上のカードの攻を０にする
            manager.addLog(actorName + "の『幻滅』");
            // Across every existing card, those with cost 5 or more lose their whole current
            // attack. For example, atk 4 gets -4. The false flag differs from the usual buffs.
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                CardData t = cardDataArray[target];
                if (t.getCost() >= 5) {
                    int sub = 0 - t.getAtk();
                    actionManager.addAtk(actor, target, sub, false);
                }
            }

        } else if (abilityId == 167) {
            // "致死"：コスト２以下のカードの防を１にする
            manager.addLog(actorName + "の『致死』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                CardData t = cardDataArray[target];
                if (t.getCost() <= 2) {
                    // The change needed to reach def 1 is computed per card with cost 2 or less.
                    // For example, def 5 gets -4, and def 0 would get +1.
                    int sub = 1 - t.getDef();
                    actionManager.addDef(actor, target, sub, false, false);
                }
            }

        } else if (abilityId == 168) {
            // "開眼"：コスト５以上のカードの攻を防の半分（端数切り捨て）だけ上げる
            manager.addLog(actorName + "の『開眼』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                CardData t = cardDataArray[target];
                if (t.getCost() >= 5) {
                    // The bonus is half the card's own current def, rounded down. For example, def
                    // 5 gives +2 attack.
                    int value = t.getDef() / 2;
                    actionManager.addAtk(actor, target, value, true);
                }
            }

        } else if (abilityId == 169) {
            // "底力"：コスト２以下のカードの防を攻の分だけ上げる
            manager.addLog(actorName + "の『底力』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                CardData t = cardDataArray[target];
                if (t.getCost() <= 2) {
                    // The defense gain equals the card's current attack; a card with 0 attack
                    // gains nothing.
                    int value = t.getAtk();
                    actionManager.addDef(actor, target, value, true, false);
                }
            }

        } else if (abilityId == 178) {
            // "サボテン化"：対象をカードID 1 に変え、状態をリセットする
            manager.addLog(actorName + "の『サボテン化』--> " + cardDataArray[target1].takeName());
            // The field card data is replaced with a clone of card 1, and the ailment, blessing
            // and acted states are reset to 0. The move mark is not touched. Redraw request 4 is
            // then made, and effect 4 plays on the slot's card image view for 300 ms.
            BattleCardData t = this.manager.getFieldData()[target1];
            t.setCardDataField(TCGUtil.getCardData(this.activity, 1).clone());
            t.setStatusIll(0);
            t.setStatusBless(0);
            t.setStatusAct(0);
            this.manager.getHandleManager().invokeDraw(5);
            View parent = this.manager.getViewWrapper().findView(
                this.manager.getViewManager().getViewIdOfField(target1)
            );
            View view = parent.findViewById(R.id.image_card);
            this.manager.getHandleManager().invokeEffect(4, view, 300L);

        } else if (abilityId == 187) {
            // "レベルアップ"：対象を消費し、そのコスト分レベルアップする
            manager.addLog(actorName + "の『レベルアップ』<-- " + cardDataArray[target1].takeName());
            // The target's cost is read before die removes it, and that cost becomes the number of
            // levels the actor gains.
            int targetCost = cardDataArray[target1].getCost();
            // ---> 消滅
            actionManager.die(player, ConvertUtil.convertToList(new int[] {target1}), false);
            // ---> レベルアップ
            actionManager.addLebel(actor, actor, targetCost, true);

        } else if (abilityId == 190) {
            // "ヘルファイア"：敵全体にレベル値分のダメージ
            int val = f.takeLevel();
            manager.addLog(actorName + "の『ヘルファイア』Lv." + val);
            List<Integer> targetList = calcManager.getExistLoopTarget(
                player, opponent
            );
            for (int target : targetList) {
                actionManager.giveDamage(player, actor, target, false, val, true);
            }

        } else if (abilityId == 197) {
            // "侍従【脚】"：自身に移動マーク(2)を付け、コスト6以上の味方の行動済状態を解除
            manager.addLog(actorName + "の『侍従【脚】』");
            a.setMarkMove(2);
            // The calc manager filters the player's existing cards with cost bounds 6 and 7. Each
            // selected card's positive acted state is then cleared.
            List<Integer> targetList = calcManager.getExistLoopTargetWithCost(
                player, player, 6, 7
            );
            for (int target : targetList) {
                if (fieldDataArray[target].getStatusAct() > 0) {
                    fieldDataArray[target].setStatusAct(0);
                }
            }

        } else if (abilityId == 205) {
            // "時渡り"：ライフの半分を支払い、ターン数を10進める
            manager.addLog(actorName + "の『時渡り』");
            // Life is paid rounded up, so life 7 pays 4. The turn count jumps by 10. If the old
            // count was below 3, a toast is shown, the thread sleeps 500 ms, and one bonus is
            // added. If the sleep returns false, the method returns at once and skips the bonus
            // and the redraw.
            actionManager.addLife(player, ((p.getLife() + 1) / 2) * -1, false, false, false);
            int oldVal = manager.getSystemData().getTurnCount();
            int newVal = oldVal + 10;
            manager.getSystemData().setTurnCount(newVal);
            if (oldVal < 3) {
                Toaster.showToast(this.activity, "3ターン目通過", "マナ回復量アップ！", false);
                if (!CommonUtil.sleep(500L, manager.isDeamon())) return;
                manager.getSystemData().addBonus(1);
            }
            this.manager.getHandleManager().invokeDraw(8);

        } else if (abilityId == 207) {
            // "アップサイクル"：対象の能力使用回数をリセットし、起動型能力の効果値を＋１
            CardData t = cardDataArray[target1];
            manager.addLog(actorName + "の『アップサイクル』--> " + t.takeName());
            // ---> リセット
            fieldDataArray[target1].setUseAbility01(0);
            fieldDataArray[target1].setUseAbility02(0);
            Map<Integer, AbilityData> abilityMap = TCGUtil.getAbilityMap(this.activity);
            AbilityData abilityData1 = abilityMap.get(t.getAbilityId01());
            AbilityData abilityData2 = abilityMap.get(t.getAbilityId02());
            int abilityPow1 = t.getAbilityPow01();
            int abilityPow2 = t.getAbilityPow02();
            // A power is raised by 1 only for an ability whose activeType is 1 and whose current
            // power is positive. For example, a power of 2 becomes 3, while a power of 0 stays 0.
            if (abilityData1.getActiveType() == 1 && abilityPow1 > 0) {
                t.addAbilityPow01(1);
            }
            if (abilityData2.getActiveType() == 1 && abilityPow2 > 0) {
                t.addAbilityPow02(1);
            }

        } else if (abilityId == 210) {
            // "呪詛歌"：自身以外の全体を呪い状態にする
            manager.addLog(actorName + "の『呪詛歌』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                // The self-skip follows the same rule as 暴虐. Each other existing card receives
                // ailment code 24.
                if (!magic && target == actor) {
                    continue;
                }
                actionManager.addIll(player, target, 24, true);
            }

        } else if (abilityId == 211) {
            // "爆弾精製"：自身以外の全体を爆弾状態にする
            manager.addLog(actorName + "の『爆弾精製』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                // Same loop as 呪詛歌, but each card receives ailment code 25.
                if (!magic && target == actor) {
                    continue;
                }
                actionManager.addIll(player, target, 25, true);
            }

        } else if (abilityId == 217) {
            // "巻き直し"：手札を全て山札に戻してシャッフルし、同じ枚数ドローする
            manager.addLog(actorName + "の『巻き直し』");
            // The hand size is recorded before the hand is emptied. Index 0 is moved back to the
            // deck until the hand is empty, then the deck is shuffled, the deck effect plays, and
            // that many cards are drawn.
            int count = p.takeHandSize();
            // ---> 手札を山札に戻す
            while (p.takeHandSize() > 0) {
                actionManager.backToDeckFromHand(player, 0, false);
            }
            p.shuffleDeck(manager.getCalcManager());
            this.manager.getHandleManager().invokeDraw(4);
            int viewId = manager.getViewManager().getViewIdOfDeck(player);
            this.manager.getHandleManager().invokeEffect(5, viewId, 300L);
            // ---> その後、戻した数分だけドロー
            actionManager.drawFromDeck(player, count, true);

        } else if (abilityId == 218) {
            // "回帰"：墓地を全て山札に戻してシャッフルする
            manager.addLog(actorName + "の『回帰』");
            // ---> 墓地を山札に戻す
            while (p.takeGraveSize() > 0) {
                // The grave is emptied from index 0 into the deck before one shuffle. The visual
                // steps that follow run in a fixed order: the grave effect, redraw request 4, the
                // deck effect, then grave effect 4 with no delay.
                actionManager.backToDeckFromGrave(player, 0, true, false);
            }
            p.shuffleDeck(manager.getCalcManager());
            int viewId = manager.getViewManager().getViewIdOfGrave(player);
            this.manager.getHandleManager().invokeEffect(7, viewId, 300L);
            this.manager.getHandleManager().invokeDraw(4);
            viewId = manager.getViewManager().getViewIdOfDeck(player);
            this.manager.getHandleManager().invokeEffect(5, viewId, 300L);
            viewId = manager.getViewManager().getViewIdOfGrave(player);
            this.manager.getHandleManager().invokeEffect(4, viewId, 0L);

        } else if (abilityId == 219) {
            // "サンクチュアリ"：レベル値分回復
            int val = f.takeLevel();
            manager.addLog(actorName + "の『サンクチュアリ』Lv." + val);
            actionManager.addLife(player, val, true, false, false);

        } else if (abilityId == 220) {
            // "アウトレイジ"：自身以外で攻がレベル値より低いカードに移動マーク(1)を付ける
            int val = f.takeLevel();
            manager.addLog(actorName + "の『アウトレイジ』Lv." + val);
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            // The actor is excluded on every activation, not only on field activations. Cards with
            // attack below the level are marked, so at level 3, attack 2 is marked and attack 3 is
            // not.
            for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
                BattleCardData cardData = fieldDataArray[target];
                if (cardData.takeAtk() < val) {
                    cardData.setMarkMove(1);
                }
            }

        } else if (abilityId == 221) {
            // "ブルータリティ"：相手にレベル値分のダメージ
            int val = f.takeLevel();
            manager.addLog(actorName + "の『ブルータリティ』Lv." + val);
            // The opponent takes damage equal to the actor's level, as a player-level hit.
            actionManager.giveDamage(player, actor, opponent, true, val, true);

        } else if (abilityId == 222) {
            // "アブソリュートゼロ"：双方の山札をレベル値枚捨てる
            int val = f.takeLevel();
            manager.addLog(actorName + "の『アブソリュートゼロ』Lv." + val);
            // The player's deck is discarded first, then the opponent's, each by the actor's
            // level.
            actionManager.disposeDeck(player, val, true);
            actionManager.disposeDeck(opponent, val, true);

        } else if (abilityId == 223) {
            // "ブラッドネス"：対象の攻＋レベル値
            int val = f.takeLevel();
            manager.addLog(actorName + "の『ブラッドネス』Lv." + val + " --> " + cardDataArray[target1].takeName());
            // The chosen field card's attack rises by the actor's level.
            actionManager.addAtk(actor, target1, val, true);

        } else if (abilityId == 224) {
            // "狭路"：相手を狭路状態にする
            manager.addLog(actorName + "の『狭路』");
            // The flag is set on the opponent's player data only.
            o.setKyouro(true);

        } else if (abilityId == 228) {
            // "赤熱化"：爆弾状態のカードの攻＋ｘ
            manager.addLog(actorName + "の『赤熱化』");
            List<Integer> targetList = calcManager.getExistLoopTarget(player, -1);
            for (int target : targetList) {
                // Only cards whose ailment status equals 25 gain abilityPow attack.
                if (fieldDataArray[target].getStatusIll() == 25) {
                    actionManager.addAtk(actor, target, abilityPow, true);
                }
            }
        }
    }

    /**
     * 発動時入り口メソッド。
     * @param actor 発動主
     */
    public void execOnCast(int actor) {
        // Runs when a card enters the field at slot actor. First the owner's other cards react
        // (118, 119, 120), then the entering card's own effects run in a fixed order, and 198 on
        // allies runs near the end. Each reaction or effect here, except 119's and 120's gates, is
        // checked against isExistAbilityOnField(-1, 121, actor) and logged as voided by 遅延 when
        // that check is true.
        BattleActionManager actionManager = this.manager.getActionManager();
        BattleCalcManager calcManager = this.manager.getCalcManager();

        BattleCardData actorData = this.manager.getFieldData()[actor];
        CardData a = actorData.getCardDataField();

        String actorName = a.takeName();
        // The owner comes from the card data rather than from a parameter, so tokens placed on
        // either side trigger with their own owner's data.
        int owner = actorData.takeOwner();
        int opponent = BattleUtil.getOpponent(owner);

        BattlePlayerData p = this.manager.getPlayerData()[owner];
        BattlePlayerData o = this.manager.getPlayerData()[opponent];
        // The owner's existing slots, with the actor removed, are the candidates for the reaction
        // passes that follow.
        List<Integer> targetList = calcManager.getExistLoopTarget(
            owner, owner
        );

        // ---> 他カード行動効果発動
        for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
            BattleCardData targetData = this.manager.getFieldData()[target];
            String targetName = targetData.getCardDataField().takeName();
            // Only allies whose acted state is not 0 can react, because the reaction consists of
            // resetting that state.
            if (targetData.getStatusAct() == 0) continue;
            // ---> 行動効果をもっているか
            if (calcManager.isExistAbilityOnCard(targetData, 118)) {
                // ---> 行動上限
                int cnt = targetData.takeUseAbility(
                    calcManager.getAbilityIndexOnCard(targetData, 118)
                );
                if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                	this.manager.addLog(targetName + "の『スクランブル』：遅延の効果により無効");
                    continue;
                }
                if (cnt >= 2) {
                	this.manager.addLog(targetName + "の『スクランブル』：発動上限につき無効");
                    continue;
                }
                // ---> 行動発生
                this.manager.addLog(targetName + "の『スクランブル』：発動" + (cnt + 1) + "回目");
                // The acted state is cleared and the use counter for this ability slot is bumped,
                // so the next trigger sees a count one higher.
                targetData.setStatusAct(0);
                targetData.addUseAbility(
                    calcManager.getAbilityIndexOnCard(targetData, 118)
                );
            }
        }

        // ---> 他カード発動効果発動
        targetList = calcManager.getExistLoopTarget(owner, owner);
        targetList = CommonUtil.getExceptList(targetList, new int[] {actor});
        for (int target : targetList) {
            BattleCardData targetData = this.manager.getFieldData()[target];
            String targetName = targetData.getCardDataField().takeName();
            // ---> 発動効果をもっているか
            if (calcManager.isExistAbilityOnCard(targetData, 119)) {
                // ---> 遅延による無効化
                if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                	this.manager.addLog(targetName + "の『培養』：遅延の効果により無効");
                    continue;
                }
            	this.manager.addLog(targetName + "の『培養』");
                // Each ally carrying 119 heals the owner by the entering card's cost. For example,
                // two carriers and a cost-3 card heal 6 in total.
                actionManager.addLife(owner, a.getCost(), true, false, false);
            }
        }

        // ---> 他カード発動効果発動
        if (a.getCost() > 1) {
            targetList = calcManager.getExistLoopTarget(owner, owner);
            targetList = CommonUtil.getExceptList(targetList, new int[] {actor});
            for (int target : targetList) {
                BattleCardData targetData = this.manager.getFieldData()[target];
                String targetName = targetData.getCardDataField().takeName();
                // ---> 発動効果をもっているか
                if (calcManager.isExistAbilityOnCard(targetData, 120)) {
                    // ---> 遅延による無効化
                    if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                    	this.manager.addLog(targetName + "の『奇襲』：遅延の効果により無効");
                        continue;
                    }
                	this.manager.addLog(targetName + "の『奇襲』");
                    actionManager.giveDamage(owner, actor, opponent, true, a.getCost() - 1, true);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 126)) {
            // ---> "速攻"：このターン中行動可能
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『速攻』：遅延の効果により無効");
            } else {
            	// ---> 行動済か
                if (actorData.getStatusAct() == 6) {
                	this.manager.addLog(actorName + "の『速攻』：行動済のため発動しない");
                } else {
                	this.manager.addLog(actorName + "の『速攻』");
                    actorData.setStatusAct(-6);
                }
            }
        }

        int abilityPow;
        // For abilities that carry a power value, a positive result from getAbilityPowerOnCard is
        // used both as the presence test and as x. Flag-style abilities use isExistAbilityOnCard
        // instead.
        abilityPow = calcManager.getAbilityPowerOnCard(a, 127);
        if (abilityPow > 0) {
            // ---> "指揮"：マナｘ追加
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『指揮』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『指揮』");
                actionManager.addManaNow(owner, abilityPow, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 128)) {
            // ---> "集約"：残りマナ全てを消費し、その分攻バフ
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『集約』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『集約』");
                // Current mana is read once, all of it is spent, and attack rises by the same
                // amount. For example, 4 mana leaves 0 mana and gives +4 attack.
                int value = p.getMana();
                actionManager.addManaNow(owner, value * -1, false);
                actionManager.addAtk(actor, actor, value, true);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 129);
        if (abilityPow > 0) {
            // ---> "統率【従士】"：トークン(カードID 7)をｘ体場に出す
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『統率【従士】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『統率【従士】");
                for (int i = 0; i < abilityPow; i++) {
                    // Free space is rechecked for each token, using the same packed-slot rule as
                    // the manual summons. Each token's own execOnCast runs before the next one is
                    // placed.
                    List<Integer> targetList2 = calcManager.getExistLoopTarget(owner, owner);
                    int position = targetList2.size();
                    if (position == 5) {
                    	this.manager.addLog((i + 1) + "体目：フィールドに空きが無いため中止");
                    } else {
                    	// ---> プレイヤー1の場は5番以降
                    	if (owner == 1) {
                            position += 5;
                        }
                        CardData cardData = TCGUtil.getCardData(this.activity, 7);
                        BattleCardData data = new BattleCardData(cardData, true, false, position);
                        actionManager.addField(position, data, true, false);
                        // ---> 出したカードの登場時効果を発動
                        BattleAbilityManager am = this.manager.getAbilityManager();
                        am.execOnCast(position);
                    }
                }
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 130);
        if (abilityPow > 0) {
            // ---> "統率【比翼】"：トークン(カードID 142)をｘ体場に出す
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『統率【比翼】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『統率【比翼】");
                for (int i = 0; i < abilityPow; i++) {
                    List<Integer> targetList2 = calcManager.getExistLoopTarget(owner, owner);
                    int position = targetList2.size();
                    if (position == 5) {
                    	this.manager.addLog((i + 1) + "体目：フィールドに空きが無いため中止");
                    } else {
                    	// ---> プレイヤー1の場は5番以降
                    	if (owner == 1) {
                            position += 5;
                        }
                        CardData cardData = TCGUtil.getCardData(this.activity, 142);
                        BattleCardData data = new BattleCardData(cardData, true, false, position);
                        actionManager.addField(position, data, true, false);
                        // ---> 出したカードの登場時効果を発動
                        BattleAbilityManager am = this.manager.getAbilityManager();
                        am.execOnCast(position);
                    }
                }
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 131);
        if (abilityPow > 0) {
            // ---> "統率【単眼】"：トークン(カードID 78)をｘ体場に出す
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『統率【単眼】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『統率【単眼】");
                for (int i = 0; i < abilityPow; i++) {
                    List<Integer> targetList2 = calcManager.getExistLoopTarget(owner, owner);
                    int position = targetList2.size();
                    if (position == 5) {
                    	this.manager.addLog((i + 1) + "体目：フィールドに空きが無いため中止");
                    } else {
                    	// ---> プレイヤー1の場は5番以降
                    	if (owner == 1) {
                            position += 5;
                        }
                        CardData cardData = TCGUtil.getCardData(this.activity, 78);
                        BattleCardData data = new BattleCardData(cardData, true, false, position);
                        actionManager.addField(position, data, true, false);
                        // ---> 出したトークンの統率を一時的に外して登場時効果を発動
                        this.manager.getFieldData()[position].getCardDataField().setAbilityId02(0);
                        BattleAbilityManager am = this.manager.getAbilityManager();
                        am.execOnCast(position);
                        this.manager.getFieldData()[position].getCardDataField().setAbilityId02(131);
                    }
                }
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 132);
        if (abilityPow > 0) {
            // ---> "鼓舞"：ライフｘ回復
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『鼓舞』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『鼓舞』");
                // The owner heals by x; the opponent heals in the 粗漏 branch below.
                actionManager.addLife(owner, abilityPow, true, false, false);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 133);
        if (abilityPow > 0) {
            // ---> "粗漏"：相手のライフｘ回復
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『粗漏』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『粗漏』");
                actionManager.addLife(opponent, abilityPow, true, false, false);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 134);
        if (abilityPow > 0) {
            // ---> "扶翼"：ｘドローする
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『扶翼』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『扶翼』");
                actionManager.drawFromDeck(owner, abilityPow, true);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 135);
        if (abilityPow > 0) {
            // ---> "撒布"：相手がｘドローする
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『撒布』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『撒布』");
                actionManager.drawFromDeck(opponent, abilityPow, true);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 136);
        if (abilityPow > 0) {
            // ---> "封殺"：双方の山札をｘ枚捨てる
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『封殺』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『封殺』");
                // The owner's deck is discarded before the opponent's, both by the same x.
                actionManager.disposeDeck(owner, abilityPow, true);
                actionManager.disposeDeck(opponent, abilityPow, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 137)) {
            // ---> "軍勢"：他の味方の数だけ攻＋
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『軍勢』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『軍勢』");
                // The bonus equals the number of other existing allies. For example, 4 allies give
                // +4 attack.
                targetList = calcManager.getExistLoopTarget(owner, owner);
                targetList = CommonUtil.getExceptList(targetList, new int[] {actor});
                actionManager.addAtk(actor, actor, targetList.size(), true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 138)) {
            // ---> "城塞"：他の味方１体につき防＋２
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『城塞』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『城塞』");
                targetList = calcManager.getExistLoopTarget(owner, owner);
                targetList = CommonUtil.getExceptList(targetList, new int[] {actor});
                // Each other ally is worth 2 defense. For example, 3 allies give +6 defense.
                actionManager.addDef(actor, actor, targetList.size() * 2, true, false);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 139)) {
            // ---> "団結"：同じ種族の他の味方の数だけ攻防＋
            targetList.clear();
            List<Integer> tmpTargetList = calcManager.getExistLoopTarget(owner, owner);
            tmpTargetList = CommonUtil.getExceptList(tmpTargetList, new int[] {actor});
            if (tmpTargetList.size() > 0) {
                if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                    this.manager.addLog(actorName + "の『団結』：遅延の効果により無効");
                } else {
                    this.manager.addLog(actorName + "の『団結』");
                    for (int target : tmpTargetList) {
                        // Races are compared with equals, so the comparison is by value of
                        // whatever takeRace returns.
                        if (this.manager.getFieldData()[target].getCardDataField().takeRace().equals(
                            a.takeRace()
                        )) {
                            targetList.add(target);
                        }
                    }
                    actionManager.addAtk(actor, actor, targetList.size(), true);
                    actionManager.addDef(actor, actor, targetList.size(), true, false);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 140)) {
            // ---> "因果"：相手の場のカード数だけ攻＋
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『因果』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『因果』");
                actionManager.addAtk(actor, actor, calcManager.getExistLoopTarget(owner, opponent).size(), true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 141)) {
            // ---> "趨走"：左隣のカードに移動マーク(3)を付ける
            if (!(actor == 0 || actor == 5)) {
                if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                    this.manager.addLog(actorName + "の『趨走』：遅延の効果により無効");
                } else {
                    int target = actor - 1;
                    BattleCardData targetData = this.manager.getFieldData()[target];
                    String targetName = targetData.getCardDataField().takeName();
                    this.manager.addLog(actorName + "の『趨走』--> " + targetName);
                    targetData.setMarkMove(3);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 142)) {
            // ---> "瓦解"：実体のないカード全てに移動マーク(1)を付ける
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『瓦解』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『瓦解』");
                // Checks existing cards on the whole field, and only those flagged with no entity
                // get move mark 1.
                targetList = calcManager.getExistLoopTarget(owner, -1);
                for (int target : targetList) {
                    BattleCardData targetData = this.manager.getFieldData()[target];
                    if (targetData.isNoEntity()) {
                        targetData.setMarkMove(1);
                    }
                }
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 143);
        if (abilityPow > 0) {
            // ---> "強化"：他の味方の攻＋ｘ
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『強化』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『強化』");
                targetList = calcManager.getExistLoopTarget(owner, owner);
                // The loop runs over the owner's other existing cards. The 守護 and 養成 branches
                // below use the same pattern for defense and for both stats.
                for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
                    actionManager.addAtk(actor, target, abilityPow, true);
                }
            }
        }
        abilityPow = calcManager.getAbilityPowerOnCard(a, 144);
        if (abilityPow > 0) {
            // ---> "守護"：他の味方の防＋ｘ
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『守護』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『守護』");
                targetList = calcManager.getExistLoopTarget(owner, owner);
                for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
                    actionManager.addDef(actor, target, abilityPow, true, false);
                }
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 145);
        if (abilityPow > 0) {
            // ---> "養成"：他の味方の攻防＋ｘ
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『養成』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『養成』");
                targetList = calcManager.getExistLoopTarget(owner, owner);
                for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
                    actionManager.addAtk(actor, target, abilityPow, true);
                    actionManager.addDef(actor, target, abilityPow, true, false);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 146)) {
            // ---> "天命【白】"：自身に加護【白】
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『天命【白】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『天命【白】』");
                // The owner is passed as the player, and the entering card's own slot receives the
                // blessing code.
                actionManager.addBless(owner, actor, 41, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 147)) {
            // ---> "天命【緑】"：自身に加護【緑】
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『天命【緑】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『天命【緑】』");
                actionManager.addBless(owner, actor, 42, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 148)) {
            // ---> "天命【赤】"：自身に加護【赤】
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『天命【赤】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『天命【赤】』");
                actionManager.addBless(owner, actor, 43, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 149)) {
            // ---> "天命【青】"：自身に加護【青】
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『天命【青】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『天命【青】』");
                actionManager.addBless(owner, actor, 44, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 150)) {
            // ---> "天命【黒】"：自身に加護【黒】
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『天命【黒】』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『天命【黒】』");
                actionManager.addBless(owner, actor, 45, true);
            }
        }
        if (calcManager.isExistAbilityOnCard(a, 151)) {
            // ---> "大宝札"：双方が７枚ドロー
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『大宝札』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『大宝札』");
                // The owner draws 7 before the opponent draws 7.
                actionManager.drawFromDeck(owner, 7, true);
                actionManager.drawFromDeck(opponent, 7, true);
            }
        }
        if (calcManager.isExistAbilityOnCard(a, 152)) {
            // ---> "大惨事"：自分の手札を全て捨て、相手も同じ枚数捨てる
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『大惨事』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『大惨事』");
                // The owner's hand size is recorded, the whole hand is discarded, and then that
                // count is capped at the opponent's hand. For example, 5 against 3 makes the
                // opponent discard 3.
                int num = p.takeHandSize();
                actionManager.disposeHand(owner, -1, num, true);
                if (num > o.takeHandSize()) {
                    num = o.takeHandSize();
                }
                actionManager.disposeHand(opponent, -1, num, true);
            }
        }
        if (calcManager.isExistAbilityOnCard(a, 153)) {
            // ---> "君臨"：ライフ40以上なら勝利
            if (p.getLife() >= 40) {
                if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                	this.manager.addLog(actorName + "の『君臨』：遅延の効果により無効");
                } else {
                	this.manager.addLog(actorName + "の『君臨』：このバトルを制圧");
                    actionManager.win(owner);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 179)) {
            // ---> "鈍重"：自身を行動済状態にする
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『鈍重』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『鈍重』：このカードを行動済状態にする");
                // This runs after 速攻, so a card with both abilities ends with an acted state of 6.
                actorData.setStatusAct(6);
            }
        }
        // The gate is the entering card's cost, and the ability 198 is looked for on each other
        // ally. For each carrier, the owner draws as many cards as disposeHand reports discarding
        // from the opponent.
        if (a.getCost() >= 6) {
            // ---> "侍従【策】"：コスト6以上の登場時、相手の手札を１枚捨てさせ、その枚数ドロー
            targetList = calcManager.getExistLoopTarget(owner, owner);
            for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
                BattleCardData targetData = this.manager.getFieldData()[target];
                String targetName = targetData.getCardDataField().takeName();
                // ---> 侍従【策】をもっているか
                if (calcManager.isExistAbilityOnCard(targetData, 198)) {
                    if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                    	this.manager.addLog(targetName + "の『侍従【策】』：遅延の効果により無効");
                        continue;
                    }
                    this.manager.addLog(targetName + "の『侍従【策】』");
                    int count = actionManager.disposeHand(opponent, -1, 1, true);
                    actionManager.drawFromDeck(owner, count, true);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 216)) {
            // ---> "杜絶"：他の味方を凍結状態にする
            if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
            	this.manager.addLog(actorName + "の『杜絶』：遅延の効果により無効");
            } else {
            	this.manager.addLog(actorName + "の『杜絶』");
                targetList = calcManager.getExistLoopTarget(owner, owner);
                for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
                    actionManager.addIll(owner, target, 22, true);
                }
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 234)) {
            // ---> "反骨"：相手のマナが多い場合、差分だけ攻＋
            int val = o.getMana() - p.getMana();
            if (val > 0) {
                if (calcManager.isExistAbilityOnField(-1, 121, actor)) {
                    this.manager.addLog(actorName + "の『反骨』：遅延の効果により無効");
                } else {
                    this.manager.addLog(actorName + "の『反骨』");
                    actionManager.addAtk(actor, actor, val, true);
                }
            }
        }
    }

    /**
     * 除去時入り口メソッド。
     * @param actorData 消えゆく主のデータ
     * @param die 撃破の場合は真
     * @param broken ブレイクの場合は真
     */
    public void execOnRemove(BattleCardData actorData, boolean die, boolean broken) {
        // Runs when a card leaves the field. It receives the card's data rather than a slot, and
        // the position is read from that data. The owner's other allies react first (109, 117).
        // Next, 衰微 is checked on the field. Finally the leaving card's own effects run, and those
        // require die and broken.
        BattleActionManager actionManager = this.manager.getActionManager();
        BattleCalcManager calcManager = this.manager.getCalcManager();

        int actor = actorData.getPosition();
        CardData a = actorData.getCardDataField();

        String actorName = a.takeName();
        int owner = actorData.takeOwner();
        int opponent = BattleUtil.getOpponent(owner);

        List<Integer> targetList = calcManager.getExistLoopTarget(
            owner, owner
        );

        // ---> 他カード承継効果発動
        for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
            BattleCardData targetData = this.manager.getFieldData()[target];
            String targetName = targetData.getCardDataField().takeName();
            // Each other ally with 承継 raises its own attack by x, and it is recorded as its own
            // source.
            int abilityPow = calcManager.getAbilityPowerOnCard(targetData, 109);
            if (abilityPow > 0) {
                this.manager.addLog(targetName + "の『承継』");
                actionManager.addAtk(target, target, abilityPow, true);
            }
        }

        // ---> 他カード連鎖効果発動
        targetList = calcManager.getExistLoopTarget(owner, owner);
        for (int target : CommonUtil.getExceptList(targetList, new int[] {actor})) {
            BattleCardData targetData = this.manager.getFieldData()[target];
            String targetName = targetData.getCardDataField().takeName();
            int abilityPow = calcManager.getAbilityPowerOnCard(targetData, 117);
            if (abilityPow > 0) {
                this.manager.addLog(targetName + "の『連鎖』");
                // The draw goes to the ally's owner as read from its own data, which in this pass
                // is the same side as the leaving card.
                actionManager.drawFromDeck(
                    targetData.takeOwner(),
                    abilityPow, true
                );
            }
        }

        // The field check excludes the leaving card's slot through the third argument. The owner
        // discards cards equal to the leaving card's cost, and only when die is true.
        if (calcManager.isExistAbilityOnField(-1, 123, actor)) {
            // ---> "衰微"：撃破時、コスト分山札を捨てる
            if (die) {
            	this.manager.addLog("『衰微』発動");
                actionManager.disposeDeck(owner, a.getCost(), true);
            }
        }

        int abilityPow;
        abilityPow = calcManager.getAbilityPowerOnCard(a, 161);
        if (abilityPow > 0) {
            // ---> "昇華"：ブレイク時、マナｘ回復
            if (die && broken) {
            	this.manager.addLog(actorName + "の『昇華』");
                actionManager.addManaNow(owner, abilityPow, true);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 162);
        if (abilityPow > 0) {
            // ---> "輪廻"：ブレイク時、ｘドロー
            if (die && broken) {
            	this.manager.addLog(actorName + "の『輪廻』");
                actionManager.drawFromDeck(owner, abilityPow, true);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 163);
        if (abilityPow > 0) {
            // ---> "怨念"：ブレイク時、相手の手札をｘ枚捨てさせる
            if (die && broken) {
            	this.manager.addLog(actorName + "の『怨念』");
                actionManager.disposeHand(opponent, -1, abilityPow, true);
            }
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 164);
        if (abilityPow > 0) {
            // ---> "巧詐"：ブレイク時、双方の山札をｘ枚捨てる
            if (die && broken) {
            	this.manager.addLog(actorName + "の『巧詐』");
                actionManager.disposeDeck(owner, abilityPow, true);
                actionManager.disposeDeck(opponent, abilityPow, true);
            }
        }

        if (calcManager.isExistAbilityOnCard(a, 225)) {
            // ---> "遺恨"：実体のあるカードがブレイクした時、同じカードを同じ場所に出す
            if (!actorData.isNoEntity()) {
                if (die && broken) {
                    this.manager.addLog(actorName + "の『遺恨』");
                    int cardId = a.getId();
                    int position = actorData.getPosition();
                    CardData cardData = TCGUtil.getCardData(this.activity, cardId);
                    BattleCardData data = new BattleCardData(cardData, true, false, position);
                    actionManager.addField(position, data, true, false);
                    // ---> 出したカードの登場時効果を発動
                    BattleAbilityManager am = this.manager.getAbilityManager();
                    am.execOnCast(position);
                }
            }
        }
    }

    /**
     * 罠除去時入り口メソッド。
     * @param actor 消えゆく主のデータ
     * @param die 撃破の場合は真
     * @param broken ブレイクの場合は真
     */
    public void execOnRemoveTrap(BattleCardData actor, boolean die, boolean broken) {
        this.manager.getActionManager();
        this.manager.getCalcManager();
    }

    /**
     * 攻撃宣言時入り口メソッド。
     * @param attacker 宣言主
     */
    public void execPreAttack(int attacker) {
        this.manager.getActionManager();
        this.manager.getCalcManager();
    }

    /**
     * 攻撃時入り口メソッド。
     * @param attacker 攻撃者の位置
     * @param targetData 攻撃対象
     * @param broken 攻撃時破壊の場合は真
     */
    public void execOnAttack(int attacker, BattleCardData targetData, boolean broken) {
        // Runs during an attack. The attacker's offensive abilities are applied first, then the
        // defender's reactive ones. Effects that depend on a break require broken.
        BattleActionManager actionManager = this.manager.getActionManager();
        BattleCalcManager calcManager = this.manager.getCalcManager();

        BattleCardData attackerData = this.manager.getFieldData()[attacker];
        int target = targetData.getPosition();
        CardData a = attackerData.getCardDataField();
        CardData t = targetData.getCardDataField();

        String actorName = a.takeName();
        String targetName = t.takeName();

        // The attacker's owner is the player, and the defender's side is the opponent. Those
        // indexes are passed as the acting player for the reactions below.
        int player = attackerData.takeOwner();
        int opponent = BattleUtil.getOpponent(player);

        if (calcManager.isExistAbilityOnCard(a, 76)) {
            // ---> "鉄槌"：攻撃対象の加護を解除
            manager.addLog(actorName + "の『鉄槌』--> " + targetName);
            // Code 0 clears the target's blessing, whatever its colour.
            actionManager.addBless(player, target, 0, true);
        }
        if (broken && calcManager.isExistAbilityOnCard(a, 84)) {
            // ---> "吸血の牙"：破壊したら攻撃対象のコスト分ライフ回復
            manager.addLog(actorName + "の『吸血の牙』<-- " + targetName);
            actionManager.addLife(player, t.getCost(), true, false, false);
        }
        // 追撃の牙 and 侍従【矛】 are chained with else-if, so a card with both gets only 追撃の牙 on a break.
        if (broken && calcManager.isExistAbilityOnCard(a, 85)) {
            // ---> "追撃の牙"：攻撃で破壊したら攻撃者の行動済状態を解除
            manager.addLog(actorName + "の『追撃の牙』<-- " + targetName);
            attackerData.setStatusAct(0);

        } else if (broken && calcManager.isExistAbilityOnCard(a, 194)) {
            // ---> "侍従【矛】"：攻撃で破壊し、コスト6以上の味方がいる場合行動済状態を解除
            if (calcManager.getExistLoopTargetWithCost(player, player, 6, 7).size() > 0) {
                manager.addLog(actorName + "の『侍従【矛】』<-- " + targetName);
                attackerData.setStatusAct(0);
            }

        }
        int abilityPow = calcManager.getAbilityPowerOnCard(a, 89);
        if (abilityPow > 0) {
            // ---> "衰弱の針"：攻撃対象の攻ｘダウン
            manager.addLog(actorName + "の『衰弱の針』--> " + targetName);
            actionManager.addAtk(attacker, target, abilityPow * -1, true);
        }
        if (broken && calcManager.isExistAbilityOnCard(a, 212)) {
            // ---> "レベルアップ＋"：攻撃で破壊し、その消費魔力分だけレベルアップする
            manager.addLog(actorName + "の『レベルアップ＋』<-- " + targetName);
            // The attacker gains levels equal to the destroyed target's cost.
            actionManager.addLebel(attacker, attacker, t.getCost(), true);
        }

        if (calcManager.isExistAbilityOnCard(t, 91)) {
            // ---> "猛毒の鎧"：攻撃してきた対象に毒
            manager.addLog(targetName + "の『猛毒の鎧』--> " + actorName);
            // The ailment is applied under the defender's side, with the attacker as the target
            // slot.
            actionManager.addIll(opponent, attacker, 21, true);
        }
        if (calcManager.isExistAbilityOnCard(t, 92)) {
            // ---> "凍結の鎧"：攻撃してきた対象に凍結
            manager.addLog(targetName + "の『凍結の鎧』--> " + actorName);
            actionManager.addIll(opponent, attacker, 22, true);
        }
        if (calcManager.isExistAbilityOnCard(t, 93)) {
            // ---> "沈黙の鎧"：攻撃してきた対象に沈黙
            manager.addLog(targetName + "の『沈黙の鎧』--> " + actorName);
            actionManager.addIll(opponent, attacker, 23, true);
        }
        if (calcManager.isExistAbilityOnCard(t, 94)) {
            // ---> "遁行の鎧"：攻撃してきた対象に移動マーク(3)
            manager.addLog(targetName + "の『遁行の鎧』--> " + actorName);
            // The mark is set directly on the attacker's slot data.
            attackerData.setMarkMove(3);
        }
        abilityPow = calcManager.getAbilityPowerOnCard(t, 95);
        if (abilityPow > 0) {
            // ---> "衰弱の棘"：攻撃してきた対象の攻ｘダウン
            manager.addLog(targetName + "の『衰弱の棘』--> " + actorName);
            // The defender is recorded as the source of the attack debuff.
            actionManager.addAtk(target, attacker, abilityPow * -1, true);
        }
        abilityPow = calcManager.getAbilityPowerOnCard(t, 96);
        if (abilityPow > 0) {
            // ---> "反撃の棘"：攻撃してきた対象にｘダメージ
            manager.addLog(targetName + "の『反撃の棘』--> " + actorName);
            // The defender's side and slot are the source, and the attacker's slot is the field
            // target, so the boolean passed before the amount is false.
            actionManager.giveDamage(opponent, target, attacker, false, abilityPow, true);
        }
    }

    /**
     * 攻撃後入り口メソッド。
     * @param attacker 攻撃者の位置
     */
    public void execAfterAttack(int attacker) {
        // Runs after an attack has finished. Only the attacker's own abilities are checked, each
        // using its power as x.
        BattleActionManager actionManager = this.manager.getActionManager();
        BattleCalcManager calcManager = this.manager.getCalcManager();

        BattleCardData attackerData = this.manager.getFieldData()[attacker];
        CardData a = attackerData.getCardDataField();

        String actorName = a.takeName();

        int player = attackerData.takeOwner();
        int opponent = BattleUtil.getOpponent(player);
        BattlePlayerData o = this.manager.getPlayerData()[opponent];

        int abilityPow = calcManager.getAbilityPowerOnCard(a, 75);
        if (abilityPow > 0) {
            // ---> "闘志"：自身の攻＋ｘ
            manager.addLog(actorName + "の『闘志』");
            actionManager.addAtk(attacker, attacker, abilityPow, true);
        }

        abilityPow = calcManager.getAbilityPowerOnCard(a, 86);
        if (abilityPow > 0) {
            // ---> "宝札の剣"：ドロー
            manager.addLog(actorName + "の『宝札の剣』");
            actionManager.drawFromDeck(player, abilityPow, true);
        }
        abilityPow = calcManager.getAbilityPowerOnCard(a, 87);
        if (abilityPow > 0) {
            // ---> "恩恵の剣"：ライフ回復
            manager.addLog(actorName + "の『恩恵の剣』");
            actionManager.addLife(player, abilityPow, true, false, false);
        }
        abilityPow = calcManager.getAbilityPowerOnCard(a, 88);
        if (abilityPow > 0) {
            // ---> "謀略の剣"：相手の手札をｘ枚捨てさせ、同じ枚数ドローさせる
            manager.addLog(actorName + "の『謀略の剣』");
            // The number of cards is capped at the opponent's hand size, as in the manual 謀略. For
            // example, x = 3 against a hand of 1 discards 1 and draws 1.
            int count = abilityPow;
            // ---> 相手の手札の枚数を上限とする
            if (count > o.takeHandSize()) {
                count = o.takeHandSize();
            }
            // ---> 手札を廃棄
            actionManager.disposeHand(opponent, -1, count, true);
            // ---> その後、捨てた数分だけドロー
            actionManager.drawFromDeck(opponent, count, true);
        }
    }

    /**
     * ターン開始時入り口メソッド。
     * @param player プレイヤー種別
     * @param oldHandSize ターン開始前の手札枚数
     */
    public void execOnStart(int player, int oldHandSize) {
        // Runs at the start of a player's turn for each of that player's existing cards. The
        // pre-turn hand size is passed in because the current hand may already include the turn's
        // draw.
        BattleActionManager actionManager = this.manager.getActionManager();
        BattleCalcManager calcManager = this.manager.getCalcManager();

        BattlePlayerData p = this.manager.getPlayerData()[player];

        List<Integer> targetList = calcManager.getExistLoopTarget(
        	player, player
        );
        for (int target : targetList) {
            BattleCardData targetData = this.manager.getFieldData()[target];
            CardData t = targetData.getCardDataField();
            String targetName = t.takeName();
            int abilityPow = calcManager.getAbilityPowerOnCard(t, 155);
            // The attack bonus is given only while the acted state is below 6.
            if (abilityPow > 0 && targetData.getStatusAct() < 6) {
                // ---> "充填"：行動済でなければ攻＋ｘ
                this.manager.addLog(targetName + "の『充填』");
                actionManager.addAtk(target, target, abilityPow, true);
            }
            abilityPow = calcManager.getAbilityPowerOnCard(t, 156);
            if (abilityPow > 0) {
            	// ---> "不屈"：防が元の値より減っていれば攻＋ｘ
            	int sub = targetData.getCardDataOrigin().getDef() - t.getDef();
            	if (sub > 0) {
	                this.manager.addLog(targetName + "の『不屈』");
	                actionManager.addAtk(target, target, abilityPow, true);
	            }
            }
            if (calcManager.isExistAbilityOnCard(t, 157)) {
                // ---> "治癒"：防を元の値まで回復
            	int sub = targetData.getCardDataOrigin().getDef() - t.getDef();
            	if (sub > 0) {
	                this.manager.addLog(targetName + "の『治癒』");
                    actionManager.addDef(target, target, sub, true, false);
	            }
            }
            if (calcManager.isExistAbilityOnCard(t, 158)) {
                // ---> "リロード"：攻を手札の枚数にする
            	this.manager.addLog(targetName + "の『リロード』");
            	// The change needed to make attack equal the hand size is applied with the false
            	// flag. For example, a hand of 3 and atk 5 give -2.
            	int sub = p.takeHandSize() - t.getAtk();
                actionManager.addAtk(target, target, sub, false);
            }
            abilityPow = calcManager.getAbilityPowerOnCard(t, 159);
            // The check uses oldHandSize, so a hand of 0 before the turn triggers the bonus even
            // if the turn then draws cards.
            if (abilityPow > 0 && oldHandSize == 0) {
                // ---> "ノーガード"：開始前の手札が0枚なら攻＋ｘ
                this.manager.addLog(targetName + "の『ノーガード』");
                actionManager.addAtk(target, target, abilityPow, true);
            }
            abilityPow = calcManager.getAbilityPowerOnCard(t, 160);
            if (abilityPow > 0) {
                // ---> "タイムリミット"：攻ｘダウン
            	this.manager.addLog(targetName + "の『タイムリミット』");
                // Attack is lowered by x every turn start, with no floor applied here.
                actionManager.addAtk(target, target, abilityPow * -1, true);
            }
        }
    }

    /**
     * ターン終了時入り口メソッド。
     * @param player プレイヤー種別
     */
    public void execOnEnd(int player) {
        this.manager.getActionManager();
        this.manager.getCalcManager();
    }
}
