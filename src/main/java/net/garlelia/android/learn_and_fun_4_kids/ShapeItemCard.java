/*
 * A shape card that is scaled, centred on its given point and drawn stretched to its bounds, with
 * an optional label that has a drop shadow. A pixel-accurate touch plays the shape's sound and
 * replaces the bitmap with a shattered version built from two masks. After that, the card ignores
 * touches.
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

public class ShapeItemCard extends MoveItemCard {
	int xOrg = -1;
	int yOrg = -1;

	public ShapeItemCard(BaseGameView g, Bitmap bmp, String text, int indice, int x, int y) {
		super(g, bmp, text, indice, x, y);
		
		// rndColorBmp takes the card's index, and initParams then uses it as the value the text
		// colour is chosen against.
		this.rndColorBmp = indice;
		
		initParams(x, y);
	}

	public ShapeItemCard(BaseGameView g, Bitmap bmp, String text, int indice, Rect myRect) {
		super(g, bmp, text, indice, myRect);
		
		this.rndColorBmp = indice;
		
		initParams(myRect.left, myRect.top);
	}

	private void initParams(int x, int y) {
		// randomDiff returns an index into SequenceCard.COLORS. The next line overwrites it with
		// the colour at that index, so afterwards rndColorText holds a colour, not an index.
		rndColorText = Card.randomDiff(SequenceCard.COLORS.length, rndColorBmp);
		rndColorText = SequenceCard.COLORS[rndColorText];

		xSpeed = 0;
		ySpeed = 0;

		// Scaling happens before setPosition so that centring uses the scaled size. rndSize 45
		// gives 1.5 times the size, and rndSize 30 keeps it unchanged.
		setBmp(UtilBitmap.createScaledBitmap(this.getBmp(), rndSize / 30.0f));

		// This puts the card's centre on (x, y). For the Rect constructor, that point is the
		// rectangle's top-left corner.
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
		Rect myRect = new Rect(getX(), getY(), getX() + getWidth(), getY()
				+ getHeight());

		Bitmap myBmp = getBmp();
		if (myBmp != null) {
			// Ya podemos Renderizar los Gráficos CON MARCO
			Rect myRect2 = new Rect(0, 0, myBmp.getWidth(), myBmp.getHeight());
			canvas.drawBitmap(myBmp, myRect2, myRect, null);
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
			// The shadow offset is a tenth of the rounded text height, so 40 px text gives a 4 px
			// offset. The dark grey copy is drawn first so the coloured text lands on top of it.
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
		// State 4 marks a broken card. Once it is set, later touches skip everything and return 0.
		int result = 0;
		getBounds();
		// 4: carta rota
		if (state != 4) {
			if (isCollisionPixel(xTouch, yTouch)) {
				playSound(BaseCard.TYPE_SHAPES, indice);
				
				// Obtenemos la capa sobre la que queremos realizar el efecto
				Bitmap b1 = getBmp();
				// Sobre ella se aplica la máscara
				Bitmap b2 = BitmapPool.getBitmapInPool(R.drawable.mask_break1);
				Bitmap b3 = BitmapPool.getBitmapInPool(R.drawable.mask_break2);
				
				// Aplicamos las máscaras en el punto de toque
				b2 = UtilBitmap.overlayMask(b1, b2, Color.TRANSPARENT, xTouch - getX(), yTouch - getY());
				// Both masks are placed at the touch point, measured from the card's origin. The
				// second mask is applied to a copy enlarged by 1.1, and the two results are
				// overlaid into the new bitmap.
				Bitmap scaled = UtilBitmap.createScaledBitmap(b1, 1.1f);
				b3 = UtilBitmap.overlayMask(scaled, b3, Color.TRANSPARENT, xTouch - getX(), yTouch - getY());
				
				Bitmap b4 = UtilBitmap.overlay(b2, b3);
				
				setBmp(b4);
				
				Card.playSound(R.raw.glass_break);
				// Setting state 4 here makes the break run at most once per card.
				state = 4;
				result = 1;
			}
		}
		return result;
	}
}
