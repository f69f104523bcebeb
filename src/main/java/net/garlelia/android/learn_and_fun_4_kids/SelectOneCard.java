/*
 * Find-the-intruder card: a random strip image of four frames is loaded, its frames are shuffled
 * into a 2x2 grid of buttons, and the button carrying frame index 3 wins. The buttons are built on
 * the first onDraw, because the layout needs the canvas size; later frames only draw them. check
 * turns each pick into FINISH or FAULT, and two faults are allowed.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

/***
 * Encontrar el intruso entre cuatro imagenes.
 */

public class SelectOneCard extends Card {
  /**
   * Frames per strip; the intruder is frame NUM_COLS - 1.
   */
  private static int NUM_COLS = 4;

  public static final int[] CARDS_SELECT_ONE = { 
    R.drawable.card_pigs_intruders,
    R.drawable.pigs_santa_intruders, R.drawable.pigs_santa_intruders2, R.drawable.trees_intruders1, 
    R.drawable.trees_intruders2, R.drawable.trees_intruders3, R.drawable.trees_intruders4, R.drawable.birds_intruders,
    R.drawable.owl_intruders, R.drawable.horns_intruders,
      R.drawable.horse_intruders, 
      R.drawable.dino_intruders1, R.drawable.dino_intruders2,
      R.drawable.dino_intruders3, R.drawable.shapes_intruders1, R.drawable.shapes_intruders2, R.drawable.shapes_intruders3, R.drawable.shapes_intruders4, 
      R.drawable.shapes_intruders5, 
      R.drawable.numbers_intruders1, R.drawable.cubes_intruders, 
      R.drawable.flags_intruders,
      R.drawable.evens_numbers_intruders, R.drawable.unevens_numbers_intruders, R.drawable.lollipop_intruders, R.drawable.marbles_intruders, 
      R.drawable.lollipop_intruders_hard, R.drawable.marbles_intruders_hard,
      R.drawable.flags_intruders_hard,R.drawable.house_intruders, R.drawable.card_pigs_intruders2, R.drawable.card_wolves_intruders,
      R.drawable.ball_intruders, R.drawable.wheel_intruders
  };

  public SelectOneCard(GameView gv) {
    super(gv, R.string.find_intruder);
    int res = getRandomResourceCard(CARDS_SELECT_ONE, R.drawable.card_pigs_intruders);
    bmp = BitmapPool.getBitmapOutPool(res, 1, NUM_COLS);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing in this class empties responseButtons, so the layout is built once.
    if (responseButtons.isEmpty()) {

      int w = canvas.getWidth();
      int h = canvas.getHeight() - hMin;
      int[] order = createRandomArray(NUM_COLS);

      Bitmap bitmapSub0 = UtilBitmap.getSubBitmap(bmp, order[0], NUM_COLS);
      // Each cell is a square half the smaller of the play height and the width, so the grid fits
      // both ways. On 1080x1920 with hMin 200: h = 1720, cell 540, offsetX 0, offsetY (1720 -
      // 1080) / 2 = 320.
      int w2 = h / 2;// horizontal
      int h2 = h / 2;// vertical
      if (h > w) {
        w2 = w / 2;
        h2 = w / 2;
      }
      int offsetX = (w - w2 * 2) / 2;
      int offsetY = (h - h2 * 2) / 2;
      int margen = Math.round(gameView.getWidth() * 0.03f);

      // Left column holds buttons 0 and 1, right column 2 and 3, from top to bottom.
      Rect bounds0 = new Rect(0, hMin, w2, hMin + h2);
      Rect bounds1 = new Rect(0, hMin + h2, w2, hMin + h2 * 2);
      Rect bounds2 = new Rect(w2, hMin, w2 * 2, hMin + h2);
      Rect bounds3 = new Rect(w2, hMin + h2, w2 * 2, hMin + h2 * 2);

      // Half the 3% margin is inset on every side, so neighbouring cells end up one full margin
      // apart.
      margen /= 2;
      // Nos situamso al centro del area
      bounds0.inset(margen, margen);
      bounds0.offset(offsetX, offsetY);
      bounds1.inset(margen, margen);
      bounds1.offset(offsetX, offsetY);
      bounds2.inset(margen, margen);
      bounds2.offset(offsetX, offsetY);
      bounds3.inset(margen, margen);
      bounds3.offset(offsetX, offsetY);

      // Each button carries its frame index, so a pick is judged by its frame, not by the cell it
      // landed in.
      responseButtons.add(new MyResponseButton(gameView, bounds0,
          bitmapSub0, this, order[0]));
      responseButtons.add(new MyResponseButton(gameView, bounds1,
          UtilBitmap.getSubBitmap(bmp, order[1], NUM_COLS), this, order[1]));
      responseButtons.add(new MyResponseButton(gameView, bounds2,
          UtilBitmap.getSubBitmap(bmp, order[2], NUM_COLS), this, order[2]));
      responseButtons.add(new MyResponseButton(gameView, bounds3,
          UtilBitmap.getSubBitmap(bmp, order[3], NUM_COLS), this, order[3]));
    }
    drawResponseButtons(canvas);
  }

  @Override
  public boolean check(MyResponseButton bt) {
    int ind = bt.getIndice();
    // Only the last frame counts as correct; any other choice sets FAULT and returns false.
    if (ind == NUM_COLS - 1) {
      setState(FINISH);
      return true;
    }
    setState(FAULT);
    return false;
  }

  @Override
  public void playSoundEnd() {
    SoundManager.playSound(SoundManager.COIN);
  }

  @Override
  public int getAllowedFaults() {
    return 2;
  }

  @Override
  public int getExtraTime() {
    return DEFAULT_EXTRA_TIME;
  }

}
