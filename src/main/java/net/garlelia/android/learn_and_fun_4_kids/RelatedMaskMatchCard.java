/*
 * Match card in which one frame of a random strip image is shown with a random mask shape inverted
 * over it in a random color, and the answers are frames of the same strip seen through that same
 * mask. The constructor picks the mask, the color and the image, fills the MatchCard arrays and
 * numCols, and only then calls createButtons, which needs bmp and numCols. Each response button
 * carries the index of its frame, the same kind of value given to the question item.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Rect;

import net.fenvato.android.BitmapPool;
import net.fenvato.android.ItemCard;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.UtilBitmap;

public class RelatedMaskMatchCard extends MatchCard {
  public static final int[] CARDS_MATCH = { R.drawable.card_pigs,
      R.drawable.fruits1, R.drawable.fruits2, R.drawable.fruits3,
      R.drawable.trees1, R.drawable.animals1, R.drawable.animals2,
      R.drawable.animals3, R.drawable.animals4, R.drawable.animals5,
      R.drawable.animals6, R.drawable.animals7, R.drawable.animals8,
      R.drawable.animals9, R.drawable.animals_hard1, R.drawable.shapes1,
      R.drawable.shapes2, R.drawable.shapes3, R.drawable.shapes4,
      R.drawable.shapes5, R.drawable.shapes6, R.drawable.n1_2_3,
      R.drawable.n4_5_6, R.drawable.n7_8_9, R.drawable.card_pig_go_home,
      R.drawable.card_wolves};

  public static final int[] MASK_CARDS = {
    R.drawable.mask_lock_hole,
    R.drawable.mask_right,
    R.drawable.mask_star,
    R.drawable.mask_diagonal,
    R.drawable.mask_puzzle,
    R.drawable.mask_up
      
  };

  /**
   * Same as CARDS_MATCH but without fruits3, so that image is never chosen as the question.
   */
  public static final int[] RANDOM_CARDS_MATCH = { R.drawable.card_pigs,
    R.drawable.fruits1, R.drawable.fruits2, 
    R.drawable.trees1, R.drawable.animals1, R.drawable.animals2,
    R.drawable.animals3, R.drawable.animals4, R.drawable.animals5,
    R.drawable.animals6, R.drawable.animals7, R.drawable.animals8,
    R.drawable.animals9, R.drawable.animals_hard1, R.drawable.shapes1,
    R.drawable.shapes2, R.drawable.shapes3, R.drawable.shapes4,
    R.drawable.shapes5, R.drawable.shapes6, R.drawable.n1_2_3,
    R.drawable.n4_5_6, R.drawable.n7_8_9, R.drawable.card_pig_go_home,
    R.drawable.card_wolves};
  
  private int rndMask  = -1;
  private int rndColorItems = -1;
  
  public RelatedMaskMatchCard(GameView gv) {
    super(gv, R.string.complete_image);
    rndMask = MASK_CARDS[random(MASK_CARDS.length)];
    rndColorItems = COLORS[random(COLORS.length)];
    randomCardsMatch = RANDOM_CARDS_MATCH;
    cardsMatch = CARDS_MATCH;
    cardsMatchSolution = CARDS_MATCH;
    // card_pigs, used as the fallback passed to getRandomResourceCard.
    firstElem = cardsMatch[0];
    randomResponse = false;
    resQuestion = getRandomResourceCard(randomCardsMatch,firstElem);
    // The solution is the question image itself, so every answer is a frame of the same strip.
    resSolution = resQuestion;
    bmp = BitmapPool.getBitmapOutPool(resQuestion);
    numCols = getNumCols(bmp, NUM_RESPONSES);
    createButtons();
  }

  private void createButtons() {
    int w = gameView.getWidth();
    int h = gameView.getHeight();
    // The answer row fills the bottom w/3 pixels; on a 1080x1920 view it starts at y = 1560.
    int top = h - w/3;

    
    int indQuestion = random(numCols);
    // order gives the frame index shown by each of the NUM_RESPONSES buttons, built by
    // createItemArray from a random frame permutation and indQuestion.
    int[] order = createItemArray(createRandomArray(numCols), indQuestion,NUM_RESPONSES);
    Bitmap bmpQuestion = UtilBitmap.getSubBitmap(bmp, indQuestion, numCols);
    Bitmap mask = BitmapPool.getBitmapInPool(rndMask);
    Bitmap bmpQuestionMask = UtilBitmap.overlayInvertedMask(bmpQuestion, mask,rndColorItems);
    bmpQuestionMask = UtilBitmap.createScaleBitmapWithBGColor(bmpQuestionMask, bmpQuestionMask.getWidth(), bmpQuestionMask.getHeight(),rndColorItems);
    // Centered horizontally at y = hMin * 4 / 3 and tagged with indQuestion.
    this.itemQuestion = new ItemCard(gameView, bmpQuestionMask, indQuestion,gameView.getWidth()/2 - bmpQuestionMask.getWidth()/2,hMin*4/3);
    
    // Integer division can leave up to NUM_RESPONSES - 1 pixels unused at the right edge.
    int wResp = w/NUM_RESPONSES;
    
    int left = 0;
    for (int v = 0; v<NUM_RESPONSES; v++){
      Rect r = new Rect(left,top,left + wResp, h);
      left += wResp;
      r.inset(inset3Match, inset3Match);
      Bitmap bmpRespMask = UtilBitmap.getSubBitmapMask(bmp,order[v], numCols, mask,rndColorItems);
      bmpRespMask = UtilBitmap.createBitmapWithBGColor(bmpRespMask, rndColorItems);
      responseButtons.add(new MyResponseButton(gameView, r, bmpRespMask, this, order[v]));
    }
    
  }

}
