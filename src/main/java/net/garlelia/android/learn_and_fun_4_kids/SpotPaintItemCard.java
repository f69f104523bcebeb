/*
 * A paint-spot card. The shared paint_spot bitmap is scaled, centred on its point and drawn
 * multiplied by a colour taken from its index, with an optional shadowed label in a randomly
 * picked colour. A pixel-accurate touch plays the colour sound for the index and reports a hit. No
 * state changes, so the same spot can be hit again and again.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.UtilBitmap;

public class SpotPaintItemCard extends MoveItemCard {
	private static final int Y_TOLERANCE = 1;

	int xOrg = -1;
	int yOrg = -1;

	public SpotPaintItemCard(BaseGameView g, String text, int indice, int x, int y) {
		super(g, BitmapPool.getBitmapInPool(R.drawable.paint_spot), text, indice, x, y);
		
		// The index doubles as the tint colour: onDraw passes rndColorBmp to
		// drawBitmapMultiplyColor.
		this.rndColorBmp = indice;
		
		initParams(x, y);
	}

	public SpotPaintItemCard(BaseGameView g, String text, int indice, Rect myRect) {
		super(g, BitmapPool.getBitmapInPool(R.drawable.paint_spot), text, indice, myRect);
		
		this.rndColorBmp = indice;
		
		initParams(myRect.left, myRect.top);
	}

	private void initParams(int x, int y) {
		rndColorText = Card.randomDiff(SequenceCard.COLORS.length, rndColorBmp);
		rndColorText = SequenceCard.COLORS[rndColorText];

		xSpeed = 0;
		ySpeed = 0;

		// Scaling happens before setPosition so that centring uses the scaled size; rndSize 60
		// doubles the spot.
		setBmp(UtilBitmap.createScaledBitmap(this.getBmp(), rndSize / 30.0f));

		this.setPosition(x - this.getWidth() / 2, y - this.getHeight() / 2);

		xOrg = this.getX();
		yOrg = this.getY();
	}

	@Override
	public void onDraw(Canvas canvas) {
		update();

		/*
		 * Podemos renderizar los siguientes Gráficos: a) BMP b) TEXT c) BMP y
		 * TEXT
		 */
		Bitmap myBmp = getBmp();
		// The tinted spot is stretched into getBounds() with no frame, unlike a plain bitmap draw.
		if (myBmp != null) {
			// Ya podemos Renderizar los Gráficos SIN MARCO
			UtilBitmap.drawBitmapMultiplyColor(canvas, myBmp, getBounds(), rndColorBmp);
		}
		if (text != null) {
			Paint p = createPaint();
			// Cambiar color al Texto
			if (rndColorText != -1) {
				p.setColor(rndColorText);
				p.setTextSize(p.getTextSize() + rndSize);
			}
			// C) Sombreamos la Cadena (Efecto 3D)
			float sombra = Math.round(gameView.realHeightText(p)) / 10.0f;
			// The label is centred on the card. Its dark grey shadow is offset by a tenth of the
			// text height and drawn first, beneath the coloured text.
			float centroX = this.getX() + this.getWidth() / 2
					- gameView.widthText(text, p) / 2.0f;
			float centroY = this.getY() + this.getHeight() / 2
					+ gameView.realHeightText(p) / 2.0f;
			int color = p.getColor();
			p.setColor(Color.DKGRAY);
			canvas.drawText(text, centroX + sombra, centroY + sombra, p);
			p.setColor(color);
			canvas.drawText(text, centroX, centroY, p);

		}
	}

	@Override
	public int checkTouch(int xTouch, int yTouch) {
		int result = 0;
		// Returns 1 on every pixel hit and 0 otherwise.
		if (isCollisionPixel(xTouch, yTouch)) {
			playSound(BaseCard.TYPE_COLORS, indice);
			result = 1;
		}
		return result;
	}
}
