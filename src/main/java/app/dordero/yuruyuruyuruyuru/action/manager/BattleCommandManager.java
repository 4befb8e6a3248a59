/*
 * Turns battle commands into state changes: advancing the phase, casting, discarding, removing
 * traps, attacking, recycling field monsters, surrendering and using abilities manually. Every
 * command reads shared state held by the BattleManager, such as the player array, field and trap
 * arrays and system data. Checks go to the calc manager, state changes to the action manager, and
 * triggered effects to the ability manager. Animations are built by the view manager and played by
 * the handle manager. Attacks, monster casts, recycles and manual abilities end with cleanUp on
 * the acting player.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.action.runnable.BattleMainThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.BattleTimerThread;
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

import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.constvalue.CommonConst;
import base.constvalue.MsgCodeConst;
import base.object.ObjAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 各種命令処理
 */
public class BattleCommandManager
        implements CommonConst, AbilityIds, BattleConst, TCGConst, MsgCodeConst {

    /**
     * These collaborators are taken once, when the constructor runs, so the BattleManager must
     * already hold them then; the ability, view and handle managers are fetched afresh inside each
     * method instead.
     */
    private BattleManager manager;
    private BattleActivity activity;
    private BattleActionManager actionManager;
    private BattleCalcManager calcManager;
    private BattleSystemData systemData;

    /**
     * Whatever the manager's getters return at this moment is kept for the object's lifetime,
     * including a null.
     */
    public BattleCommandManager(BattleManager _manager) {
        this.manager = _manager;
        this.activity = manager.getActivity();

        this.actionManager = manager.getActionManager();
        this.calcManager = manager.getCalcManager();

        this.systemData = manager.getSystemData();
    }

    /**
     * フェーズを進める
     */
    public void nextPhase() {

        // フェーズ足す
        manager.getSystemData().addPhase();

        // 既存のメインスレッドが走っていれば停止させる
        Thread thread = manager.getMainThread();
        // The old main thread is only interrupted, not joined, so it may still be finishing while
        // the new one starts.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }

        // 新しいメインスレッドを生成して走らせる
        thread = new Thread(new BattleMainThread(manager));
        // A daemon thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
        // The thread is stored so that the next call can interrupt it.
        manager.setMainThread(thread);

        // タイマーを0にする
        manager.updTimer(0);

        // 既存のタイマースレッドを止め、フェーズ2と5のときだけ新しく建てて走らせる
        thread = manager.getTimerThread();
        if(thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        // The phase is read after addPhase, so this is the new phase.
        int phase = manager.getSystemData().getPhase();
        // In every phase other than 2 and 5 the old timer is stopped and none replaces it, and the
        // stored timer thread remains the interrupted one.
        if(CommonUtil.isIn(phase, new int[]{2, 5})) {
            thread = new Thread(new BattleTimerThread(manager));
            thread.setDaemon(true);
            thread.start();
            manager.setTimerThread(thread);
        }
    }


    /**
     * カードを使う
     *
     * @param player     実行するプレイヤのIndex
     * @param index      手札のIndex
     * @param fieldIndex フィールドのIndex(人外の場合)
     * @return 使用成功したかどうか。手札のIndexが範囲外か魔力不足のときfalse。
     */
    public boolean castCard(int player, int index, int fieldIndex) {

        // The result stays false on every early return and becomes true only once one of the three
        // branches has run.
        boolean result = false;

        BattleAbilityManager abilityManager = manager.getAbilityManager();
        // The player must be a valid index into the player array; only the hand index is
        // range-checked below.
        BattlePlayerData p = manager.getPlayerData()[player];

        // 念の為チェック
        if (index < 0 || index >= p.takeHandSize()) {
            return result;
        }

        // カードと引き換え
        int cardId = p.takeHand(index);
        // The card is looked up before the mana check, so a false return from the mana check
        // leaves the hand, the field and the mana untouched.
        CardData data = TCGUtil.getCardData(activity, cardId);


        // 魔力計算
        int cost = data.getCost();
        // Cost equal to mana is allowed, for example mana 3 and cost 3 pays 3 through a negative
        // add; with mana 2 and cost 3 the method returns false.
        if (cost <= p.getMana()) {
            actionManager.addManaNow(player, cost * -1, false);
        } else {
            // 以降処理はしない
            return result;
        }

        // いずれかを実行
        if (data.getType() == 1) {
            // モンスターの場合
            p.setrCastMon(p.getrCastMon() + 1);
            // Type 1 marks a monster; only this branch places a card on the field and calls
            // cleanUp.
            manager.addLog(data.takeName() + "をキャスト");

            // 手札から除く
            actionManager.removeHand(player, index);

            // フィールドに追加
            BattleCardData field = new BattleCardData(data, false, false, fieldIndex);
            // The field slot comes from the caller and is used as given; the ability hook below
            // reads the same slot.
            actionManager.addField(fieldIndex, field, false, false);

            // 場に出されたときのアビリティ
            abilityManager.execOnCast(fieldIndex);

            actionManager.cleanUp(player);

        } else if (data.isTrap()) {
            // Traps and spells both count toward the magic-cast counter.
            p.setrCastMagi(p.getrCastMagi() + 1);

            // 罠の場合
            manager.addLog("罠を設置");

            // 手札から除く
            actionManager.removeHand(player, index);

            // 罠を設置
            BattleCardData field = new BattleCardData(data, false, true, player);
            // The trap card is built with the player index where a monster gets its field index,
            // and it is stored in that player's trap slot.
            actionManager.addTrap(player, field);

        } else {
            // Spells use disposeHand instead of removeHand and are not put on the field.
            p.setrCastMagi(p.getrCastMagi() + 1);

            // 魔法の場合
            manager.addLog(data.takeName() + "をキャスト");

            // 手札から処分する
            actionManager.disposeHand(player, index, 1, false);

        }

        // Reaching here means the mana was paid and the card left the hand.
        result = true;
        return result;
    }


    /**
     * 手札を捨てる
     *
     * @param player 実行するプレイヤ
     * @param index  捨てるカードのインデックス
     */
    public void disposeCard(int player, int index) {

        // Unlike castCard, this method does not range-check the index, so the caller must pass a
        // valid hand index.
        BattlePlayerData p = manager.getPlayerData()[player];
        int cardId = p.takeHand(index);

        CardData data = TCGUtil.getCardData(activity, cardId);
        manager.addLog(data.takeName() + "を処分");

        actionManager.disposeHand(player, index, 1, false);
    }

    /**
     * 罠をはずす
     * @param player 実行するプレイヤ
     */
    public void removeTrap(int player){
        // Requires a card in this player's trap slot; its name is read for the log before the trap
        // is broken.
        BattleCardData data = manager.getTrapData()[player];
        manager.addLog(data.getCardDataField().takeName() + "を撤去");
        // Passes a one-element list holding only this player's index.
        actionManager.breakTrap(player, ConvertUtil.convertToList(new int[]{player}), false);
    }

    /**
     * アタックをする
     * @param source 攻撃するモンスターのfieldIndex
     * @param target 攻撃される(予定の)モンスターのfieldIndex
     */
    public void attack(int source, int target) {

        BattleAbilityManager abilityManager = manager.getAbilityManager();
        BattleViewManager viewManager = manager.getViewManager();
        BattleHandleManager handleManager = manager.getHandleManager();

        // Invalid attackers are ignored silently: the slot must be occupied by a type 1 card whose
        // action status is below 6.
        BattleCardData sourceCardData = manager.getFieldData()[source];

        // 正常な攻撃宣言のみ許可
        if (sourceCardData.exist() && sourceCardData.getCardDataField().getType() == 1
                && sourceCardData.getStatusAct() < 6) {

            // The defender is the opponent of the attacker's owner, whichever slot is targeted.
            int defender = BattleUtil.getOpponent(sourceCardData.takeOwner());


            // 攻撃済み
            calcManager.updStatusAct(sourceCardData);

            // 攻撃のアイコンアニメーションを開始:source所有
            int fieldViewId = viewManager.getViewIdOfField(source);
            // The action icon is played on the attacker's own field view before any trap or damage
            // step.
            String value = activity.getString(R.string.img_icon_act);
            ObjAnimation anime1 = viewManager.createIconAnimation(fieldViewId, value);
            handleManager.invokeAnimation(new ObjAnimation[]{anime1});

            // 相手の罠(170)：攻撃側の攻撃力を下げる（デーモン使用時は発動しない）
            if(!manager.isDeamon() && calcManager.isExistTrap(defender, 170)) {
                // Ability 170 may sit in either of the trap's two ability slots; the first power
                // is used if slot one holds 170, otherwise the second. For example, a power of 2
                // gives an attack change of -2.
                CardData trap = manager.getTrapData()[defender].getCardDataField();
                int power = trap.getAbilityPow01() * -1;
                if(trap.getAbilityId01() != 170) {
                    power = trap.getAbilityPow02() * -1;
                }
                // The trap is opened first, then the negative power is applied to the attacker.
                actionManager.openTrap(defender, 170, true);
                actionManager.addAtk(-1, source, power, true);

            }

            // 相手の罠(184)：攻撃対象の防御力を上げる（デーモン使用時は発動しない）
            if(!manager.isDeamon() && target >= 0 && calcManager.isExistTrap(defender, 184)) {
                // This runs only when a monster is targeted (target >= 0), and it uses the same
                // slot rule as above but with a positive defence gain.
                CardData trap = manager.getTrapData()[defender].getCardDataField();
                int power = trap.getAbilityPow01();
                if(trap.getAbilityId01() != 184) {
                    power = trap.getAbilityPow02();
                }
                actionManager.openTrap(defender, 184, true);
                actionManager.addDef(-1, target, power, true, false);

            }


            // 攻撃前のアビリティ
            abilityManager.execPreAttack(source);


            // 攻撃計算
            List<int[]> resultList = calcManager.calcAttack(sourceCardData, target, true);


            // 攻撃、防御分のアニメーション
            List<ObjAnimation> list = new ArrayList<>();

            // These strings are kept across the loop so that the final batch reuses the cut-in
            // images and lines; they stay empty unless the first result hit a player.
            String leftImage = "";
            String rightImage = "";

            // DirectAttackのカットイン用セリフ
            String titDirectAttack = "";

            String descDirectAttack = "";


            // Each result is [field index, player index, damage]; a non-negative player index
            // marks a hit on a player, otherwise a non-negative field index marks a monster hit.
            for (int i = 0; i < resultList.size(); i++) {

                // [0]:フィールドIndex [1]:プレイヤIndex [2]:ダメージ
                int[] data = resultList.get(i);
                int to = data[0];
                int getter = data[1];
                int damage = data[2];

                if (getter >= 0) {
                    // The screen effect runs only when player 1 takes positive damage.
                    if (getter == 1 && damage > 0) {
                        // プレイヤ1が被弾したとき画面エフェクト
                        handleManager.effectOnNewThread(1, R.id.battle_layout_maincontent, 500L, 400L);
                    }
                    // PLAYER_LIFE
                    if (i == 0) {
                        // 一番最初はCUT-IN
                        int viewId = viewManager.getViewIdOfCutIn(defender);
                        // A player hit gets the cut-in only when it is the first result; later
                        // player hits take the branch below.
                        ObjAnimation anim = viewManager.createImageAnimation(viewId, 1);

                        // At zero or negative damage the cut-in still plays, but without a number.
                        if (damage <= 0) {
                            anim.setValue("");
                        }

                        BattlePlayerData target_p = manager.getPlayerData()[defender];
                        String url = target_p.getImageId();

                        // When defender 0 is hit, the attacker's image goes on the left and the
                        // defender's image on the right; for defender 1 they swap.
                        if (defender == 0) {
                            leftImage = sourceCardData.takeImg();
                            rightImage = url;
                        } else {
                            leftImage = url;
                            rightImage = sourceCardData.takeImg();
                        }

                        // ダイレセリフ
                        titDirectAttack = activity.getString(R.string.title_activity_battle_cut_in_direct_attack);
                        descDirectAttack = sourceCardData.getCardDataField().takeName() + "-->" + target_p.getName() ;

                        // カットインアニメ
                        list.add(anim);

                        // CUT-INダメージ
                        ObjAnimation[] array = list.toArray(new ObjAnimation[list.size()]);
                        // The list is empty before this add, so the cut-in is played on its own
                        // and at once.
                        handleManager.invokeAnimation(array, leftImage, rightImage,
                                titDirectAttack, descDirectAttack);

                        // The list is cleared so that the cut-in is not played again in the final
                        // batch.
                        list.clear();

                        // ライフ減少：ダイレクトダメージ
                        BattlePlayerData p = manager.getPlayerData()[sourceCardData.takeOwner()];
                        // Records the largest direct hit dealt by the attacker's owner.
                        if (damage > p.getrMaxDamage()) {
                            p.setrMaxDamage(damage);
                        }
                        // The first player hit lowers life directly through a negative addLife,
                        // even when the damage is zero.
                        actionManager.addLife(getter, damage * -1, false, true, false);

                    } else if (damage > 0) {
                        // 相手ライフ
                        int viewId = viewManager.getViewIdOfPlayer(defender);
                        // Later player hits with positive damage animate the defender's view and
                        // go through giveDamage, flagged as a player target.
                        ObjAnimation anim = viewManager.createImageAnimation(viewId, 1);
                        list.add(anim);

                        actionManager.giveDamage(sourceCardData.takeOwner(), source,
                                getter, true, damage, false);
                    }

                } else if (to >= 0) {

                    // Monster hits are animated even at zero damage, with the value hidden.
                    int viewId = viewManager.getViewIdOfField(to);
                    ObjAnimation anim = viewManager.createImageAnimation(viewId, 1);

                    // ダメージがない場合は値を表示しない
                    if (damage <= 0) {
                        anim.setValue("");
                    }
                    // The clone taken next keeps the pre-damage state so that execOnAttack can
                    // compare it with the result and the isBreak flag.
                    list.add(anim);

                    // ダメージ前の状態を控えておく
                    BattleCardData tmp = manager.getFieldData()[to].clone();


                    // 相手のモンスターにダメージ
                    boolean isBreak = actionManager.giveDamage(sourceCardData.takeOwner(), source,
                            to, false, damage, false);

                    // 攻撃時のアビリティ
                    abilityManager.execOnAttack(source, tmp, isBreak);
                }
            }

            // 残りのアニメーション
            if(list.size() > 0) {
                // Plays the animations still queued for monster hits and later player hits.
                ObjAnimation[] array = list.toArray(new ObjAnimation[list.size()]);
                handleManager.invokeAnimation(array, leftImage, rightImage,
                        titDirectAttack, descDirectAttack);
            }

            // 攻撃後のアビリティ
            abilityManager.execAfterAttack(source);


            // 攻撃回数を加算
            manager.getPlayerData()[sourceCardData.takeOwner()].addAttackCnt(1);

            // Counting the attack and cleaning up follow the after-attack abilities.
            actionManager.cleanUp(sourceCardData.takeOwner());

        }

    }

    /**
     * 回収をする
     * @param index フィールド上のモンスターのfieldIndex
     */
    public void recycle(int index) {

        // The card's owner is both the one who pays and the one whose life is raised.
        BattleCardData data = manager.getFieldData()[index];
        CardData f = data.getCardDataField();
        int player = data.takeOwner();

        // 回収のためにはコストが必要
        BattlePlayerData p = manager.getPlayerData()[player];
        // The life refund always equals the card's printed cost, even when the mana cost is
        // waived. For example, a cost of 4 with ability 177 pays 0 mana and still returns 4 life.
        int life = f.getCost();

        int cost = f.getCost();

        // Ability 177 on the card itself is checked first; ability 193 on the owner's field is
        // only checked when 177 is absent.
        if(calcManager.isExistAbilityOnCard(data, 177)) {
            // 資源化
            manager.addLog(f.getName() + "の『資源化』：マナの消費なし");
            cost = 0;
        }else if(calcManager.isExistAbilityOnField(player, 193, index)) {
            // エコノマイズ
            manager.addLog("『エコノマイズ』発動：マナの消費なし");
            cost = 0;
        }

        // コストのチェック
        if(calcManager.costCheck(p, cost)) {

            // 回収回数を足してコストを払う
            p.setrRecycleCount(p.getrRecycleCount() + 1);
            manager.addLog(data.getCardDataField().takeName() + "を回収");
            // When the cost has been waived this adds zero mana; when costCheck fails, nothing at
            // all is changed or logged.
            actionManager.addManaNow(player, cost * -1, false);

            // フィールドからデッキへ戻す
            actionManager.backToDeckFromField(ConvertUtil.convertToList(new int[]{index}),true);
            // ライフに返還
            actionManager.addLife(player, life, false, false, false);

            // The card returns to the deck before life is added, and cleanUp runs last.
            actionManager.cleanUp(player);
        }

    }

    /**
     * 降参する
     *
     * @param player 降参するやつ
     */
    public void kousan(int player) {

        // A surrender is logged, and the opponent is declared the winner at once with no further
        // checks.
        String name = manager.getPlayerData()[player].getName();
        manager.addLog(name + "は降参した・・・");
        int winner = BattleUtil.getOpponent(player);
        actionManager.win(winner);
    }


    /**
     * アビリティを発動する
     * @param player 実行するプレイヤ
     */

    public void actAbility(int player, int sourceIndex, boolean isMagic, int abilityIndex, int abilityId, int abilityPow,
                   int cost, int target1, int target2) {

        // class
        BattleAbilityManager abilityManager = manager.getAbilityManager();
        // For magic, sourceIndex holds a card id; otherwise it holds a field index.
        BattleViewManager viewManager = manager.getViewManager();
        BattleHandleManager handleManager = manager.getHandleManager();

        // playerのOpposite
        int adversory = BattleUtil.getOpponent(player);

        // p1 is the acting player and p2 the opponent; the cut-in cases below use their images.
        BattlePlayerData p1 = manager.getPlayerData()[player];
        BattlePlayerData p2 = manager.getPlayerData()[adversory];

        // 魔法ならカードIDから、モンスターならフィールドから取得
        CardData data = null;
        if(isMagic) {
            data = TCGUtil.getCardData(activity, sourceIndex);
        }else {
            data = manager.getFieldData()[sourceIndex].getCardDataField();
        }

        // The ability is found by id in the ability map; its name and animation fields are used
        // below.
        AbilityData ability = TCGUtil.getAbilityMap(activity).get(abilityId);


        // Only field abilities pay mana here; for magic the cost is just passed on to
        // execOnManual.
        if (!isMagic){

            // モンスターアビリティ：場にあるカード使用

            // アビリティ206によるアビコスト減少
            if (calcManager.isExistAbilityOnField(player, 206, sourceIndex) && cost > 0) {
                // Ability 206 lowers the cost by one, but never below zero: 2 becomes 1, and 0
                // stays 0.
                cost--;
            }

            // コストが足りないと処理しない
            if(!calcManager.costCheck(p1, cost)) {
                // Leaves before any payment when the reduced cost cannot be paid.
                return;
            }

            // Mana is paid before the check for trap 173, so a nullified ability still costs its
            // mana.
            actionManager.addManaNow(player, cost * -1, false);
            // 使用済みアビリティを記録
            BattleCardData field = manager.getFieldData()[sourceIndex];
            // A negative abilityIndex makes the index be looked up from the ability id and the
            // reduced cost.
            if(abilityIndex >= 0){
                field.addUseAbility(abilityIndex);
            }else {
                field.addUseAbility(calcManager.getAbilityIndexOnCard(field, abilityId, cost));
            }

        }

        // 相手の罠(173)：モンスターのアビリティを無効化（デーモン使用時は発動しない）
        if(!manager.isDeamon() && !isMagic && calcManager.isExistTrap(adversory, 173)) {
            // Trap 173 reacts only to field abilities; after it opens, the ability animation and
            // effect never run.
            actionManager.openTrap(adversory, 173, true);
            manager.addLog(data.takeName() + "の『" + ability.getName() + "』は無効化された");

            actionManager.addIll(player, sourceIndex, 23, true);
            handleManager.invokeDraw(5);

            // 終了
            return;

        }

        // アニメーションの表示先を調べる

        int notation = -1;
        String leftImage = "";
        String rightImage = "";
        // セリフ
        String title = data.takeName() + "の『" + ability.getName() + "』";
        String description = "";

        // Any other animation target leaves notation at -1 and both images empty.
        switch (ability.getAnimationTarget()){
            case 0:
                // カットイン(相手側は画像なし)
                notation = viewManager.getViewIdOfCutIn(adversory);
                // In case 0 the opponent's side of the cut-in shows the placeholder string instead
                // of an image.
                if(adversory == 0) {
                    leftImage = data.getImg();
                    rightImage = "blank";
                }else {
                    leftImage = "blank";
                    rightImage = data.getImg();
                }
                break;
            case 1:
                // 対象のモンスター
                notation = viewManager.getViewIdOfField(target1);
                break;
            case 2:
                // 発動したモンスター
                notation = viewManager.getViewIdOfField(sourceIndex);
                break;
            case 11:
                // カットイン(相手プレイヤの画像)
                notation = viewManager.getViewIdOfCutIn(adversory);
                if(adversory == 0) {
                    leftImage = data.getImg();
                    rightImage = p2.getImageId();
                }else {
                    leftImage = p2.getImageId();
                    rightImage = data.getImg();
                }
                break;
            case 12:
                // カットイン(自分の画像)
                notation = viewManager.getViewIdOfCutIn(adversory);
                if(adversory == 0) {
                    leftImage = data.getImg();
                    rightImage = p1.getImageId();
                }else {
                    leftImage = p1.getImageId();
                    rightImage = data.getImg();
                }
                break;
            default:
                break;

        }

        // The title combines the card name and the ability name; the description stays empty.
        ObjAnimation anim = viewManager.createImageAnimation(notation, ability.getAnimationId());
        handleManager.invokeAnimation(new ObjAnimation[]{anim}, leftImage, rightImage, title, description);

        // The pause length depends on the demon flag, which is passed to the sleep helper.
        CommonUtil.sleep(100L, manager.isDeamon());

        // The effect receives the cost after any ability 206 reduction.
        abilityManager.execOnManual(player, sourceIndex, isMagic, abilityId, abilityPow, cost, target1, target2);

        // アビリティ214(弾圧)を持つカードが相手にダメージ
        List<Integer> loop = calcManager.getExistLoopTarget(player, adversory);

        // Each entry is a field index returned for the acting player and the opponent; the power
        // of ability 214 on that card decides whether it deals damage.
        for(Integer cnt : loop) {

            int fieldIndex = cnt;
            BattleCardData field = manager.getFieldData()[fieldIndex];


            String fieldName = field.getCardDataField().takeName();
            int pow = calcManager.getAbilityPowerOnCard(field, 214);

            if(pow > 0) {
                manager.addLog(fieldName + "の『弾圧』");
                // Damage is credited to the opponent as owner of the card and aimed at the acting
                // player as a player target, skipping cards with power 0.
                actionManager.giveDamage(adversory, fieldIndex, player, true, pow, true);

            }
        }

        // This runs for field and magic abilities alike, but not after trap 173 has cancelled a
        // field ability.
        actionManager.cleanUp(player);


    }
}
