/*
 * Builds ObjAnimation objects for effects. One factory maps a numeric effect id to an image id and
 * a loop count, and the other wraps a text message. Both pass zero for the position and other
 * numeric constructor slots, plus a fresh Paint.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.graphics.Paint;

import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;

import base.object.ObjAnimation;

public class AnimationUtil implements TCGConst {

	/**
	 * @param id アニメーションID
	 * @return アニメーションオブジェクト
	 */
	public static ObjAnimation createAnimationObj(int id){
		// These defaults stay in place for any id outside 1 to 22: the "blank" image, type 0 and a
		// loop count of 0.
		String imageId = "blank";
		int type = 0;
		int loopNum = 0;

		// Each case sets only the image id and the loop count, so id 3, for example, yields ef_c01
		// with loopNum 9.
		switch(id){
			case 1: imageId = "ef_a01"; loopNum = 5; break;
			case 2: imageId = "ef_b01"; loopNum = 5; break;
			case 3: imageId = "ef_c01"; loopNum = 9; break;
			case 4: imageId = "ef_d01"; loopNum = 5; break;
			case 5: imageId = "ef_e01"; loopNum = 8; break;
			case 6: imageId = "ef_f01"; loopNum = 10; break;
			case 7: imageId = "ef_g01"; loopNum = 10; break;
			case 8: imageId = "ef_h01"; loopNum = 8; break;
			case 9: imageId = "ef_i01"; loopNum = 8; break;
			case 10: imageId = "ef_j01"; loopNum = 8; break;
			case 11: imageId = "ef_k01"; loopNum = 8; break;
			case 12: imageId = "ef_l01"; loopNum = 8; break;
			case 13: imageId = "ef_m01"; loopNum = 8; break;
			case 14: imageId = "ef_n01"; loopNum = 8; break;
			case 15: imageId = "ef_o01"; loopNum = 7; break;
			case 16: imageId = "ef_p01"; loopNum = 8; break;
			case 17: imageId = "ef_q01"; loopNum = 8; break;
			case 18: imageId = "ef_r01"; loopNum = 8; break;
			case 19: imageId = "ef_s01"; loopNum = 8; break;
			case 20: imageId = "ef_t01"; loopNum = 10; break;
			case 21: imageId = "ef_u01"; loopNum = 10; break;
			case 22: imageId = "ef_v01"; loopNum = 10; break;
			default: break;
		}
		ObjAnimation oa = new ObjAnimation(type, imageId, 0.0F, 0.0F, 0, 0, loopNum, 0,	new Paint());
		return oa;
	}

	/**
	 * @param message 文言
	 * @return アニメーションオブジェクト
	 */
	public static ObjAnimation createAnimationObj(String message){
		// The message text goes into the image id slot, with type 1 instead of the 0 used by the
		// id-based factory and a fixed loop count of 4.
		String imageId = message;
		int type = 1;
		int loopNum = 4;

		ObjAnimation oa = new ObjAnimation(type, imageId, 0.0F, 0.0F, 0, 0, loopNum, 0,	new Paint());
		return oa;
	}

}
