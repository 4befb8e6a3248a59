/*
 * Sets the story dialog's emotion image to the drawable getResId picks for the current scene's
 * effect code.
 */
package app.dordero.yuruyuruyuruyuru.action;

import app.dordero.yuruyuruyuruyuru.R;

class EffectCharaRunnable implements Runnable {
	final StoryDialog dialog;

	EffectCharaRunnable(StoryDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.vw.findImageView(R.id.story_image_emotion).setImageResource(dialog.getResId(dialog.data.getEffectChara()));
	}
}
