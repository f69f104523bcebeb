/*
 * Registers this app's sounds and song list on the shared SoundManager singleton. The fixed
 * effects are loaded once, and the language-dependent fanfare is swapped when the language
 * changes.
 */
package net.garlelia.android.learn_and_fun_4_kids;

import android.content.Context;
import android.util.Log;

import net.fenvato.android.SoundManager;

public class SoundManagerCard extends SoundManager {
	public static final String[] STR_SONGS = {
		"Old McDonald had a farm",
		"Twinkle twinkle little star",
		"London bridge is falling down",
		"Waltzing Matilda"
	};

	/**
	 * This array must stay in the same order as STR_SONGS, because getNameSong reads the name at
	 * numSong, the index into this list.
	 */
	public static final int[] SONGS = {
		R.raw.old_mcdonald_had_a_farm,
		R.raw.twinkle_twinkle_little_star,
		R.raw.london_bridge_is_falling_down,
		R.raw.waltzing_matilda
	};

	protected SoundManagerCard() {
	}

	/**
	 * Only the first call creates the instance and loads the sounds, and synchronized keeps two
	 * threads from both doing it. The no-argument overload returns null until this one has run.
	 */
	public static synchronized SoundManager getInstance(Context c) {
		if (_instance == null) {
			_instance = new SoundManagerCard();
			initSounds(c);
			loadSounds();
		}

		return _instance;
	}

	public static synchronized SoundManager getInstance() {
		return _instance;
	}

	@Override
	public String getNameSong() {
		return STR_SONGS[numSong];
	}

	@Override
	public int[] getSongs() {
		return SONGS;
	}

	/**
	 * Añade los sonidos de la aplicación al soundPool.
	 */
	@Override
	protected void loadResSounds() {
		Log.d("SoundManagerCard", "loadResSounds");
		
		// Solo en el caso de sonidos no traducibles, cargamos una sola vez
		if (state != SONIDO_NO) {
			// The applause clip is registered under both YOU_WIN and APPLAUSE.
			addSound(YOU_WIN, R.raw.applause);
			addSound(PUNCH,  R.raw.punch);
			addSound(CLICK, R.raw.click);
			addSound(ERROR, R.raw.no_no);
			addSound(COIN, R.raw.coin);
			addSound(ALARM_CLOCK, R.raw.alarm_clock);
			addSound(APPLAUSE, R.raw.applause);
			addSound(FANFARE_SPANISH, R.raw.es_very_good);
			addSound(FANFARE_ENGLISH, R.raw.very_good);
		}
	}
	
	/**
	 * @see SoundManager#loadResLanguageSounds(int)
	 */
	@Override
	public void loadResLanguageSounds(int language) {
		// FANFARE is removed and then re-added, so each call replaces the clip. Any language other
		// than SPANISH gets very_good.
		if (state != SONIDO_NO) {
			// Sonidos traducibles: eliminamos el sonido
			removeSound(FANFARE);
			
			// y lo volvemos a cargar con el idioma elegido
			if (language == SPANISH) {
				addSound(FANFARE, R.raw.es_very_good);
			} else {
				addSound(FANFARE, R.raw.very_good);
			}
		}
	}
}
