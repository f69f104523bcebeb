/*
 * Counts elapsed time in tenths of a second on an AsyncTask background thread and reports the
 * total in milliseconds to the view's updateTimer on the UI thread. stop ends the loop after the
 * current sleep; pause freezes both counting and reporting while the loop keeps sleeping.
 */
package net.fenvato.android;

import android.os.AsyncTask;
import android.util.Log;

public class Cronometro extends AsyncTask<BaseGameView, Integer, Long> {

	volatile boolean start = false;
	volatile boolean pause = false;
	int minutos = 0;
	int segundos = 0;
	int horas =0;
	int ms = 0;
	
	/**
	 * Tick length of 100 ms, so ms counts tenths, not milliseconds.
	 */
	private int base = 1000 / 10;

	BaseGameView gameView;
	
	@Override
	protected Long doInBackground(BaseGameView... v) {
		start = true;
		gameView = v[0];
		try {	
			while (start) {
				if (!pause) {
					ms++;
					if (ms == 10) {
						ms = 0;
						segundos++;
					}
					if (segundos == 60) {
						segundos = 0;
						minutos++;
					}
					if (minutos == 60) {
						minutos = 0;
						horas++;
					}
				}
				Thread.sleep(base);
				
				if (!pause) {
					publishProgress(horas,minutos,segundos,ms);
				}
				
			}
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
		
		return new Long(0);
	}
	
	public int getMs() {
		// 1 h 2 min 3 s and 4 tenths gives 3723 * 1000 + 400 = 3723400.
		return (horas*3600+minutos*60+segundos)*1000+ms*100;
	}
	

	@Override
	protected void onPostExecute(Long result) {
	}	
	

	@Override
	protected void onProgressUpdate(Integer... values) {
		gameView.updateTimer(getMs());
	}
	
	public  int getBase() {
		return base;
	}
	

	public void pause() {
		Log.d("Cronometro", "pause");
		pause = true;
	}

	public void continuar() {
		Log.d("Cronometro", "continuar");
		pause = false;
	}

	public boolean isPaused() {
		return pause;
	}

	public boolean isStopped() {
		return !start;
	}

	public void stop() {
		Log.d("Cronometro", "stop");
		start = false;
	}

	public void reset() {
		minutos = 0;
		segundos = 0;
		horas = 0;
		ms = 0;
	}
	

}
