/*
 * Clears the dialog's emotion image by passing -1 to getResId, whose default case yields the blank
 * drawable.
 */
package app.dordero.yuruyuruyuruyuru.action;

import app.dordero.yuruyuruyuruyuru.R;

class EmotionClearRunnable implements Runnable {
	final StoryDialog dialog;

	EmotionClearRunnable(StoryDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.vw.findImageView(R.id.story_image_emotion).setImageResource(dialog.getResId(-1));
	}
}
