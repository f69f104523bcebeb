/*
 * Maps integer ids to drawable resources and fixed English interface strings for BaseMainActivity.
 * That activity calls getResDrawable and getResString through its res field, and falls back to -1
 * or an empty string when res is null. Drawable ids and string ids are separate number ranges that
 * overlap at 0 to 3. getString instead reads an Android string resource through the static
 * context.
 */
package net.fenvato.android;

import android.content.Context;

public class BaseResources {
	protected static Context context;
	protected static BaseResources _instance;
	
	protected BaseResources() {
	}
	
	public static final int no_resource = -1;
	
	private static synchronized BaseResources getInstance() {
		return _instance;
	}
	
	/**
	 * Returns an empty string while the static context is null; otherwise the id must be an
	 * Android string resource id, not one of the constants below.
	 */
	public String getString(int resId) {
		String name = "";
		if(context!=null) name = context.getString(resId);
		return name;
	}
	
	/**
	 * Returns no_resource (-1) for every id in this class, so a background requested by
	 * BaseMainActivity gets -1 unless a subclass overrides this method.
	 */
	public int getResDrawable(int resId) {
		return no_resource;
	}
	
	public static final int bg_logo = 0;
	public static final int background_landscape = 1;
	public static final int background_portrait = 2;
	public static final int background = 3;
	
	/**
	 * The constant is looked up in its own number range, so background (3) passed here yields
	 * "Game mode". An id with no case, such as 28, leaves the empty string.
	 */
	public String getResString(int resId) {
		String result = "";
		
		switch(resId) {
		case select:
			result = "Select";
		break;
		case select_level:
			result = "Select level";
		break;
		case select_level_highscore:
			result = "Select the level to see their highscores";
		break;
		case game_mode:
			result = "Game mode";
		break;
		case options:
			result = "Options";
		break;
		case submit_score:
			result = "Submit score";
		break;
		case press_to_exit:
			result = "Press again back button to exit";
		break;
		case yes:
			result = "Yes";
		break;
		case no:
			result = "No";
		break;
		case sound_on:
			result = "Sound on";
		break;
		case music_off:
			result = "Music off";
		break;
		case sound_off:
			result = "Sound off";
		break;
		case loading:
			result = "Loading...";
		break;
		case select_gamemode_highscore:
			result = "Select gamemode to see their highscores";
		break;
		case rank:
			result = "Rank";
		break;
		case user:
			result = "Player";
		break;
		case score:
			result = "Score";
		break;
		case not_scores:
			result = "Not scores founds";
		break;
		case total_record:
			result = "Total records";
		break;
		case page:
			result = "page";
		break;
		case level:
			result = "Level";
		break;
		case stars:
			result = "Stars";
		break;
		case best_score_not_found:
			result = "Best score not found";
		break;
		case nick_error:
			result = "Nick Error: Lenght between 1 and 10";
		break;
		case exit_game:
			result = "Exit game Yes or Not?";
		break;
		case credits:
			result = "Credits";
		break;
		case close:
			result = "Close";
		break;
		case difficulty:
			result = "Difficulty";
		break;
		}
		
		return result;
	}
	
	/**
	 * String ids run from 0 to 27. Each must stay distinct, because the switch in getResString
	 * cannot compile with duplicate case labels.
	 */
	public static final int select = 0; /* Seleccion */
	public static final int select_level = 1;
	public static final int select_level_highscore = 2;
	public static final int game_mode = 3;
	public static final int options = 4;
	public static final int submit_score = 5;
	public static final int press_to_exit = 6;
	public static final int loading = 7;
	public static final int yes = 8;
	public static final int no = 9;
	
	/* Audio */
	public static final int sound_on = 10;
	public static final int sound_off = 11;
	public static final int music_off = 12;
	
	public static final int select_gamemode_highscore = 13;
	public static final int rank = 14;
	public static final int level = 15;
	public static final int user = 16;
	public static final int score = 17;
	
	/* Otros mensajes */	
	public static final int not_scores = 18;
	public static final int total_record = 19;
	public static final int page = 20;
	public static final int stars = 21;
	public static final int best_score_not_found = 22;
	public static final int nick_error = 23;
	public static final int exit_game = 24;
	public static final int credits = 25;
	public static final int close = 26;
	
	/* Otros puntuaciones */
	public static final int difficulty = 27;
	
}
