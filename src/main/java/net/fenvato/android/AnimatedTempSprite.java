/*
 * Shows a temporary sprite as a sequence of bitmap frames chosen from resource ids. The first id
 * supplies the parent's bitmap, and each draw updates the parent before picking a frame from the
 * current life value.
 */
package net.fenvato.android;

import android.graphics.Canvas;

public class AnimatedTempSprite extends TempSprite {
	
	private int[] bmpsResources = null;
	private int numChg=0;
	private int numBmpShow=0;
	
	public AnimatedTempSprite(BaseGameView _gameView, int[] _bmpsResources, int _x, int _y,
			int type) {
		super(_gameView, BitmapPool.getBitmapInPool(_bmpsResources[0]), _x, _y, type);
		bmpsResources=_bmpsResources;
		// Life steps per frame: with life 30 and 3 resources, numChg is 10, so the frame index
		// advances whenever life is a multiple of 10.
		numChg=life/bmpsResources.length;
	}
	
	public AnimatedTempSprite(BaseGameView _gameView, int[] _bmpsResources, int _x, int _y,
			int type, boolean keepInView) {
		super(_gameView, BitmapPool.getBitmapInPool(_bmpsResources[0]), _x, _y,
				type, keepInView);
		bmpsResources=_bmpsResources;
		numChg=life/bmpsResources.length;
	}

	public boolean isAnimated() {
		return life>0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.update();
		if (life%numChg==0) 
			++numBmpShow;
		// keep the frame index from going negative
		if(numBmpShow<0) 
			numBmpShow=0;
		// Once the index passes the last resource, nothing more is drawn.
		if(numBmpShow<bmpsResources.length)
			canvas.drawBitmap(BitmapPool.getBitmapInPool(bmpsResources[numBmpShow]), 
					getX(), getY(),null);
	}

}
