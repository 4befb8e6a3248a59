/*
 * Works out battle rules for a two-player card game from state held by the BattleManager, where
 * field slots 0-4 belong to player 0 and 5-9 to player 1. The loop-target helpers turn a
 * commander/player pair into ordered slot lists, which the ability lookups, damage calculation and
 * target-list builders then filter. Ability queries scan a card's parallel id, cost and power
 * arrays and stop at the first match, so index and power lookups agree. calcAttack combines attack
 * with calcAddDmg modifiers to split damage between a field card and the opposing player. The list
 * builders wrap hand, deck, grave or field cards and commands into UI adapters.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCardDetail;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCommand;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterString;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattlePlayerData;
import app.dordero.yuruyuruyuruyuru.object.BattleSystemData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.CommandData;

import base.common.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * バトル画面で使用するクラス。
 * バトル処理に関する計算処理を取り扱う。
 */
public class BattleCalcManager implements AbilityIds, BattleConst, TCGConst {

	//==============================
	// フィールド
	//==============================
	//バトル画面用Manager
	private BattleManager manager;
	//リソース・カードデータ取得用などに使用
	private BattleActivity activity;

	//==============================
	// コンストラクタ
	//==============================
	public BattleCalcManager(BattleManager manager){
		this.manager = manager;
		// The activity is read from the manager once here, so the manager must already hold its
		// activity when this object is built.
		this.activity = manager.getActivity();
	}

	//==============================
	// 計算処理
	//==============================
	// フィールド位置(0-4:プレイヤー0のフィールド位置、5-9:プレイヤー1のフィールド位置)

	/**
	 * フィールド上のカードの「フィールド位置リスト」を取得する（自分側先、相手側後）。<br>
	 * ・ループ処理用<br>
	 * ・存在するカードをコストでさらに絞る。
	 * ・存在しないカードは対象外
	 * @param commander コマンドを発動させたBattlePlayerのインデックス
	 * @param player ループ対象プレイヤーのインデックス
	 * @param cost 対象とするカードのコスト（複数指定可、未指定の場合全て）
	 * @return ループ対象フィールド位置のリスト生成
	 */
	public List<Integer> getExistLoopTargetWithCost(int commander, int player, int... cost){
		//フィールド位置ループリストの生成
		List<Integer> list = getExistLoopTarget(commander, player);
		//コストのチェック
		if(cost == null || cost.length == 0){
			// A null or empty cost varargs means no cost filter, so the existence-filtered list is
			// returned unchanged.
			return list;
		}
		// Boxes the costs so that contains compares them against the boxed card cost.
		List<Integer> costList = ConvertUtil.convertToList(cost);
		// Iterating backwards keeps the indices still to be checked stable while entries are
		// removed; remove(i) with an int calls the index overload, not the value overload.
		for(int i=list.size()-1; i>=0; --i){
			// No existence check is needed here because getExistLoopTarget has already dropped
			// empty slots.
			CardData data = manager.getFieldData()[list.get(i)].getCardDataField();
			// A slot stays only if its card cost is one of the given costs; e.g. costs {2,3} drop
			// a cost-4 card and keep a cost-3 card.
			if(!costList.contains(data.getCost())){
				list.remove(i);
			}
		}
		return list;
	}

	/**
	 * フィールド上のカードの「フィールド位置リスト」を取得する（自分側先、相手側後）。<br>
	 * ・ループ処理用<br>
	 * ・存在するカードのみを対象とする。
	 * @param commander コマンドを発動させたBattlePlayerのインデックス
	 * @param player ループ対象プレイヤーのインデックス
	 * @return ループ対象フィールド位置のリスト生成
	 */
	public List<Integer> getExistLoopTarget(int commander, int player){
		//フィールド位置ループリストの生成
		List<Integer> list = getLoopTarget(commander, player);
		//フィールド上のカードチェック
		for(int i=list.size()-1; i>=0; --i){
			// Empty slots are dropped so that callers can read card data without their own
			// existence checks.
			if(!manager.getFieldData()[list.get(i)].exist()){
				list.remove(i);
			}
		}
		return list;
	}

	/**
	 * フィールド上のカードの「フィールド位置リスト」を取得する（自分側先、相手側後）。<br>
	 * ・ループ処理用
	 * @param commander コマンドを発動させたBattlePlayerのインデックス
	 * @param player ループ対象プレイヤーのインデックス
	 * @return ループ対象フィールド位置のリスト生成
	 */
	public List<Integer> getLoopTarget(int commander, int player){
		//フィールド位置ループリストの生成
		List<Integer> list = new ArrayList<Integer>();
		//対象プレイヤーの絶対指定がある場合はそのプレイヤーのみ設定
		if(player == 0){
			// A player of exactly 0 or 1 overrides the commander and yields only that side's five
			// slots; any other value, such as the -1 callers pass, yields all ten.
			for(int i=0; i<5; ++i){
				list.add(i);
			}
		} else if(player == 1){
			for(int i=5; i<10; ++i){
				list.add(i);
			}
		} else{
			//自分側先、相手側後
			if(commander == 0){
				// With no fixed player the commander's side comes first: commander 0 gives 0..9,
				// and any other commander value gives 5..9 then 0..4.
				for(int i=0; i<5; ++i){
					list.add(i);
				}
				for(int i=5; i<10; ++i){
					list.add(i);
				}
			} else{
				for(int i=5; i<10; ++i){
					list.add(i);
				}
				for(int i=0; i<5; ++i){
					list.add(i);
				}
			}
		}
		return list;
	}

	/**
	 * フィールドの位置を反転させる。
	 * @param originalPosition フィールド位置
	 * @return originalPositionを反転させたフィールド位置
	 */
	public int reversePosition(int originalPosition){
		// Passing -1 as the player reaches the swap branch of getFixedFieldPosition, so 2 becomes
		// 7 and 7 becomes 2.
		return getFixedFieldPosition(originalPosition, -1);
	}

	/**
	 * 指定プレイヤー側のフィールド位置を取得する。
	 * @param originalPosition フィールド位置
	 * @param player プレイヤーの指定（indexで指定）(0、1以外の場合は反転)
	 * @return playerが0の場合：0-4、playerが1の場合：5-9
	 */
	public int getFixedFieldPosition(int originalPosition, int player){
		// Values outside 0-9 come back unchanged, so a -1 meaning no position passes through.
		if(originalPosition < 0 || originalPosition >= 10){
			return originalPosition;
		}
		// A position already on the requested side is returned as it is.
		if(originalPosition < 5 && player == 0){
			return originalPosition;
		}
		if(originalPosition >= 5 && player == 1){
			return originalPosition;
		}
		//fieldPositionが0-4の場合は5-9に変換
		//fieldPositionが5-9の場合は0-4に変換
		if(player == 0){
			// Only positions on the other side reach this point: for player 0 the position is 5-9,
			// so 8 becomes 3; for player 1 it is 0-4, so 3 becomes 8.
			originalPosition -= 5;
		} else if(player == 1){
			originalPosition += 5;
		} else{
			if(originalPosition < 5){
				originalPosition += 5;
			} else{
				originalPosition -= 5;
			}
		}
		return originalPosition;
	}

	/**
	 * 墓地のカード枚数を取得する
	 * @param player プレイヤーインデックス
	 * @param cardType 種別（負の値:全て対象、それ以外:対象とするカード種別）
	 * @return カード枚数
	 */
	public int getCardNumOnGrave(int player, int cardType){
		// The player index is used directly as an array index, so it must be 0 or 1.
		BattlePlayerData playerData = manager.getPlayerData()[player];
		int count = 0;
		for(int cardId : playerData.getGrave()){
			// Each grave entry is a card id, resolved through TCGUtil to read its type.
			int type = TCGUtil.getCardData(activity, cardId).getType();
			// A negative cardType counts every card; otherwise only cards whose type equals it are
			// counted.
			if(cardType >= 0 && type != cardType){
				continue;
			}
			++count;
		}
		return count;
	}

	/**
	 * 墓地の最新カード枚数を取得する
	 * @param player プレイヤーインデックス
	 * @param cardType 種別（負の値:全て対象、それ以外:対象とするカード種別）
	 * @return カード枚数
	 */
	public int getCardNumOnGraveLatest(int player, int cardType){
		BattlePlayerData playerData = manager.getPlayerData()[player];
		int count = 0;
		// Counts in the same way as getCardNumOnGrave, but over the getGraveLatest list.
		for(int cardId : playerData.getGraveLatest()){
			int type = TCGUtil.getCardData(activity, cardId).getType();
			if(cardType >= 0 && type != cardType){
				continue;
			}
			++count;
		}
		return count;
	}

	/**
	 * カードリストの順番をシャッフルする。<br>
	 * 乱数はBattleSystemDataから取得する。
	 * @param cards 変換対象カードリスト
	 * @return 変換済カードリスト
	 */
	public List<Integer> shuffleCards(List<Integer> cards){
		//コピーを作成する
		List<Integer> ret = new ArrayList<Integer>();
		// The caller's list is copied and is not modified by this method.
		for(int i=0; i<cards.size(); ++i){
			ret.add(cards.get(i));
		}
		//リストの作成
		List<Integer> tmp = new ArrayList<Integer>();
		//コピー要素を逆順にリストへ移す
		for(int i=ret.size()-1; i>=0; --i){
			// Moves the copy into tmp in reverse order and leaves ret empty to receive the drawn
			// order.
			tmp.add(ret.get(i));
			ret.remove(i);
		}
		//リストの要素数だけくじを実施
		BattleSystemData systemData = manager.getSystemData();
		while(tmp.size() > 0){
			// Each pass draws an index below the remaining size from the battle's random source
			// and moves that card to the end of ret, so n cards use n draws; changing the reversed
			// start order or the number of draws changes which order a given sequence of random
			// values gives.
			int n = systemData.nextInt(manager, tmp.size());
			ret.add(tmp.get(n));
			tmp.remove(n);
		}
		return ret;
	}

	/**
	 * プレイヤーのマナがコスト以上あるかチェックする
	 * @param playerData BattlePlayerクラス
	 * @param cost コスト
	 * @return true：マナがコスト以上ある、false：マナが不足している
	 */
	public boolean costCheck(BattlePlayerData playerData, int cost){
		// Mana equal to the cost passes; e.g. mana 3 against cost 3 returns true, and mana 2
		// returns false.
		if(playerData.getMana() < cost){
			return false;
		}
		return true;
	}

	/**
	 * 技能チェック
	 * @param actor 対象カードデータ
	 * @param abilityIndex 技能インデックス
	 * @return true：技能を使用可能
	 */
	public boolean usableAbility(BattleCardData actor, int abilityIndex){
		// Any positive value from takeUseAbility for the slot blocks the ability; zero or below
		// allows it.
		if(actor.takeUseAbility(abilityIndex) > 0){
			return false;
		}
		return true;
	}

	/**
	 * カードが持つ技能に条件の技能が含まれるかチェック
	 * @param target カード
	 * @param abilityId 技能ID
	 * @return true：技能IDを含む
	 */
	public boolean isExistAbilityOnCard(BattleCardData target, int abilityId){
		// Unwraps the field card's data and delegates, so field cards and raw card data share one
		// matcher.
		CardData cardData = target.getCardDataField();
		return isExistAbilityOnCard(cardData, abilityId);
	}

	/**
	 * カードが持つ技能に条件の技能が含まれるかチェック
	 * @param target カード
	 * @param abilityId 技能ID
	 * @return true：技能IDを含む
	 */
	public boolean isExistAbilityOnCard(CardData target, int abilityId){
		boolean exist = false;
		// Only ability ids are compared; cost and power play no part here.
		int[] ids = target.takeAbilityIds();
		for(int id : ids){
			if(id == abilityId){
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * フィールド上に条件の技能を持つカードが存在するかチェックする
	 * @param owner 所有者プレイヤーインデックス
	 * @param abilityId 技能ID
	 * @return true：フィールド上に技能を持つカードが存在する
	 */
	public boolean isExistAbilityOnField(int owner, int abilityId){
		// -1 excludes no slot, because valid field positions are 0-9.
		return isExistAbilityOnField(owner, abilityId, -1);
	}

	/**
	 * フィールド上に条件の技能を持つカードが存在するかチェックする
	 * @param owner 所有者プレイヤーインデックス
	 * @param abilityId 技能ID
	 * @param exceptTarget フィールド位置インデックス(対象から外す)
	 * @return true：フィールド上に技能を持つカードが存在する
	 */
	public boolean isExistAbilityOnField(int owner, int abilityId, int exceptTarget){
		// With commander -1, an owner of 0 or 1 limits the scan to that side, and any other owner
		// scans all ten slots.
		List<Integer> list = getExistLoopTarget(-1, owner);
		for(int i=0; i<list.size(); ++i){
			int target = list.get(i);
			// exceptTarget lets a card leave itself out so that only other cards' abilities count.
			if(target == exceptTarget){
				continue;
			}
			BattleCardData fieldCard = manager.getFieldData()[target];
			if(isExistAbilityOnCard(fieldCard, abilityId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * カードが持つ技能に条件の技能が含まれるかチェック
	 * @param target カード
	 * @param abilityId 技能ID
	 * @return 技能IDが含む場合は対応する技能インデックスを返す（含まない場合は-1）
	 */
	public int getAbilityIndexOnCard(CardData target, int abilityId){
		// Cost -1 accepts the first slot with the id, whatever its cost.
		return getAbilityIndexOnCard(target, abilityId, -1);
	}

	/**
	 * カードが持つ技能に条件の技能が含まれるかチェック
	 * @param target カード
	 * @param abilityId 技能ID
	 * @return 技能IDが含む場合は対応する技能インデックスを返す（含まない場合は-1）
	 */
	public int getAbilityIndexOnCard(BattleCardData target, int abilityId){
		CardData cardData = target.getCardDataField();
		return getAbilityIndexOnCard(cardData, abilityId, -1);
	}

	/**
	 * カードが持つ技能に条件の技能が含まれるかチェック
	 * @param target カード
	 * @param abilityId 技能ID
	 * @param abilityCost 技能コスト(0以下の場合はコストを問わない)
	 * @return 技能IDが含む場合は対応する技能インデックスを返す（含まない場合は-1）
	 */
	public int getAbilityIndexOnCard(BattleCardData target, int abilityId, int abilityCost){
		CardData cardData = target.getCardDataField();
		return getAbilityIndexOnCard(cardData, abilityId, abilityCost);
	}

	/**
	 * カードが持つ技能に条件の技能が含まれるかチェック
	 * @param target カード
	 * @param abilityId 技能ID
	 * @param abilityCost 技能コスト(0以下の場合はコストを問わない)
	 * @return 技能IDが含む場合は対応する技能インデックスを返す（含まない場合は-1）
	 */
	public int getAbilityIndexOnCard(CardData target, int abilityId, int abilityCost){
		int[] ids = target.takeAbilityIds();
		for(int i=0; i<ids.length; ++i){
			int id = ids[i];
			if(id == abilityId){
				// A cost of 0 or less accepts the first id match; otherwise id matches with a
				// different cost are passed over, so ids {5,5} with costs {1,2} searched with cost
				// 2 return index 1.
				if(abilityCost <= 0){
					return i;
				}
				// takeAbilityCosts is read with the same index as the id array, so the two arrays
				// must line up.
				if(target.takeAbilityCosts()[i] == abilityCost){
					return i;
				}
			}
		}
		// -1 means no slot matched both the id and, when given, the cost.
		return -1;
	}

	/**
	 * カードの技能パワーを取得する（最初に一致した技能のみ対象とする）
	 * @param target カードデータ
	 * @param abilityId 技能ID
	 * @return パワー値（該当なしの場合は0）
	 */
	public int getAbilityPowerOnCard(CardData target, int abilityId){
		return getAbilityPowerOnCard(target, abilityId, -1);
	}

	/**
	 * カードの技能パワーを取得する（最初に一致した技能のみ対象とする）
	 * @param target カードデータ
	 * @param abilityId 技能ID
	 * @return パワー値（該当なしの場合は0）
	 */
	public int getAbilityPowerOnCard(BattleCardData target, int abilityId){
		CardData cardData = target.getCardDataField();
		return getAbilityPowerOnCard(cardData, abilityId, -1);
	}

	/**
	 * カードの技能パワーを取得する（最初に一致した技能のみ対象とする）
	 * @param target カードデータ
	 * @param abilityId 技能ID
	 * @param abilityCost 技能コスト(0以下の場合はコストを問わない)
	 * @return パワー値（該当なしの場合は0）
	 */
	public int getAbilityPowerOnCard(BattleCardData target, int abilityId, int abilityCost){
		CardData cardData = target.getCardDataField();
		return getAbilityPowerOnCard(cardData, abilityId, abilityCost);
	}

	/**
	 * カードの技能パワーを取得する（最初に一致した技能のみ対象とする）
	 * @param target カードデータ
	 * @param abilityId 技能ID
	 * @param abilityCost 技能コスト(0以下の場合はコストを問わない)
	 * @return パワー値（該当なしの場合は0）
	 */
	public int getAbilityPowerOnCard(CardData target, int abilityId, int abilityCost){
		int idx = getAbilityIndexOnCard(target, abilityId, abilityCost);
		if(idx < 0){
			// A missing ability gives power 0, which callers treat as absent because they test for
			// power above 0.
			return 0;
		}
		// Power is taken from the power array at the index found above, so it belongs to the same
		// slot as the matched id and cost.
		return target.takeAbilityPows()[idx];
	}

	/**
	 * フィールド上のカードの技能パワーを合計する（カードごとに最初に一致した技能のみ対象とする）
	 * @param owner 所有者プレイヤーインデックス
	 * @param abilityId 技能ID
	 * @return 合計パワー値
	 */
	public int getAbilityPowerOnField(int owner, int abilityId){
		int ret = 0;
		List<Integer> list = getExistLoopTarget(-1, owner);
		for(int i=0; i<list.size(); ++i){
			int target = list.get(i);
			BattleCardData fieldCard = manager.getFieldData()[target];
			// Each card adds only its first matching slot's power; e.g. cards with power 2 and 3
			// give 5, and cards without the ability add 0.
			ret += getAbilityPowerOnCard(fieldCard, abilityId, -1);
		}
		return ret;
	}

	/**
	 * 罠データが持つ技能IDが含まれるかチェック
	 * @param player プレイヤーインデックス（対象があるプレイヤー）
	 * @param abilityId 技能ID
	 * @return 含む場合：true
	 */
	public boolean isExistTrap(int player, int abilityId){
		// Indices other than 0 or 1, such as -1, return false before the trap array is indexed.
		if(player != 0 && player != 1){
			return false;
		}
		// Each player has one trap entry, indexed by player.
		BattleCardData trap = manager.getTrapData()[player];
		return isExistAbilityOnCard(trap, abilityId);
	}

	/**
	 * 行動状態の更新を行う
	 * @param target 更新対象となるBattleCardData（フィールド上に存在すること、二回攻撃の技能などをチェックして行動状態を+6か+3する）
	 */
	public void updStatusAct(BattleCardData target){
		CardData cardData = target.getCardDataField();
		// A full action adds 6, the value getFieldActionList treats as already acted; a
		// double-striking card adds 3, so it needs two actions to reach 6.
		boolean doubleStrike = false;//二回攻撃の有無
		//行動状態加算量
		int add = 6;
		//技能などによる処理の実施に応じて行動状態の加算量を変える
		if(isExistAbilityOnCard(cardData, 77)){
			//一回の攻撃動作で複数回攻撃
			if(target.getStatusAct() < 3){
				// The log line is written only while the status is below 3, that is, on the first
				// of the two half-actions.
				manager.addLog(cardData.getName() + "：『二回攻撃』");
			}
			doubleStrike = true;
		} else if(isExistAbilityOnCard(cardData, 188)){
			//一回の攻撃動作で複数回攻撃
			if(cardData.takeLevel() >= getAbilityPowerOnCard(cardData, 188)){
				// Ability 188 halves the step only when the card's level is at least that
				// ability's power; e.g. level 3 with power 4 keeps the full 6.
				if(target.getStatusAct() < 3){
					manager.addLog(cardData.getName() + "：『スピードスター』");
				}
				doubleStrike = true;
			}
		}
		if(doubleStrike){
			// Integer division turns 6 into 3.
			add /= 2;
		}
		// The step is added to the current status rather than replacing it, so a card at 3 reaches
		// 6.
		target.setStatusAct(target.getStatusAct() + add);
	}

	/**
	 * 攻撃して通過した後のダメージリストを取得する（通過ダメージ時や自分へのダメージなどの場合は後方にダメージがいく）
	 * @param attacker 攻撃するカード
	 * @param target 攻撃対象のフィールド位置
	 * @param log true：ログを追加する
	 * @return {フィールド位置、対象プレイヤー, 通過して残ったダメージ}
	 */
	public List<int[]> calcAttack(BattleCardData attacker, int target, boolean log){
		// Each entry is {field position or -1, player index or -1, damage}: card hits fill the
		// position with -1 for the player, and player hits do the reverse.
		List<int[]> list = new ArrayList<int[]>();
		CardData actorCard = attacker.getCardDataField();
		String name = actorCard.takeName();
		//残っているダメージ、開始はカードの攻撃力
		int restDmg = attacker.takeAtk();
		//相手プレイヤーインデックス
		int opponent = attacker.takeOwner() == 0 ? 1 : 0;
		//通過ダメージ
		boolean transfix = isExistAbilityOnCard(actorCard, 78);
		//直接攻撃
		boolean direct = isExistAbilityOnCard(actorCard, 79);
		// Ability 78 gives overflow from the start, while ability 189 and ability 122 can turn it
		// on in the branches below.
		int giveDmg;
		if(direct){
			//直接攻撃の場合
			if(log){
				manager.addLog(name + "：『直接攻撃』-->ダイレクトアタック", false);
			}
			//必ず攻撃力の値。ダメージを与える
			giveDmg = restDmg + calcAddDmg(attacker , null, log);
			//マイナス値は0に修正
			if(giveDmg < 0) giveDmg = 0;
			//プレイヤーへのダメージ
			list.add(new int[]{-1, opponent, giveDmg});
		} else{
			//フィールドへの攻撃
			if(transfix){
				//通過ダメージ
				if(log){
					manager.addLog(name + "：『貫通攻撃』", false);
				}
			} else if(isExistAbilityOnCard(actorCard, 189)
					&& actorCard.takeLevel() >= getAbilityPowerOnCard(actorCard, 189)){
				//自身の持つ技能（N：ブレイクスルー（Nレベル以上で貫通攻撃））
				if(log){
					manager.addLog(name + "：『ブレイクスルー』", false);
				}
				// Ability 189 counts only when the level reaches its power, the same rule
				// updStatusAct uses for ability 188.
				transfix = true;
			} else if(target >= 0 && isExistAbilityOnField(-1, 122)){
				//通過ダメージ（フィールド上のカードが持つ技能）
				if(log){
					manager.addLog("『狂暴化』発動", false);
				}
				// Ability 122 is looked for on every slot of both players, and only when a field
				// card is targeted.
				transfix = true;
			}
			if(target >= 0){
				//ターゲットカードがいる場合
				BattleCardData targetCard = manager.getFieldData()[target];
				// The target slot is read without an existence check, so callers must pass an
				// occupied position or -1.
				if(log){
					manager.addLog("アタック：" + name + "-->" + targetCard.getCardDataField().takeName(), false);
				}
				//与えるダメージの計算をする
				int addDmg = calcAddDmg(attacker, targetCard, log);
				//対象の防御力から追加ダメージ分を差し引いた値
				int mustDmg = targetCard.takeDef() - addDmg;
				// mustDmg is the defence left after the bonus; e.g. atk 5, def 4 and bonus 1 give
				// mustDmg 3, so with overflow the card takes 4 and 2 carries on, and without it
				// the card takes 6 and nothing carries on.
				if(restDmg <= mustDmg){
					//与えるダメージを下回る場合はそのまま、残攻撃力を0にする
					giveDmg = restDmg + addDmg;
					restDmg = 0;
				} else{
					//上回る場合、
					if(transfix){
						//通過ダメージの場合は与えるダメージまで残攻撃力を減らす
						giveDmg = mustDmg + addDmg;
						restDmg -= mustDmg;
					} else{
						//通過ダメージでない場合は残攻撃力をそのまま与える(余るが)
						giveDmg = restDmg + addDmg;
						restDmg = 0;
					}
				}
				// The card entry is added before any player entry, so callers meet the card hit
				// first.
				list.add(new int[]{target, -1, giveDmg});
			}
			// Player damage follows when no card was targeted or overflow left attack over; the
			// bonus is recomputed with a null target, so card-only modifiers drop out and only
			// player bonuses apply.
			if(target < 0 || restDmg > 0){
				//指定フィールド位置に攻撃対象がいない、又は対象がいるが攻撃力が残っている場合は相手プレイヤーにダメージ
				BattlePlayerData opponentData = manager.getPlayerData()[opponent];
				// An empty list means no card was hit first, so the log reads as a direct attack
				// rather than as overflow.
				if(list.size() == 0){
					if(log){
						manager.addLog("ダイレクトアタック：" + name + "-->" + opponentData.getName(), false);
					}
				} else{
					if(log){
						manager.addLog("貫通ダメージ-->" + opponentData.getName(), false);
					}
				}
				//必ず攻撃力の値。ダメージを与える
				giveDmg = restDmg + calcAddDmg(attacker , null, log);
				//マイナス値は0に修正
				if(giveDmg < 0) giveDmg = 0;
				//プレイヤーへのダメージ
				list.add(new int[]{-1, opponent, giveDmg});
			}
		}
		// The list holds one or two entries, with the card entry first when both are present.
		return list;
	}

	/**
	 * 与ダメージの追加条件計算（攻撃した際に加算されるダメージ値を計算する）
	 * @param attacker 動作対象
	 * @param target ダメージ対象（nullの場合はプレイヤーへの攻撃）
	 * @param log true：ログを追加する
	 * @return 追加値
	 */
	public int calcAddDmg(BattleCardData attacker, BattleCardData target, boolean log){
		// Modifiers are summed with their signs, so the result can be negative; calcAttack clamps
		// it at 0 only for player damage.
		int value = 0;
		CardData actorCard = attacker.getCardDataField();
		String actorName = actorCard.takeName();
		//技能値
		int abilityPow;

		//自身の技能（窮鼠の牙：攻撃時、コストが相手カードよりも低い場合、攻撃力上昇）
		abilityPow = getAbilityPowerOnCard(attacker,80);
		// Each attacker modifier is the power of its first matching slot and applies only when
		// that power is above 0; a null target means the attack is on the player.
		if(abilityPow > 0 && target != null){
			CardData targetData = target.getCardDataField();
			if(actorCard.getCost() < targetData.getCost()){
				if(log){
					manager.addLog(actorName + "の『窮鼠の牙』--> UP：" + abilityPow, false);
				}
				value += abilityPow;
			}
		}
		//自身の技能（殲滅の牙：カードへの攻撃時、攻撃力上昇）
		abilityPow = getAbilityPowerOnCard(attacker,81);
		if(abilityPow > 0 && target != null){
			if(log){
				manager.addLog(actorName + "の『殲滅の牙』--> UP：" + abilityPow, false);
			}
			value += abilityPow;
		}
		//自身の技能（謀反の牙：ダイレクトアタック時、攻撃力上昇）
		abilityPow = getAbilityPowerOnCard(attacker,82);
		// Ability 82 is the only modifier here that applies to attacks on the player.
		if(abilityPow > 0 && target == null){
			if(log){
				manager.addLog(actorName + "の『謀反の牙』--> UP：" + abilityPow, false);
			}
			value += abilityPow;
		}
		//自身の技能（捕縛の牙：行動動作を完了しているカードを攻撃時、攻撃力上昇）
		abilityPow = getAbilityPowerOnCard(attacker,83);
		// Ability 83 needs the target's action status to be exactly 6, not at least 6 as
		// getFieldActionList tests, so a target at 3 or 12 gives no bonus.
		if(abilityPow > 0 && target != null && target.getStatusAct() == 6){
			if(log){
				manager.addLog(actorName + "の『捕縛の牙』--> UP：" + abilityPow, false);
			}
			value += abilityPow;
		}
		// Target-side modifiers apply only to attacks on cards: 90 needs equal cost, while 97
		// lowers and 98 raises without further conditions.
		if(target != null){
			CardData targetData = target.getCardDataField();
			String targetName = targetData.takeName();
			//相手カードの技能（和平の盾：攻撃時、コストが同じ場合攻撃力が下がる）
			abilityPow = getAbilityPowerOnCard(target,90);
			if(abilityPow > 0){
				if(actorCard.getCost() == targetData.getCost()){
					if(log){
						manager.addLog(targetName + "の『和平の盾』--> DOWN：" + abilityPow, false);
					}
					value -= abilityPow;
				}
			}
			//相手カードの技能（物理障壁：攻撃力が下がる）
			abilityPow = getAbilityPowerOnCard(target,97);
			if(abilityPow > 0){
				if(log){
					manager.addLog(targetName + "の『物理障壁』--> DOWN：" + abilityPow, false);
				}
				value -= abilityPow;
			}
			//相手カードの技能（フラジール：攻撃力が上がる）
			abilityPow = getAbilityPowerOnCard(target,98);
			if(abilityPow > 0){
				if(log){
					manager.addLog(targetName + "の『フラジール』--> UP：" + abilityPow, false);
				}
				value += abilityPow;
			}
		}
		return value;
	}

	/**
	 * 設定された条件に当てはまるカードの一覧を作成する
	 * @param player 対象を選択する側
	 * @param actor 発動させたカードのフィールド位置
	 * @param magic 魔法カード使用による発動の場合true
	 * @param abilityId 技能ID
	 * @param abilityIndex 技能インデックス
	 * @return [0]：プレイヤー0側のカードリスト、[1]：プレイヤー1側のカードリスト
	 */
	public ListAdapterCardDetail[] getTargetCardList(int player, int actor, boolean magic, int abilityId, int abilityIndex){
		//[0]：プレイヤー0側のカードリスト、[1]：プレイヤー1側のカードリスト
		ListAdapterCardDetail[] adapters = new ListAdapterCardDetail[2];
		// Both adapters are created on every call, so a side without candidates comes back as an
		// empty list.
		adapters[0] = new ListAdapterCardDetail(activity);
		adapters[1] = new ListAdapterCardDetail(activity);
		//対象確認する技能
		AbilityData abilityData = TCGUtil.getAbilityMap(activity).get(abilityId);
		// targetType chooses the source by range: 1-14 hand, 21-42 field, 51-64 deck, 71-84 grave,
		// 99 special; any other value leaves both lists empty.
		int targetType = abilityData.getTargetType();
		//特殊な対象設定の場合
		if(targetType == 99){
			//進化の対象カード
			if(abilityId == 32){
				//発動させたカードの情報を取得
				CardData actorCard = manager.getFieldData()[actor].getCardDataField();
				//プレイヤーのデッキからカードリストを取得して作成（同種族・別名のカードのみ）
				BattlePlayerData playerData = manager.getPlayerData()[player];
				// Ability 32 is the only case handled under type 99; candidates come from the
				// activating player's deck, keeping type-1 cards of the same race with a different
				// name.
				for(int i=0; i<playerData.takeDeckSize(); ++i){
					CardData cardData = TCGUtil.getCardData(activity, playerData.takeDeck(i));
					if(cardData.getType() != 1){
						continue;
					}
					if(!cardData.takeRace().equals(actorCard.takeRace())){
						continue;
					}
					if(cardData.takeName().equals(actorCard.takeName())){
						continue;
					}
					// Each candidate is built with its deck index and marked as having no field
					// position.
					BattleCardData battleCardData = BattleUtil.createBattleCardData(cardData, i);
					battleCardData.setNoPosition(true);
					adapters[player].addDataList(battleCardData, false);
				}
			}
			return adapters;
		}
		//手札対象
		if(1 <= targetType && targetType <= 14){
			//対象となるプレイヤー
			int target = player;
			//targetTypeが1-4の場合、相手側をリストとして取り扱う
			if(1 <= targetType && targetType <= 4){
				// Types 1-4 read the opponent's hand and 5-14 the player's own; a units digit of 2
				// keeps only type-1 cards, 3 only type-2, 4 only type-3, and other digits keep
				// every type.
				target = BattleUtil.getOpponent(player);
			}
			//対象プレイヤーの手札からカードリストを取得して作成
			BattlePlayerData playerData = manager.getPlayerData()[target];
			for(int i=0; i<playerData.takeHandSize(); ++i){
				CardData cardData = TCGUtil.getCardData(activity, playerData.takeHand(i));
				boolean setFlag = true;
				switch(cardData.getType()){
				case 1:
					//種別1のカード
					if(targetType == 3 || targetType == 13 || targetType == 4 || targetType == 14){
						//対象外
						setFlag = false;
					}
					break;
				case 2:
					//種別2のカード
					if(targetType == 2 || targetType == 12 || targetType == 4 || targetType == 14){
						//対象外
						setFlag = false;
					}
					break;
				case 3:
					//種別3のカード
					if(targetType == 2 || targetType == 12 || targetType == 3 || targetType == 13){
						//対象外
						setFlag = false;
					}
					break;
				}
				if(setFlag){
					BattleCardData battleCardData = BattleUtil.createBattleCardData(cardData, i);
					battleCardData.setNoPosition(true);
					// Candidates go into the list of the hand's owner, which is the opponent for
					// types 1-4.
					adapters[target].addDataList(battleCardData, false);
				}
			}
		}
		//場対象
		if(21 <= targetType && targetType <= 42){
			//対象となるプレイヤー
			int targetOwner = -1;//（-1）：全て
			//targetTypeが31-32の場合、相手側をリストとして取り扱う
			if(31 <= targetType && targetType <= 32){
				// Types 31-32 list the opponent's slots, 41-42 the player's own, and the rest of
				// 21-42 list both sides with the player's side first.
				targetOwner = BattleUtil.getOpponent(player);
			}
			//targetTypeが41-42の場合、コントローラー側をリストとして取り扱う
			else if(41 <= targetType && targetType <= 42){
				targetOwner = player;
			}
			//フィールド位置のループ
			List<Integer> targetList = getLoopTarget(player, targetOwner);
			for(int i=0; i<targetList.size(); ++i){
				int fieldPosition = targetList.get(i);
				BattleCardData battleCardData = manager.getFieldData()[fieldPosition];
				// A slot is skipped when it is empty, its card has ability 114, another card of
				// the same owner has ability 209, it is the activating card under types 22, 32 or
				// 42 outside magic use, or rules tied to abilities 67, 68 or 72 exclude it.
				CardData cardData = battleCardData.getCardDataField();
				//発動させたカードは選択対象にしない（targetTypeが22、32、42の場合）
				//技能により対象にできないカードは除外
				if(!battleCardData.exist()
						|| isExistAbilityOnCard(battleCardData, 114)
						|| isExistAbilityOnField(battleCardData.takeOwner(), 209, fieldPosition)
						|| (!magic && fieldPosition == actor && (targetType == 22 || targetType == 32 || targetType == 42))
						|| ((abilityId == 67 || abilityId == 68)
								&& (battleCardData.getStatusBless() == 45
								|| isExistAbilityOnCard(battleCardData, 102)))
						|| (abilityId == 72
								&& cardData.getCost() > 4)){
					continue;
				}
				//条件が合うカードを対象リストに追加、所有者のインデックスを指定してリストに追加
				adapters[battleCardData.takeOwner()].addDataList(battleCardData, false);
			}
		}
		//デッキ対象
		if(51 <= targetType && targetType <= 64){
			//対象となるプレイヤー
			int target = player;
			//targetTypeが51-54の場合、相手側をリストとして取り扱う
			if(51 <= targetType && targetType <= 54){
				// Types 51-54 read the opponent's deck and 55-64 the player's own, with the same
				// units-digit type filter as the hand case.
				target = BattleUtil.getOpponent(player);
			}
			//対象プレイヤーのデッキからカードリストを取得して作成
			BattlePlayerData playerData = manager.getPlayerData()[target];
			for(int i=0; i<playerData.takeDeckSize(); ++i){
				CardData cardData = TCGUtil.getCardData(activity, playerData.takeDeck(i));
				boolean setFlag = true;
				switch(cardData.getType()){
				case 1:
					//種別1のカード
					if(targetType == 53 || targetType == 63 || targetType == 54 || targetType == 64){
						//対象外
						setFlag = false;
					}
					break;
				case 2:
					//種別2のカード
					if(targetType == 52 || targetType == 62 || targetType == 54 || targetType == 64){
						//対象外
						setFlag = false;
					}
					break;
				case 3:
					//種別3のカード
					if(targetType == 52 || targetType == 62 || targetType == 53 || targetType == 63){
						//対象外
						setFlag = false;
					}
					break;
				}
				if(setFlag){
					BattleCardData battleCardData = BattleUtil.createBattleCardData(cardData, i);
					battleCardData.setNoPosition(true);
					adapters[target].addDataList(battleCardData, false);
				}
			}
		}
		//墓地対象
		if(71 <= targetType && targetType <= 84){
			//対象となるプレイヤー
			int target = player;
			//targetTypeが71-74の場合、相手側をリストとして取り扱う
			if(71 <= targetType && targetType <= 74){
				// Types 71-74 read the opponent's grave and 75-84 the player's own, with the same
				// units-digit type filter as the hand case.
				target = BattleUtil.getOpponent(player);
			}
			//対象プレイヤーの墓地からカードリストを取得して作成
			BattlePlayerData playerData = manager.getPlayerData()[target];
			for(int i=0; i<playerData.takeGraveSize(); ++i){
				CardData cardData = TCGUtil.getCardData(activity, playerData.takeGrave(i));
				boolean setFlag = true;
				switch(cardData.getType()){
				case 1:
					//種別1のカード
					if(targetType == 73 || targetType == 83 || targetType == 74 || targetType == 84){
						//対象外
						setFlag = false;
					}
					break;
				case 2:
					//種別2のカード
					if(targetType == 72 || targetType == 82 || targetType == 74 || targetType == 84){
						//対象外
						setFlag = false;
					}
					break;
				case 3:
					//種別3のカード
					if(targetType == 72 || targetType == 82 || targetType == 73 || targetType == 83){
						//対象外
						setFlag = false;
					}
					break;
				}
				//技能IDを検索
				if((abilityId == 9
						|| abilityId == 10
						|| abilityId == 11
				 ) && isExistAbilityOnCard(cardData, 103)){
					//対象外
					setFlag = false;
				}
				// Abilities 9, 10 and 11 also exclude grave cards that carry ability 103, whatever
				// their type.
				if(setFlag){
					BattleCardData battleCardData = BattleUtil.createBattleCardData(cardData, i);
					battleCardData.setNoPosition(true);
					adapters[target].addDataList(battleCardData, false);
				}
			}
		}
		return adapters;
	}
	/**
	 * 進化技能の選択元（手札・デッキ）のリストを作成する
	 * @return 選択元のリストアダプター
	 */
	public ListAdapterString getSelectListForAbilityShinka(){
		// Index 0 is the hand entry and index 1 the deck entry, so anything reading the selected
		// position relies on this order.
		List<String> list = new ArrayList<String>();
		list.add(activity.getString(R.string.text_activity_battle_target_select_from_hand));
		list.add(activity.getString(R.string.text_activity_battle_target_select_from_deck));
		ListAdapterString adapter = new ListAdapterString(activity, R.layout.list_string_large, list);
		return adapter;
	}
	/**
	 * フィールド攻撃対象選択時のリスト作成
	 */
	public ListAdapterCardDetail getAttackTargetList(int player){
		// Clones of the field cards are added rather than the field entries themselves.
		ListAdapterCardDetail adapter = new ListAdapterCardDetail(activity);
		//相手のフィールドカードのみ表示
		for(int i=0; i<10; ++i){
			// Player 1 sees slots 0-4 and player 0 sees 5-9; any other player index gives an empty
			// list.
			if(player == 1 && i<5 || player == 0 && i>=5){
				//カードが配置されていない、又は技能232を持つカードが場にある場合にそれを持たないカードは対象外
				BattleCardData data = manager.getFieldData()[i];
				// When any card on the defending side has ability 232, only cards that have it
				// themselves can be chosen.
				if(!data.exist()
						|| (isExistAbilityOnField(data.takeOwner(), 232) && !isExistAbilityOnCard(data, 232))
						){
					continue;
				}
				//対象リストに追加
				adapter.addDataList(data.clone(), false);
			}
		}
		return adapter;
	}
	/**
	 * 動作選択リストアダプターの生成と内容の設定
	 * @param player プレイヤーインデックス
	 * @param position フィールド上の位置
	 * @return 構築したリストアダプター
	 */
	public ListAdapterCommand getFieldActionList(int player, int position){
		// Commands are added in a fixed order: attack with id 2, one entry per active ability with
		// id 3 plus its slot index, recycle with id 7, and detail with id 99.
		BattleSystemData systemData = manager.getSystemData();
		BattlePlayerData playerData = manager.getPlayerData()[player];
		BattleCardData cardData = manager.getFieldData()[position];
		ListAdapterCommand adapter = new ListAdapterCommand(activity);
		CommandData data;
		//攻撃
		data = new CommandData();
		data.setId1(2);
		data.setImgMain(R.drawable.icon_atk);
		data.setTitle(activity.getString(R.string.text_activity_battle_attack));
		data.setImgItem(R.drawable.blank);
		data.setNum("");
		// The first failing check sets the reason shown: already acted (6 or more), ill status 22,
		// turn 1, a second attack while isKyouro is set, or ability 215 on the card.
		if(cardData.getStatusAct() >= 6){
			//行動済みの場合
			data.setDescription(activity.getString(R.string.hint_activity_battle_attack_disable));
			data.setActive(false);
		} else if(cardData.getStatusIll() == 22){
			//状態が「氷結」になっている場合
			data.setDescription(activity.getString(R.string.hint_activity_battle_attack_disable_freeze));
			data.setActive(false);
		} else if(systemData.getTurnCount() == 1){
			//ターンが1の場合
			data.setDescription(activity.getString(R.string.hint_activity_battle_attack_disable_turn));
			data.setActive(false);
		} else if(playerData.isKyouro() && playerData.getAttackCnt() > 0){
			//狭路が有効で2回目以上の攻撃動作だった場合
			data.setDescription("『狭路』の効果によりアタックできません");
			data.setActive(false);
		} else if(isExistAbilityOnCard(cardData, 215)){
			//縲紲が存在する場合
			data.setDescription("『縲紲』の効果によりアタックできません");
			data.setActive(false);
		} else{
			data.setDescription("");
			data.setActive(true);
		}
		adapter.addDataList(data, false);
		//カードのアクティブ技能
		SortedMap<Integer,AbilityData> abilityMap = TCGUtil.getAbilityMap(activity);
		int[] abilityIds = cardData.getCardDataField().takeAbilityIds();
		int[] abilityPows= cardData.getCardDataField().takeAbilityPows();
		int[] abilityCosts = cardData.getCardDataField().takeAbilityCosts();
		for(int i=0; i<abilityIds.length; ++i){
			int id = abilityIds[i];
			int cost = abilityCosts[i];
			//フィールド上の他のカードの技能によるコスト軽減
			if(isExistAbilityOnField(player, 206, position)
					&& cost > 0 ){
				// Ability 206 on another of the player's cards lowers each positive cost by one,
				// e.g. 2 to 1, and leaves 0 at 0.
				--cost;
			}
			//技能自体がMapにあるかを確認
			if(!abilityMap.containsKey(id)){
				// Ability ids missing from the master map are skipped instead of failing.
				continue;
			}
			AbilityData abilityData = abilityMap.get(id);
			//アクティブ系の技能のみ対象
			if(abilityData.getActiveType() != 1){
				// Only abilities with active type 1 get a command; the others are skipped.
				continue;
			}
			data = new CommandData();
			// id1 uses the slot index i rather than a running count, so skipped abilities leave
			// gaps in the ids.
			data.setId1(3 + i);
			data.setImgMain(R.drawable.icon_magic);
			data.setImgItem(R.drawable.blank);
			data.setNum("");
			// Power appears only when it is not zero; e.g. power 2 and cost 1 give the name
			// followed by " 2 ：1".
			String title = abilityData.getName()
					+ (abilityPows[i]==0?" ":" " + abilityPows[i] + " ")
					+ "：" + cost;
			data.setTitle(title);
			// Ability 187 skips the use-count check but still needs enough mana, and the cost
			// checked and shown is the reduced one.
			if(cardData.getStatusIll() == 23){
				//状態が「沈黙」になっている場合
				data.setDescription(activity.getString(R.string.hint_activity_battle_ability_silent));
				data.setActive(false);
			} else if(id != 187 && !usableAbility(cardData, i)){
				//使用回数外
				data.setDescription(activity.getString(R.string.hint_activity_battle_ability_used));
				data.setActive(false);
			} else if(!costCheck(playerData, cost)){
				//マナコストチェック
				data.setDescription(activity.getString(R.string.hint_activity_battle_ability_disable));
				data.setActive(false);
			} else{
				if(cost == 0){
					//使用条件クリア、技能コスト0の場合
					data.setDescription(activity.getString(R.string.hint_activity_battle_ability_no_cost));
					data.setActive(true);
				} else{
					//使用条件クリア、技能コストあり場合
					data.setDescription(activity.getString(R.string.hint_activity_battle_ability));
					data.setActive(true);
				}
			}
			adapter.addDataList(data, false);
		}
		//リサイクル
		data = new CommandData();
		data.setId1(7);
		data.setImgMain(R.drawable.icon_recycle);
		data.setImgItem(R.drawable.blank);
		data.setNum("");
		//リサイクルコスト
		int recycleCost = cardData.getCardDataField().getCost();
		// Recycle costs the card's own cost unless ability 177 on the card, or ability 193 on
		// another of the player's cards, makes it free.
		if(isExistAbilityOnCard(cardData, 177)){
			//自身の技能によりコスト0
			recycleCost = 0;
		} else if(isExistAbilityOnField(player, 193, position)){
			//フィールド上の他のカードの技能によりコスト0
			recycleCost = 0;
		}
		//マナ表示用文字列の生成
		String recycleCostStr = TCGUtil.getCostsStr(activity, recycleCost);
		data.setTitle(activity.getString(R.string.text_activity_battle_recycle) + recycleCostStr);
		// Unlike attack, recycle ignores ill status, the turn count and attack limits, and checks
		// only the action status and mana.
		if(cardData.getStatusAct() >= 6){
			//行動済みの場合
			data.setDescription(activity.getString(R.string.hint_activity_battle_recycle_disable));
			data.setActive(false);
		} else if(!costCheck(playerData, recycleCost)){
			//マナコストチェック
			data.setDescription(activity.getString(R.string.hint_activity_battle_recycle_disable_cost));
			data.setActive(false);
		} else{
			data.setDescription(activity.getString(R.string.hint_activity_battle_recycle));
			data.setActive(true);
		}
		adapter.addDataList(data, false);
		//詳細
		data = new CommandData();
		data.setId1(99);
		data.setImgMain(R.drawable.blank);
		data.setImgItem(R.drawable.blank);
		data.setNum("");
		data.setTitle(activity.getString(R.string.text_activity_battle_detail));
		data.setDescription(activity.getString(R.string.hint_activity_battle_detail));
		data.setActive(true);
		adapter.addDataList(data, false);
		//リスト更新
		adapter.notifyDataSetChanged();
		return adapter;
	}
}
