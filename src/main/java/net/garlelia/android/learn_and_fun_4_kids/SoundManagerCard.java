package net.garlelia.android.learn_and_fun_4_kids;

import android.content.Context;
import android.util.Log;

import net.fenvato.android.SoundManager;

/**
 * Singleton sound manager. STR_SONGS and SONGS are parallel arrays: getNameSong indexes names with
 * the same numSong as the songs.
 */
public class SoundManagerCard extends SoundManager {
	public static final String[] STR_SONGS = {
		"Old McDonald had a farm",
		"Twinkle twinkle little star",
		"London bridge is falling down",
		"Waltzing Matilda"
	};

	public static final int[] SONGS = {
		R.raw.old_mcdonald_had_a_farm,
		R.raw.twinkle_twinkle_little_star,
		R.raw.london_bridge_is_falling_down,
		R.raw.waltzing_matilda
	};

	protected SoundManagerCard() {
	}

	/**
	 * Synchronized so only one instance is built. Sounds load on the first call only.
	 */
	public static synchronized SoundManager getInstance(Context c) {
		if (_instance == null) {
			_instance = new SoundManagerCard();
			initSounds(c);
			loadSounds();
		}

		return _instance;
	}

	/**
	 * Returns null until the Context overload has run once.
	 */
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
		if (state != 2) {
			addSound(2, R.raw.applause);
			addSound(8,  R.raw.punch);
			addSound(10, R.raw.click);
			addSound(15, R.raw.no_no);
			addSound(16, R.raw.coin);
			addSound(17, R.raw.alarm_clock);
			addSound(19, R.raw.applause);
			addSound(20, R.raw.es_very_good);
			addSound(21, R.raw.very_good);
		}
	}
	
	/**
	 * @see SoundManager#loadResLanguageSounds(int)
	 */
	@Override
	public void loadResLanguageSounds(int language) {
		if (state != 2) {
			// Sonidos traducibles: eliminamos el sonido
			removeSound(18);
			
			// y lo volvemos a cargar con el idioma elegido
			if (language == 1) {
				addSound(18, R.raw.es_very_good);
			} else {
				addSound(18, R.raw.very_good);
			}
		}
	}
}
