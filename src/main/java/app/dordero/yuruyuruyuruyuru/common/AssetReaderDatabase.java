/*
 * Loads card, master, ability, player and deck records from assets under database/ and turns each
 * valid record into its data object. Card and master assets arrive as arrays of rows that are
 * split on the "$_$" separator. Ability, player and deck assets arrive as key-to-fields maps. Each
 * record type has a map variant, keyed and sorted by id, and a list variant that keeps every
 * accepted record. Both variants share the same validity checks and the same private create
 * methods, which read fields strictly by position.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.content.Context;

import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.MasterData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.common.AssetReader;
import base.common.CommonUtil;
import base.common.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class AssetReaderDatabase extends AssetReader implements TCGConst {

	/**
	 * @param context コンテキスト
	 */
	public AssetReaderDatabase(Context context) {
		super(context);
	}

	/**
	 * @return カードデータMAP
	 */
	public SortedMap<Integer, CardData> getCardData(){
		// The map is keyed by the parsed id, so a later row with the same id replaces an earlier
		// one. Because it is a TreeMap, entries come back in ascending id order.
		String[] raw = getAssetText("database/card");
		SortedMap<Integer, CardData> retMap = new TreeMap<Integer, CardData>();
		for(int i = 0; i < raw.length; i++){
			// 項目に分割
			String[] array = raw[i].split(Pattern.quote("$_$"));
			// Pattern.quote is needed because split takes a regular expression, in which $ is an
			// anchor. A row is skipped unless it has at least the 15 fields that createCardData
			// reads and a non-empty name in field 1. Any extra fields are ignored.
			if(array == null || array.length < 15 || CommonUtil.isEmpty(array[1])){
				continue;
			}
			CardData data = createCardData(array);
			retMap.put(data.getId(), data);
		}
		return retMap;
	}

	/**
	 * @return マスタデータMAP
	 */
	public SortedMap<Integer, MasterData> getMasterData(){
		String[] raw = getAssetText("database/master");
		SortedMap<Integer, MasterData> retMap = new TreeMap<Integer, MasterData>();
		for(int i = 0; i < raw.length; i++){
			// 項目に分割
			String[] array = raw[i].split(Pattern.quote("$_$"));
			// Master rows need the 9 fields that createMasterData reads and a non-empty name in
			// field 1.
			if(array == null || array.length < 9 || CommonUtil.isEmpty(array[1])){
				continue;
			}
			MasterData data = createMasterData(array);
			retMap.put(data.getId(), data);
		}
		return retMap;
	}

	/**
	 * @return 技能データMAP
	 */
	public SortedMap<Integer, AbilityData> getAbilityData(){
		// Ability records arrive as a map from key to field array. Empty keys are skipped, and the
		// result is keyed by the record's own id field, not by the map key.
		Map<String, String[]> map = getAssetObject("database/ability");
		SortedMap<Integer, AbilityData> retMap = new TreeMap<Integer, AbilityData>();
		for(String key : map.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			// 項目に分割
			String[] array = map.get(key);
			// Needs the 10 fields that createAbilityData reads. Here field 0 is the name, so that
			// is the field checked for emptiness.
			if(array == null || array.length < 10 || CommonUtil.isEmpty(array[0])){
				continue;
			}
			AbilityData data = createAbilityData(array);
			retMap.put(data.getId(), data);
		}
		return retMap;
	}

	/**
	 * @return プレイヤデータMAP
	 */
	public SortedMap<Integer, PlayerData> getPlayerData(){
		Map<String, String[]> map = getAssetObject("database/player");
		SortedMap<Integer, PlayerData> retMap = new TreeMap<Integer, PlayerData>();
		for(String key : map.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			String[] array = map.get(key);
			// Needs the 7 fields that createPlayerData reads and a non-empty id in field 0.
			if(array == null || array.length < 7 || CommonUtil.isEmpty(array[0])){
				continue;
			}
			PlayerData data = createPlayerData(array);
			retMap.put(data.getId(), data);
		}
		return retMap;
	}

	/**
	 * @return デッキデータMAP
	 */
	public SortedMap<Integer, DeckData> getDeckData(){
		Map<String, String[]> map = getAssetObject("database/deck");
		SortedMap<Integer, DeckData> retMap = new TreeMap<Integer, DeckData>();
		for(String key : map.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			String[] array = map.get(key);
			// Only the id, name and image fields are required; the card ids after them are
			// optional.
			if(array == null || array.length < 3 || CommonUtil.isEmpty(array[0])){
				continue;
			}
			DeckData data = createDeckData(array);
			retMap.put(data.getId(), data);
		}
		return retMap;
	}

	/**
	 * @return カードデータリスト
	 */
	public List<CardData> getCardList(){
		// Uses the same parsing and checks as getCardData, but every accepted row is kept, so rows
		// that share an id all appear, in row order.
		String[] raw = getAssetText("database/card");
		List<CardData> retList = new ArrayList<CardData>();
		for(int i = 0; i < raw.length; i++){
			// 項目に分割
			String[] array = raw[i].split(Pattern.quote("$_$"));
			if(array == null || array.length < 15 || CommonUtil.isEmpty(array[1])){
				continue;
			}
			CardData data = createCardData(array);
			retList.add(data);
		}
		return retList;
	}

	/**
	 * @return マスタデータリスト
	 */
	public List<MasterData> getMasterList(){
		// Uses the same checks as getMasterData, and rows with duplicate ids are all kept.
		String[] raw = getAssetText("database/master");
		List<MasterData> retList = new ArrayList<MasterData>();
		for(int i = 0; i < raw.length; i++){
			// 項目に分割
			String[] array = raw[i].split(Pattern.quote("$_$"));
			if(array == null || array.length < 9 || CommonUtil.isEmpty(array[1])){
				continue;
			}
			MasterData data = createMasterData(array);
			retList.add(data);
		}
		return retList;
	}

	/**
	 * @return 技能データリスト
	 */
	public List<AbilityData> getAbilityList(){
		// Uses the same filtering as getAbilityData and adds one element per accepted map entry,
		// in the map's key iteration order.
		Map<String, String[]> map = getAssetObject("database/ability");
		List<AbilityData> retList = new ArrayList<AbilityData>();
		for(String key : map.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			// 項目に分割
			String[] array = map.get(key);
			if(array == null || array.length < 10 || CommonUtil.isEmpty(array[0])){
				continue;
			}
			AbilityData data = createAbilityData(array);
			retList.add(data);
		}
		return retList;
	}

	/**
	 * @return プレイヤデータリスト
	 */
	public List<PlayerData> getPlayerList(){
		// Uses the same filtering as getPlayerData, and records with duplicate ids are not merged.
		Map<String, String[]> map = getAssetObject("database/player");
		List<PlayerData> retList = new ArrayList<PlayerData>();
		for(String key : map.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			String[] array = map.get(key);
			if(array == null || array.length < 7 || CommonUtil.isEmpty(array[0])){
				continue;
			}
			PlayerData data = createPlayerData(array);
			retList.add(data);
		}
		return retList;
	}

	/**
	 * @return デッキデータリスト
	 */
	public List<DeckData> getDeckList(){
		// Uses the same filtering as getDeckData, and records with duplicate ids are not merged.
		Map<String, String[]> map = getAssetObject("database/deck");
		List<DeckData> retList = new ArrayList<DeckData>();
		for(String key : map.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			String[] array = map.get(key);
			if(array == null || array.length < 3 || CommonUtil.isEmpty(array[0])){
				continue;
			}
			DeckData data = createDeckData(array);
			retList.add(data);
		}
		return retList;
	}

	/**
	 * @param array 値配列
	 * @return カードデータ
	 */
	private CardData createCardData(String[] array){
		CardData data = new CardData();
		// Fields are read strictly in order through pos, so the card asset's columns are id, name,
		// image, type, color, rare, cost, atk and def, then id, pow and cost for each of two
		// abilities. Inserting a column would shift every later field. Numeric fields go through
		// ConvertUtil.convertToInt with 0 as its second argument.
		int pos = 0;// カウンタ
		data.setId(			ConvertUtil.convertToInt(array[pos++], 0));
		data.setName(								array[pos++]);
		data.setImg(								array[pos++]);
		data.setType(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setColor(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setRare(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setCost(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setAtk(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setDef(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityId01(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityPow01(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityCost01(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityId02(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityPow02(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityCost02(ConvertUtil.convertToInt(array[pos++], 0));
		return data;
	}

	/**
	 * @param array 値配列
	 * @return マスタデータ
	 */
	private MasterData createMasterData(String[] array){
		MasterData data = new MasterData();
		// Has the same layout as a card row minus type, color, rare, cost, atk and def: id, name
		// and image, then two ability id/pow/cost triples.
		int pos = 0;// カウンタ
		data.setId(			ConvertUtil.convertToInt(array[pos++], 0));
		data.setName(								array[pos++]);
		data.setImg(								array[pos++]);
		data.setAbilityId01(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityPow01(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityCost01(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityId02(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityPow02(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAbilityCost02(ConvertUtil.convertToInt(array[pos++], 0));
		return data;
	}

	/**
	 * @param array 値配列
	 * @return 技能データ
	 */
	private AbilityData createAbilityData(String[] array){
		AbilityData data = new AbilityData();
		// Unlike the other records, the ability name comes first and the id second, which is why
		// the callers check field 0 for the name.
		int pos = 0;// カウンタ
		data.setName(					array[pos++]);
		data.setId(			ConvertUtil.convertToInt(array[pos++], 0));
		data.setOrder(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setDescription(			array[pos++]);
		data.setAnimationId(ConvertUtil.convertToInt(array[pos++], 0));
		data.setAnimationTarget(ConvertUtil.convertToInt(array[pos++], 0));
		data.setActiveType(	ConvertUtil.convertToInt(array[pos++], 0));
		data.setTargetType(	ConvertUtil.convertToInt(array[pos++], 0));
		data.setSkillType(	ConvertUtil.convertToInt(array[pos++], 0));
		data.setSceneType(	ConvertUtil.convertToInt(array[pos++], 0));
		return data;
	}

	/**
	 * @param array 値配列
	 * @return プレイヤデータ
	 */
	private PlayerData createPlayerData(String[] array){
		PlayerData data = new PlayerData();
		// Fields in order: id, name, image, deck id, type, rank, comment.
		int pos = 0;// カウンタ
		data.setId(			ConvertUtil.convertToInt(array[pos++], 0));
		data.setName(								array[pos++]);
		data.setImg(								array[pos++]);
		data.setDeckId(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setType(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setRank(		ConvertUtil.convertToInt(array[pos++], 0));
		data.setComment(							array[pos++]);
		return data;
	}

	/**
	 * @param array 値配列
	 * @return デッキデータ
	 */
	private DeckData createDeckData(String[] array){
		DeckData data = new DeckData();
		int pos = 0;// カウンタ
		data.setId(			ConvertUtil.convertToInt(array[pos++], 0));
		data.setName(								array[pos++]);
		data.setImg(								array[pos++]);
		// Reads at most 20 card slots, starting at field 3, and stops early at the end of the
		// array. A non-numeric slot is skipped but still uses up one of the 20, because continue
		// still runs the i++, pos++ update. With 25 fields, for example, fields 3 to 22 are
		// examined and fields 23 and 24 are ignored; with 5 fields, only fields 3 and 4 are
		// examined.
		for(int i = 0; i < 20 && pos < array.length; i++, pos++){
			// 数値の項目のみ追加
			if(!CommonUtil.isNumber(array[pos])){
				continue;
			}
			data.getCards().add(ConvertUtil.convertToInt(array[pos], 0));
		}
		return data;
	}
}
