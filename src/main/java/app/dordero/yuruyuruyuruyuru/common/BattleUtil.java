/*
 * Starts a local battle by filling a BattleInitData from the saved user, a player and a deck, then
 * handing it to BattleActivity in an Intent. Also holds small battle helpers: building a
 * BattleCardData from a card, flipping a side index and mapping a result code.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.content.Intent;

import app.dordero.yuruyuruyuruyuru.action.BattleActivity;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.BattleInitData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.constvalue.NameConst;

public class BattleUtil implements BattleConst, NameConst, TCGConst {

	/**
	 * @param activity アクティビティ
	 * @param battleMode バトルモード
	 * @param playerData プレイヤデータ
	 */
	public static void startBattle(BaseActivity activity, int battleMode, PlayerData playerData){
		// The player's deck id must exist in the deck map from TCGUtil, because the overload below
		// reads the deck's name, image and cards without a null check.
		DeckData deckData = TCGUtil.getDeckMap(activity).get(playerData.getDeckId());
		startBattle(activity, battleMode, playerData, deckData);
	}

	/**
	 * @param activity アクティビティ
	 * @param modeBattle バトルモード
	 * @param actor プレイヤ（アクター：プレイヤ）
	 * @param deckData デッキ（アクター：プレイヤ）
	 */
	public static void startBattle(BaseActivity activity, int modeBattle, PlayerData actor, DeckData deckData){
		// プレイヤデータ取得
		long userId = activity.getmSaveData().getId();
		BattleInitData initData = new BattleInitData();

		initData.setInternet(false);
		initData.setBattleMode(modeBattle);
		initData.setRndSeed(System.currentTimeMillis());
		initData.setFriendLobby(false);
		initData.setCompetition(false);
		// When CommonUtil.getRandom(2) returns non-zero, the first user is set to 1L; otherwise it
		// is set to the saved user's id.
		initData.setFirstUser(CommonUtil.getRandom(2) != 0 ? 1L : userId);

		initData.setId(actor.getId());
		initData.setName(actor.getName());
		initData.setImageId(actor.getImg());
		initData.setDeckName(deckData.getName());
		initData.setDeckImageId(deckData.getImg());
		initData.setDeck(ConvertUtil.convertToArray(deckData.getCards()));

		// 遷移
        Intent intent = new Intent(activity, BattleActivity.class);
        // BattleInitData travels as an Intent extra, so it must be Serializable or Parcelable, and
        // the BATTLE_INITDATA key must match the key the receiving activity reads.
        intent.putExtra("BATTLE_INITDATA", initData);
        activity.startActivity(intent);
	}

	/**
	 * @param cardData カードデータ
	 * @param order 順序
	 * @return バトルカードデータ
	 */
	public static BattleCardData createBattleCardData(CardData cardData, int order){
		BattleCardData battleCardData = new BattleCardData();
		// Origin and field each get a separate clone() result, so neither slot holds the same
		// object as the other or as cardData.
		battleCardData.setCardDataOrigin(cardData.clone());
		battleCardData.setCardDataField(cardData.clone());
		battleCardData.setPosition(order);
		return battleCardData;
	}

	/**
	 * @param you あなた
	 * @return 相手
	 */
	public static int getOpponent(int you){
		// Maps 0 to 1, and every other value, not just 1, to 0.
		return you == 0 ? 1 : 0;
	}

	/**
	 * @param result Aの勝ち負け
	 * @return Aの勝敗
	 */
	public static int getBattleResult(int result){
		int battleResult = 99;
		// Swaps codes 1 and 2, keeps 3 as it is and returns 99 for anything else; for example, 2
		// gives 1.
		switch(result){
			case 2: battleResult = 1; break;
			case 1: battleResult = 2; break;
			case 3: battleResult = 3; break;
			default: break;
		}
		return battleResult;
	}

}
