/*
 * Swap puzzle: a random animal image is combined with a background, cut into a rows by cols grid
 * of response buttons, and the player restores the image by exchanging pairs of pieces. Taps go
 * through check, which selects, deselects or exchanges two pieces and then sets SUCCESS or FAULT.
 * onDraw calls update every frame, which counts a frame delay down and then returns to USER_TURN,
 * or goes to FINISH once checkPuzzle has set acabado. A piece counts as in place when the slot
 * reported by getIndexResponseButtons equals the grid index it was created with.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

public class PuzzleCardOld extends Card {
  public static final int FRAME_DELAY_PUZZLE = 5;
  /**
   * Sound lookup array: playAnimalsSound uses the puzzle resource's position here as the index
   * passed to getCardsSound(TYPE_ANIMALS, ...).
   */
  protected static final int ANIMALS_PUZZLE[] = { R.drawable.cat, R.drawable.dog,
      R.drawable.duck, R.drawable.elephant, R.drawable.cow, R.drawable.owl,
      R.drawable.sheep, R.drawable.mouse, R.drawable.horse, R.drawable.monkey,
      R.drawable.bee, R.drawable.frog, R.drawable.chick, R.drawable.bear, R.drawable.pig };
  /**
   * Same entries as ANIMALS_PUZZLE, but the random image is drawn from this non-final copy, with
   * cat as the fallback.
   */
  protected static int animalsPuzzleMix[] = { R.drawable.cat, R.drawable.dog,
    R.drawable.duck, R.drawable.elephant, R.drawable.cow, R.drawable.owl,
    R.drawable.sheep, R.drawable.mouse, R.drawable.horse, R.drawable.monkey,
    R.drawable.bee, R.drawable.frog, R.drawable.chick, R.drawable.bear, R.drawable.pig };
  private int resourcePuzzle = -1;
  private ItemCard puzzleThumb = null;
  public static final int PUZZLE_SCORE = 25;
  private MyResponseButton btFirst = null;
  private int indBtFirst = -1;
  private int indBtSecond = -1;
  private MyResponseButton btSecond = null;

  /**
   * Set by checkPuzzle once every piece is in place and never cleared here; update reads it to
   * choose FINISH over USER_TURN.
   */
  private boolean acabado = false;

  private Bitmap bmpPuzzle;

  protected int rows = 3;

  protected int cols = 3;

  public PuzzleCardOld(GameView gv, int rows, int cols) {
    super(gv, R.string.puzzle);
    this.rows = rows;
    this.cols = cols;
    // initParams resets resourcePuzzle and sets USER_TURN, so it must run before the resource is
    // picked.
    initParams();
    checkParams();
    resourcePuzzle = Card.getRandomResourceCard(animalsPuzzleMix,
        R.drawable.cat);
    bmpPuzzle = BitmapPool.getBitmapOutPool(resourcePuzzle);
    // The background is merged into bmpPuzzle before the thumbnail and the pieces are cut, so both
    // include it.
    overlayBack();
    
    // A square one fifth of the width in the top-right corner, inset by width/30 per edge; with
    // width 1080 it spans 864..1080 by 0..216 and ends as 900..1044 by 36..180, a 144 px square.
    Rect r = new Rect(gv.getWidth() * 4 / 5, 0, gv.getWidth(), gv.getWidth() / 5);
    r.inset(gv.getWidth() / 30, gv.getWidth() / 30);
    Bitmap puzzleBmp = UtilBitmap.createScaledBitmap(bmpPuzzle, r.width(), r.height());
    puzzleThumb = new ItemCard(gv, puzzleBmp, null,resourcePuzzle, r);
    preloadSound(getCardsSounds(TYPE_ANIMALS), ANIMALS_PUZZLE,
        resourcePuzzle);
    // createButtons fills responseButtons in row-major order before mixButtons runs on that list.
    createButtons();
    mixButtons();
  }

  private void checkParams() {
  }

  @Override
  public boolean check(MyResponseButton bt) {
      // The grid index the piece was created with, not the slot it now occupies.
      int ind = bt.getIndice();
      // Taps count only in USER_TURN; tapping the selected piece again clears the selection.
      if (isState(USER_TURN)) {
        if (btFirst == null) {
          indBtFirst = ind;
          btFirst = getResponseButtons(indBtFirst);
        } else if (indBtFirst == ind) {
          indBtFirst = -1;
          btFirst = null;
        } else {
          indBtSecond = ind;
          btSecond = getResponseButtons(indBtSecond);
          // checkSuccess then leaves USER_TURN, so further taps do nothing until update clears
          // both selections.
          interchangeButtons(btFirst, btSecond);
          checkSuccess(btFirst, btSecond);
        }
      }

    // Returns true for every tap, even one ignored outside USER_TURN.
    return true;
  }

  /**
   * Counts down one per drawn frame in SUCCESS and FAULT, then returns to USER_TURN with a new
   * selection, or goes to FINISH once the puzzle is finished.
   */
  private void update() {
    if (isState(SUCCESS)
        || isState(FAULT)) {
      // Counted in frames, since update runs once per onDraw.
      numFramesDelay--;
      if (numFramesDelay <= 0) {
        // Pasamos de estado
        if (!acabado) {
          setState(USER_TURN);
          resetParamNewMovement();
        } else {
          setState(FINISH);
        }

      }
    }

  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Running update first means that, once the delay ends, the selection is cleared before the
    // overlays below are drawn.
    update();

    if (puzzleThumb != null)
      puzzleThumb.onDraw(canvas);
    drawResponseButtons(canvas);
    if (btFirst != null)
      drawRect(canvas, btFirst.getBounds(), Color.GRAY);

    // After an exchange, each of the two pieces still out of place gets a red overlay.
    if (btFirst != null && btSecond != null) {
      int ind0 = getIndexResponseButtons(btFirst.getIndice());
      int ind1 = getIndexResponseButtons(btSecond.getIndice());
      if (ind0 != btFirst.getIndice()) {
        drawRect(canvas, btFirst.getBounds(), Color.RED);
      }
      if (ind1 != btSecond.getIndice()) {
        drawRect(canvas, btSecond.getBounds(), Color.RED);

      }

    }
    // Completion is tested only in SUCCESS, that is after a successful move.
    if (isState(SUCCESS))
      checkPuzzle();

  }

  /**
   * Stops at the first slot whose button index differs from its position; an empty list counts as
   * finished. The acabado guard plays the sound once, although this runs on every frame spent in
   * SUCCESS.
   */
  public void checkPuzzle() {
    boolean iguales = true;
    int size = responseButtons.size();
    for (int x = 0; x < size; x++) {
      int indImage = x;
      int indReal = responseButtons.get(x).getIndice();
      if (indImage != indReal) {
        iguales = false;
        break;
      }
    }

    if (iguales) {
      if (!acabado)
        playAnimalsSound(resourcePuzzle);
      acabado = true;
    }
  }

  /**
   * A move that completes the puzzle puts both pieces in place, so it always reaches SUCCESS, the
   * only state in which completion is tested.
   */
  public void checkSuccess(MyResponseButton btFirst, MyResponseButton btSecond) {
    int ind0 = getIndexResponseButtons(btFirst.getIndice());
    int ind1 = getIndexResponseButtons(btSecond.getIndice());
    // One of the two pieces matching is enough for success; FAULT only when neither does.
    if (ind0 == btFirst.getIndice() || ind1 == btSecond.getIndice()) {
      success();
    } else {
      setState(FAULT);
    }
  }

  /**
   * Linear search by index; with no match it returns the last button examined, or null for an
   * empty list.
   */
  protected MyResponseButton getResponseButtons(int indice) {
    MyResponseButton result = null;
    int size = responseButtons.size();
    for (int x = 0; x < size; x++) {
      result = responseButtons.get(x);
      if (indice == result.getIndice()) {
        return result;
      }

    }

    return result;
  }

  private void resetParamNewMovement() {
    indBtFirst = -1;
    indBtSecond = -1;
    btFirst = null;
    btSecond = null;
    numFramesDelay = FRAME_DELAY_PUZZLE;
  }

  protected void initParams() {
    super.initParams();
    resourcePuzzle = -1;
    indBtFirst = -1;
    indBtSecond = -1;
    btFirst = null;
    btSecond = null;
    // The first wait is 9 frames; resetParamNewMovement sets 5 for each later one.
    numFramesDelay = FRAME_DELAY_PUZZLE + 4;

    setState(USER_TURN);
  }

  private void success() {

    incAttempts();
    setState(SUCCESS);
  }

  private void playAnimalsSound(int resPuzzle) {
    int ind = Card.findItemArray(ANIMALS_PUZZLE, resPuzzle);
    SoundManager.playSound(getCardsSound(TYPE_ANIMALS, ind));

  }

  /**
   * Translucent fill, alpha 150 of 255; a new Paint is created on each call.
   */
  public void drawRect(Canvas canvas, Rect r, int color) {
    Paint paint = new Paint();
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setAlpha(150);
    canvas.drawRect(r, paint);
  }

  private void overlayBack() {
    Bitmap back = BitmapPool.getBitmapInPool(R.drawable.bg_puzzle);
    Bitmap bitmap = bmpPuzzle;
    bmpPuzzle = UtilBitmap.overlay(back, bitmap);
  }

  private void createButtons() {
    // With width 1080 and 3 columns: margin round(32.4) = 32, piece width (1080 - 64) / 3 = 338.
    int margen = Math.round(gameView.getWidth() * 0.03f);
    int top = hMin;
    int w = (gameView.getWidth() - margen * 2) / cols;
    int h = (gameView.getHeight() - hMin - margen) / rows;

    int index = 0;

    for (int rr = 0; rr < rows; rr++) {
      int left = 0;
      for (int cc = 0; cc < cols; cc++) {
        Rect bounds = new Rect(left, top, left + w, top + h);
        // Pieces start one margin from the left edge; the first row starts at hMin with no top
        // margin.
        bounds.offset(margen, 0);
        responseButtons.add(new MyResponseButton(gameView, bounds,
            getPuzzlePiece(rr, cc), this, index));
        // Index = rr * cols + cc, the value checkPuzzle compares with slot positions.
        index++;
        left += w;
      }
      top += h;
    }
  }

  private Bitmap getPuzzlePiece(int row, int col) {

    // round(x - 0.5) floors the piece size, so no piece passes the bitmap edge; width 500 and 3
    // columns give 166, the last piece ending at 498.
    final int bmpWidth = Math.round((float) bmpPuzzle.getWidth() / cols - 0.5f);
    final int bmpHeight = Math.round((float) bmpPuzzle.getHeight() / rows - 0.5f);
    return Bitmap.createBitmap(bmpPuzzle, bmpWidth * col, bmpHeight * row, bmpWidth, bmpHeight);

  }

  public int getAllowedFaults() {
    // Integer division: 3x3 allows 2 faults, 4x4 allows 4.
    return rows * cols / 4;
  }

  @Override
  public int getExtraTime() {
    // A 3x3 grid gets 18 times DEFAULT_EXTRA_TIME.
    return rows * cols * DEFAULT_EXTRA_TIME * 2;
  }

  @Override
  public void playSoundEnd() {
    SoundManager.playSound(SoundManager.FANFARE);
  }

}
