package net.fenvato.android;

import android.graphics.Bitmap;

/**
 * Button of type URL: its click opens its page through the game view.
 */
public class MyUrlButton extends MyButton {
	private String url;

	public MyUrlButton(BaseGameView v, float x, float y, Bitmap bmp, String url) {
		super(v, x, y, bmp, URL);
		this.url = url;
	}

	@Override
	public void onClick() {
		super.onClick();
		if (isEnable())
			gameView.goUrl(url);
	}
}
