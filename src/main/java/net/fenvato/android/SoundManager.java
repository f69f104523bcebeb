package net.fenvato.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * Gestor de sonidos y musica del juego
 *
 */
public class SoundManager {

	public static final int DEATH = 1;
	public static final int YOU_WIN = 2;
	public static final int YOU_LOSE = 3;
	public static final int EXPLOSION = 4;
	public static final int GHOST = 5;
	public static final int GUITAR = 7;
	public static final int PUNCH = 8;
	public static final int SPEED = 9;
	public static final int CLICK = 10;
	public static final int EAT = 11;
	public static final int KEY = 12;
	public static final int HOME = 13;
	public static final int WIND = 14;
	public static final int ERROR= 15;
	public static final int COIN= 16;
	public static final int ALARM_CLOCK= 17;
	public static final int FANFARE= 18;
	public static final int APPLAUSE= 19;
	public static final int FANFARE_SPANISH= 20;
	public static final int FANFARE_ENGLISH= 21;
	public static final int GO= 0;

	public static final int ENGLISH = 0;
	public static final int SPANISH = 1;

	public static final int SONIDO_SI = 0;
	public static final int SONIDO_NO = 2;
	public static final int MUSICA_NO = 1;

	// globals
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager mAudioManager;
	private static Context mContext;
	private static SoundPool mSoundPool;	
	private static MediaPlayer _mp;
	public static int numSong	=	0;
	
	// singleton pattern
	/**
	 * The singleton instance.
	 */
	protected static SoundManager _instance = null;
	
	/*
	 * int {@link #SONIDO_SI} Music and Sounds On
	 * int {@link #MUSICA_NO} Music off
	 * int {@link #SONIDO_NO} Music and Sounds off
	 */
	protected static int	state	=	MUSICA_NO;
	
	public static boolean	isState(int check){return check==state;}
	public static int	getState(){return state;}
	public static void	setState(int nuevoState){state	=	nuevoState;}
	
	/**
	 * Default constructor prevents external instantiations.
	 */
	protected SoundManager() {		
	
	}
	
	/**
	 * Singleton method that returns the singleton instance.
	 */
	public static synchronized SoundManager getInstance() {
		return _instance;
	}

	/**
	 * <code>initSounds</code> call this first to init the sound library with
	 * the mapping of sound files
	 * 
	 * @param theContext
	 *            The Application context
	 */

	protected static void initSounds(Context theContext) {
		mContext = theContext;
		if(_mp==null)
		_mp = createMediaPlayer(mContext);
		/*
		 * SoundPool(int maxStreams, int streamType, int srcQuality) 
		 * maxStreams-the maximum number of simultaneous streams for this SoundPool. 
		 * streamType- the audio stream type (see AudioManager)
		 * srcQuality-the sample-rate converter quality. Currently has no effect. Use 0 for the default.
		 */
		mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * @param theContext : contexto de donde accedemos
	 * crea un {@link MediaPlayer} con la cancion nSong
	 * pero segun _instance de SoundManager
	 * */	
	public static MediaPlayer createMediaPlayerBasic(Context theContext,int nSong){
    	MediaPlayer mp=null;
		try{
			int[]	songs	=	(_instance!=null)?_instance.getSongs():null;
	  		if(songs!=null){
	  			
	  			mp = MediaPlayer.create(theContext, songs[nSong%songs.length]);
	  			
	  		}
		}catch(Exception e){
			if(nSong!=0)
			mp	=	createMediaPlayerBasic(theContext,0);
			else{
				state	=	MUSICA_NO;
				Log.d("SoundManager", "state=MUSICA_NO createMediaPlayerBasic::"+e);
			}
		}
		return mp;
	}	
	/**
	 * @param theContext : contexto de donde accedemos
	 * crea un {@link MediaPlayer} con la cancion {@link #numSong}
	 * pero segun _instance de SoundManager
	 * */	
	public static MediaPlayer createMediaPlayer(Context theContext){
    	MediaPlayer mp=null;
		try{
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			int[]	songs	=	(_instance!=null)?_instance.getSongs():null;
	  		if(songs!=null){
	  	   		AssetFileDescriptor fd = theContext.getResources().openRawResourceFd(songs[numSong]); 	   		
	  	   		mp.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength()); 
	  	   		mp.prepare();
	  	   		fd.close();
	  		}
		}catch(IllegalArgumentException e){
			mp	=	createMediaPlayerBasic(theContext,numSong);
		}catch(IllegalStateException e){
			mp	=	createMediaPlayerBasic(theContext,numSong);
		}catch(IOException e){
			mp	=	createMediaPlayerBasic(theContext,numSong);
		}catch(Exception e){
			mp	=	createMediaPlayerBasic(theContext,numSong);
		}
		return mp;
	}	
	public static void changeMusic(){
		setNumSong(numSong + 1);
	}
	/**
	 * @param int {@link #numSong} que selecciona la musica a reproducir
	 * */
	public static void setNumSong(int n){		
		numSong	=	n;

		int[]	songs	=	(_instance!=null)?_instance.getSongs():null;
  		if(songs!=null){
  			numSong	=	numSong%songs.length;
  			pauseMusic();
  			
  			if(_mp!= null)_mp.release();  			
  			_mp = createMediaPlayer(mContext);
  		}
  		
	}
	
	/**
	 * @return int {@link #numSong} que devuelve la cancion seleccionada
	 * */
	public static int getNumSong(){
		return numSong;
	}
	public String getNameSong(){
  		return "";
	}

	/**
	 * <code>addSound</code> Populate the SoundPool
	 * 
	 * @param index
	 * @param SoundID
	 */
	protected static void addSound(int Index, int SoundID) {
		if (state != SONIDO_NO) {
			if(mSoundPool!=null){
				// mPriority:the priority used when deciding which sound is
				// stopped to free a stream
				if(mSoundPoolMap.get(Index)==null){
					mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
				}
			}
		}
	}
	/**
	 * <code>removeSound</code> Borra el sonido de la lista y lo para en caso de
	 * estar sonando
	 * 
	 * @param index
	 */
	public static void removeSound(int Index) {
		if (state != SONIDO_NO) {
			if(mSoundPool!=null){
				stopSound(Index);
				if(mSoundPoolMap.get(Index)!=null){
					mSoundPoolMap.remove(Index);
				}
			}
		}
	}
	/**
	 * @see SoundManager._instance.loadResSounds();
	 * para cargar los sonidos
	 * */
	public static void loadSounds(){
		if(_instance!=null)
			_instance.loadResSounds();
	}	
	/**
	 * @param language : idioma de la app que se quiera cargar
	 * {@link SoundManager#loadResLanguageSounds(int)}
	 * para cargar los sonidos del idioma del juego
	 * */
	public static void loadLanguageSounds(int language){
		if(_instance!=null)
			_instance.loadResLanguageSounds(language); 
	}
	/**
	 * @param index : sonido a reproducir
	 * @param speed : velocidad de reproduccion 
	 * */
	public static void playSound(int index, float speed) {
		if (state == SONIDO_SI || state == MUSICA_NO) {
			float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);			
			if(mSoundPoolMap.get(index)!=null)
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
		}
	}
	/**
	 * @param index : sonido a reproducir
	 * normal velocidad de reproduccion 
	 * */
	public static void playSound(int index) {
		playSound(index,1.0f);
	}
	/**
	 * Reproduce la musica en bucle si el sonido esta activado
	 * */
	public static void playMusic() {
		try{
			if (state == SONIDO_SI && _mp!=null && !_mp.isPlaying()) {
				_mp.setLooping(true);
				_mp.start();
			}
		}catch(Exception e){
			
		}
	}
	public static void pauseMusic(){
		if(_mp!=null && _mp.isPlaying()){			
			_mp.pause();
		}
	}
	public static void stopSound(int index) {
		if(mSoundPool!=null)
			if(mSoundPoolMap!=null && mSoundPoolMap.get(index)!=null)
			mSoundPool.stop(mSoundPoolMap.get(index));
	}
	public static void stopAllSound() {
		if(mSoundPool!=null)
			if(mSoundPoolMap!=null)
			for(Integer i : mSoundPoolMap.values()){
				mSoundPool.stop(i);
			}
		pauseMusic();
	}
	/**
	 * Called when we're finished with the sound
	 * */
	public static void cleanup() {
		if(mSoundPool!=null){mSoundPool.release();mSoundPool = null;}
		if(mSoundPoolMap!=null)mSoundPoolMap.clear();
		if(mAudioManager!=null)mAudioManager.unloadSoundEffects();
		if(_mp!=null)_mp.release();

		_instance=null;		
		_mp=null;
	}
	protected void loadResSounds() {};
	public void loadResLanguageSounds(int language){};
	public int[] getSongs(){return null;}
}
