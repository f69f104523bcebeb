/*
 * Plays a short star animation at a touch point, stepping through the four stars drawables at
 * TempSprite.FAST speed.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import net.fenvato.android.AnimatedTempSprite;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.TempSprite;

public class StarsAnimatedTempSprite extends AnimatedTempSprite {
	public static int[] stars = {
		R.drawable.stars1,
		R.drawable.stars2,
		R.drawable.stars3,
		R.drawable.stars4,
	};

	public StarsAnimatedTempSprite(BaseGameView g, int xTouch, int yTouch) {
		super(g, stars, xTouch, yTouch, TempSprite.FAST);
	}
}
