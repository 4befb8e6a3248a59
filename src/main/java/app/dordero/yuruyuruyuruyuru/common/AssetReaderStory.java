/*
 * Turns a key-to-fields story asset into StoryData objects keyed by the asset's own keys, reading
 * ten fields by position.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.content.Context;

import app.dordero.yuruyuruyuruyuru.object.StoryData;

import base.common.AssetReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetReaderStory extends AssetReader {

	/**
	 * @param context コンテキスト
	 */
	public AssetReaderStory(Context context) {
		super(context);
	}

	/**
	 * @param assetName アセット名
	 * @return ストーリオブジェクト
	 */
	public Map<String, StoryData> getAssetStory(String assetName){
		Map<String, String[]> mapObject = getAssetObject(assetName);
		Map<String, StoryData> mapStory = new HashMap<String, StoryData>();
		for(String key : mapObject.keySet()) {
			if(key == null || key.length() <= 0){
				continue;
			}
			String[] array = mapObject.get(key);
			if(array == null || array.length <= 0){
				continue;
			}
			// 項目が満たない場合：追加処理
			while(array.length < 10){
				// Rows shorter than 10 fields are padded with empty strings one at a time, copying
				// the array on each pass, so a 7-field row takes three passes. Any fields beyond
				// the tenth are ignored.
				List<String> listWork = new ArrayList<String>(Arrays.asList(array));
				listWork.add("");
				array = listWork.toArray(new String[listWork.size()]);
			}

			StoryData data = new StoryData();
			int pos = 0;// カウンタ
			// Fields map in order to key, next key, SceneKbn, scene name, background image,
			// EffectHole, character name, character image, EffectChara and MessageText.
			data.setKey(			array[pos++]);
			data.setNextKey(		array[pos++]);
			data.putSceneKbn(		array[pos++]);
			data.setNameScene(		array[pos++]);
			data.setImgBack(		array[pos++]);
			data.putEffectHole(		array[pos++]);
			data.setNameChara(		array[pos++]);
			data.setImgChara(		array[pos++]);
			data.putEffectChara(	array[pos++]);
			data.putMessageText(	array[pos++]);

			// The result is keyed by the map key, not by field 0.
			mapStory.put(key, data);
		}
		return mapStory;
	}

}
