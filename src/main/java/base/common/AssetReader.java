/*
 * Loads text from the app's assets in three layers: one method opens an asset stream, the next
 * reads it into an array of lines, and the top one splits each line into fields keyed by the first
 * field. The context given to the constructor is used for every asset lookup.
 */
package base.common;

import android.content.Context;
import android.content.res.AssetManager;

import base.constvalue.SystemSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AssetReader implements SystemSetting {
	
	//--------------------------------------------------
	//Member Field
	//--------------------------------------------------
	private Context context;
	

	//--------------------------------------------------
	//Method
	//--------------------------------------------------
	public AssetReader(Context context) {
		this.context = context;
	}
	
	
	//--------------------------------------------------
	//getAssetObject
	//--------------------------------------------------
	public Map<String, String[]> getAssetObject(String path) {
		// An unreadable asset gives an empty map, because getAssetText then returns an empty
		// array.
		Map<String, String[]> map = new HashMap<String, String[]>();
		String[] str = getAssetText(path);
		for (int i=0; i<str.length; i++) {
			// 先頭の項目をキーとする
			String[] datas = str[i].split(Pattern.quote("$_$"));
			// The split is on the literal "$_$", so "k$_$a$_$b" maps "k" to {"k", "a", "b"}. A
			// later line with the same first field overwrites an earlier one.
			map.put(datas[0], datas);
		}
		return map;
	}

	
	//--------------------------------------------------
	//getAssetText
	//--------------------------------------------------
	public String[] getAssetText(String path) {
		String[] texts = {};
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = this.getAssetStream(path);
			br = new BufferedReader(new InputStreamReader(is));
			
			List<String> list = new ArrayList<String>();
			// Only the first line is passed through FileUtil.trimBOM.
			String line = FileUtil.trimBOM(br.readLine());
			while (line != null) {
				list.add(line);
				line = br.readLine();
			}
			// The array is built only after the whole file is read, so a failure partway through
			// returns the empty array rather than partial lines.
			texts = list.toArray(new String[list.size()]);
			
		} catch (Exception e) {
			
		} finally {
			try {if(is != null) is.close();} catch (Exception e) {}
			try {if(br != null) br.close();} catch (Exception e) {}
		}
		
		return texts;
	}
	
	
	//--------------------------------------------------
	//getAssetStream
	//--------------------------------------------------
	public InputStream getAssetStream(String path) throws Exception {
		AssetManager assetManager = this.context.getAssets();
		// The caller owns the returned stream and must close it, as getAssetText does in its
		// finally block.
		return assetManager.open(path);
	}

}
