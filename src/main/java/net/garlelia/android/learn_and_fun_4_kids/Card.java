/*
 * Holds the lookup tables that turn an exercise index and an item position into a drawable id, a
 * plain value or a sound id, and exposes them through BaseCard's getters. Rows of the picture
 * table and of both sound tables line up by exercise index and by length, so item i of a row is
 * heard through entry i of the matching sound row. The game view's getIdiomaSonidos() decides
 * which sound table is read and whether the alphabet exercise switches to its 27-entry row.
 * drawFlash is a static helper that paints an enlarged, tinted flash over a button's bounds.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.fenvato.android.BaseCard;
import net.fenvato.android.BaseGameView;
import net.fenvato.android.BitmapPool;
import net.fenvato.android.MyResponseButton;
import net.fenvato.android.SoundManager;
import net.fenvato.android.UtilBitmap;

public abstract class Card extends BaseCard {

	/**
	 * Eight rows, indexed by exercise. Row 0 holds 15 animal pictures, row 1 ten numbered pictures
	 * and row 2 the plain numbers 1 to 10. Rows 3 and 4 hold 26 and 27 integer values, row 5 ten
	 * ARGB color ints, row 6 ten color drawables and row 7 ten shapes. Rows mix drawable ids with
	 * raw values, so a caller must know from the exercise which kind a row holds.
	 */
	private final static int[][] CARDS = {
		{R.drawable.cat_p,
		R.drawable.dog_p,
		R.drawable.duck_p,
		R.drawable.elephant_p,
		R.drawable.cow_p,
		R.drawable.owl_p,
		R.drawable.sheep_p,
		R.drawable.mouse_p,
		R.drawable.horse_p,
		R.drawable.monkey_p,
		R.drawable.bee_p,
		R.drawable.frog_p,
		R.drawable.chick_p,
		R.drawable.bear_p,
		R.drawable.pig_p},

		{R.drawable.one_blue,
		R.drawable.two_gray,
		R.drawable.three_red,
		R.drawable.four_orange,
		R.drawable.five_green,
		R.drawable.six_yellow,
		R.drawable.seven_brown,
		R.drawable.eight_pink,
		R.drawable.nine_white,
		R.drawable.ten_black},

		{1,2,3,4,5,6,7,8,9,10},
		{65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90},
		{65,66,67,68,69,70,71,72,73,74,75,76,77,78,209,79,80,81,82,83,84,85,86,87,88,89,90},
		{0xFF0000FF,
		0xFF888888,
		0xFFFF0000,
		0xFFFF8800,
		0xFF00FF00,
		0xFFFFFF00,
		0xFFA05A2C,
		0xFFFF55DD,
		0xFFFFFFFF,
		0xFF000000},

		{R.drawable.blue,
		R.drawable.gray,
		R.drawable.red,
		R.drawable.orange,
		R.drawable.green,
		R.drawable.yellow,
		R.drawable.brown,
		R.drawable.pink,
		R.drawable.white,
		R.drawable.black},
		{R.drawable.ring_blue,
		R.drawable.square_gray,
		R.drawable.heart_red,
		R.drawable.rectangle_orange,
		R.drawable.triangle_green,
		R.drawable.star_yellow,
		R.drawable.oval_brown,
		R.drawable.circle_pink,
		R.drawable.cloud_white,
		R.drawable.diamond_black},
	};
	
	
	/**
	 * Sound ids used without Spanish sounds, laid out row for row like CARDS. Each row has as many
	 * entries as the matching CARDS row (15, 10, 10, 26, 27, 10, 10 and 10), so any item index
	 * that is valid in a picture row is valid here too. Rows 1 and 2 repeat the same number
	 * sounds, and rows 5 and 6 repeat the same color sounds.
	 */
	private final static int[][] CARDS_SOUNDS = {
		{R.raw.meow,
		R.raw.dog,
		R.raw.duck,
		R.raw.elephant,
		R.raw.cow,
		R.raw.owl,
		R.raw.sheep,
		R.raw.mouse,
		R.raw.horse,
		R.raw.monkey,
		R.raw.bee,
		R.raw.frog,
		R.raw.chick,
		R.raw.bear,
		R.raw.pig},
		
		{R.raw.one,
		R.raw.two,
		R.raw.three,
		R.raw.four,
		R.raw.five,
		R.raw.six,
		R.raw.seven,
		R.raw.eight,
		R.raw.nine,
		R.raw.ten},
		
		{R.raw.one,
		R.raw.two,
		R.raw.three,
		R.raw.four,
		R.raw.five,
		R.raw.six,
		R.raw.seven,
		R.raw.eight,
		R.raw.nine,
		R.raw.ten},
		
		{R.raw.a,R.raw.b,R.raw.c,R.raw.d,R.raw.e,R.raw.f,R.raw.g,R.raw.h,R.raw.i,R.raw.j,R.raw.k,R.raw.l,R.raw.m,R.raw.n,R.raw.o,R.raw.p
		,R.raw.q,R.raw.r,R.raw.s,R.raw.t,R.raw.u,R.raw.v,R.raw.w,R.raw.x,R.raw.y,R.raw.z
		}
		,
		{R.raw.es_a,R.raw.es_b,R.raw.es_c,R.raw.es_d,R.raw.es_e,R.raw.es_f,R.raw.es_g,R.raw.es_h,R.raw.es_i,R.raw.es_j,R.raw.es_k,R.raw.es_l,R.raw.es_m,R.raw.es_n
		,R.raw.es_ny,R.raw.es_o,R.raw.es_p
		,R.raw.es_q,R.raw.es_r,R.raw.es_s,R.raw.es_t,R.raw.es_u,R.raw.es_v,R.raw.es_w,R.raw.es_x,R.raw.es_y,R.raw.es_z
		},
		
				
		{R.raw.blue,
		R.raw.gray,
		R.raw.red,
		R.raw.orange,
		R.raw.green,
		R.raw.yellow,
		R.raw.brown,
		R.raw.pink,
		R.raw.white,
		R.raw.black},
		
		{R.raw.blue,
		R.raw.gray,
		R.raw.red,
		R.raw.orange,
		R.raw.green,
		R.raw.yellow,
		R.raw.brown,
		R.raw.pink,
		R.raw.white,
		R.raw.black},
		
		{R.raw.ring,
		R.raw.square,
		R.raw.heart,
		R.raw.rectangle,
		R.raw.triangle,
		R.raw.star,
		R.raw.oval,
		R.raw.circle,
		R.raw.cloud,
		R.raw.diamond},
		
		
	};

	/**
	 * Used when getIdiomaSonidos() is SPANISH; it has the same row layout as CARDS_SOUNDS, so an
	 * exercise index picks the matching row in either table.
	 */
	private final static int[][] CARDS_SOUNDS_SPANISH = {
		{R.raw.meow,
		R.raw.dog,
		R.raw.duck,
		R.raw.elephant,
		R.raw.cow,
		R.raw.owl,
		R.raw.sheep,
		R.raw.mouse,
		R.raw.horse,
		R.raw.monkey,
		R.raw.bee,
		R.raw.frog,
		R.raw.chick,
		R.raw.bear,
		R.raw.pig},

		{R.raw.es_one,
		R.raw.es_two,
		R.raw.es_three,
		R.raw.es_four,
		R.raw.es_five,
		R.raw.es_six,
		R.raw.es_seven,
		R.raw.es_eight,
		R.raw.es_nine,
		R.raw.es_ten},

		{R.raw.es_one,
		R.raw.es_two,
		R.raw.es_three,
		R.raw.es_four,
		R.raw.es_five,
		R.raw.es_six,
		R.raw.es_seven,
		R.raw.es_eight,
		R.raw.es_nine,
		R.raw.es_ten},

		{R.raw.a,R.raw.b,R.raw.c,R.raw.d,R.raw.e,R.raw.f,R.raw.g,R.raw.h,R.raw.i,R.raw.j,R.raw.k,R.raw.l,R.raw.m,R.raw.n,R.raw.o,R.raw.p
		,R.raw.q,R.raw.r,R.raw.s,R.raw.t,R.raw.u,R.raw.v,R.raw.w,R.raw.x,R.raw.y,R.raw.z
		}
		,
		{R.raw.es_a,R.raw.es_b,R.raw.es_c,R.raw.es_d,R.raw.es_e,R.raw.es_f,R.raw.es_g,R.raw.es_h,R.raw.es_i,R.raw.es_j,R.raw.es_k,R.raw.es_l,R.raw.es_m,R.raw.es_n
		,R.raw.es_ny,R.raw.es_o,R.raw.es_p
		,R.raw.es_q,R.raw.es_r,R.raw.es_s,R.raw.es_t,R.raw.es_u,R.raw.es_v,R.raw.es_w,R.raw.es_x,R.raw.es_y,R.raw.es_z
		},



		{
				R.raw.es_blue,
				R.raw.es_gray,
				R.raw.es_red,
				R.raw.es_orange,
				R.raw.es_green,
				R.raw.es_yellow,
				R.raw.es_brown,
				R.raw.es_pink,
				R.raw.es_white,
				R.raw.es_black
		},
		{
				R.raw.es_blue,
				R.raw.es_gray,
				R.raw.es_red,
				R.raw.es_orange,
				R.raw.es_green,
				R.raw.es_yellow,
				R.raw.es_brown,
				R.raw.es_pink,
				R.raw.es_white,
				R.raw.es_black
		},
		{
				R.raw.es_ring,
				R.raw.es_square,
				R.raw.es_heart,
				R.raw.es_rectangle,
				R.raw.es_triangle,
				R.raw.es_star,
				R.raw.es_oval,
				R.raw.es_circle,
				R.raw.es_cloud,
				R.raw.es_diamond
		},


	};

	/**
	 * Holds the same values as CARDS but is a separate, non-final array that every Card shares.
	 * getCardsMix hands out its rows, so reordering a row obtained there leaves CARDS and getCards
	 * unchanged.
	 */
	private static int[][] cardsMix = {
		{R.drawable.cat_p,
		R.drawable.dog_p,
		R.drawable.duck_p,
		R.drawable.elephant_p,
		R.drawable.cow_p,
		R.drawable.owl_p,
		R.drawable.sheep_p,
		R.drawable.mouse_p,
		R.drawable.horse_p,
		R.drawable.monkey_p,
		R.drawable.bee_p,
		R.drawable.frog_p,
		R.drawable.chick_p,
		R.drawable.bear_p,
		R.drawable.pig_p},

		{R.drawable.one_blue,
		R.drawable.two_gray,
		R.drawable.three_red,
		R.drawable.four_orange,
		R.drawable.five_green,
		R.drawable.six_yellow,
		R.drawable.seven_brown,
		R.drawable.eight_pink,
		R.drawable.nine_white,
		R.drawable.ten_black},

		{1,2,3,4,5,6,7,8,9,10},
		{65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90},
		{65,66,67,68,69,70,71,72,73,74,75,76,77,78,209,79,80,81,82,83,84,85,86,87,88,89,90},
		{0xFF0000FF,
		0xFF888888,
		0xFFFF0000,
		0xFFFF8800,
		0xFF00FF00,
		0xFFFFFF00,
		0xFFA05A2C,
		0xFFFF55DD,
		0xFFFFFFFF,
		0xFF000000},

		{R.drawable.blue,
		R.drawable.gray,
		R.drawable.red,
		R.drawable.orange,
		R.drawable.green,
		R.drawable.yellow,
		R.drawable.brown,
		R.drawable.pink,
		R.drawable.white,
		R.drawable.black},
		{R.drawable.ring_blue,
		R.drawable.square_gray,
		R.drawable.heart_red,
		R.drawable.rectangle_orange,
		R.drawable.triangle_green,
		R.drawable.star_yellow,
		R.drawable.oval_brown,
		R.drawable.circle_pink,
		R.drawable.cloud_white,
		R.drawable.diamond_black},
		};

	/**
	 * All the lookups below go through gameView, which comes from BaseCard, so a game view must be
	 * supplied before any getter runs.
	 */
	public Card(BaseGameView _gameView ,int _resStrQuestion ){
		super(_gameView, _resStrQuestion);
	}

	@Override
	public final int[][] getCards(){
		return CARDS;
	}

	@Override
	public final int[] getCards(int indiceEjerc){
		int indiceEjercicio = indiceEjerc;
		// Under Spanish sounds, exercise 3 is served from row 4 (27 entries); every other index
		// is used as given. getCardsMix, getCardsSound and getCardsSounds apply the same rule, so
		// a card and its sound stay aligned.
		if(indiceEjerc == TYPE_ALPHABET && (this.gameView.getIdiomaSonidos() == SoundManager.SPANISH ) ){
			indiceEjercicio = TYPE_ALPHABET_SPANISH;
		}
		return CARDS[indiceEjercicio];
	}

	@Override
	public int[] getCardsMix(int indiceEjerc){
		int indiceEjercicio = indiceEjerc;
		if(indiceEjerc == TYPE_ALPHABET && (this.gameView.getIdiomaSonidos() == SoundManager.SPANISH ) ){
			indiceEjercicio = TYPE_ALPHABET_SPANISH;
		}
		return cardsMix[indiceEjercicio];
	}

	/**
	 * i must be below the row length: 27 for exercise 3 under Spanish sounds, otherwise the length of
	 * row indiceEjerc (26 for exercise 3).
	 */
	@Override
	public int getCardsSound(int indiceEjerc, int i){
		// Example: under Spanish sounds, exercise 3 with i = 14 reads CARDS_SOUNDS_SPANISH[4][14],
		// position 14 of the 27-entry row. That entry lines up with CARDS[4][14], the value
		// getCards(3) returns at the same index.
		if(this.gameView.getIdiomaSonidos() == SoundManager.SPANISH ){
			int indiceEjercicio = indiceEjerc;
			if(indiceEjerc == TYPE_ALPHABET){
				indiceEjercicio = TYPE_ALPHABET_SPANISH;
			}
			return CARDS_SOUNDS_SPANISH[indiceEjercicio][i];
		}else{
			// Without Spanish sounds no remap happens, so exercise 3 uses the 26-entry row.
			return CARDS_SOUNDS[indiceEjerc][i];
		}
	}

	@Override
	public final int[] getCardsSounds(int indiceEjerc){
		if(this.gameView.getIdiomaSonidos() == SoundManager.SPANISH ){
			int indiceEjercicio = indiceEjerc;
			if(indiceEjerc == TYPE_ALPHABET){
				indiceEjercicio = TYPE_ALPHABET_SPANISH;
			}
			return CARDS_SOUNDS_SPANISH[indiceEjercicio];
		}else{
			return CARDS_SOUNDS[indiceEjerc];
		}
	}

	/**
	 * Tints the pooled flash bitmap with color through UtilBitmap.drawBitmapMultiplyColor, the
	 * same call BubbleItemCard uses to tint its bubble, and stretches it to the enlarged button
	 * rect.
	 */
	public static void drawFlash(final Canvas canvas, final MyResponseButton button, int color){
		Bitmap bmpFlash = BitmapPool.getBitmapInPool(R.drawable.flash );
		Rect rect = button.getBounds();
		// A negative inset grows the rect by 15% of its width on every side: a 200 px wide button
		// gives an inset of -30, so the flash is 260 px wide and 60 px taller.
		int inset= -Math.round((rect.right - rect.left)*0.15f);
		rect.inset(inset, inset);
		UtilBitmap.drawBitmapMultiplyColor(canvas, bmpFlash, rect, color);
	}
}
