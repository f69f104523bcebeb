package net.fenvato.android;

import android.util.Log;

public class Util {
	public Util() {}
	/**
	 * @param cadena Se convertira a entero dicho valor
	 * @return int Si no se puede convertir devulve cero
	 * */
	public final static int parseInt(String cadena){
		try{
			return Integer.parseInt(cadena);
		}catch(Exception e){
			return 0;
		}
	}
	public final static void printArray(String TAG,String[] array){
		for(int i = 0;i<array.length;i++){
			Log.d(TAG,"printArray["+i+"]="+array[i]);
		}
	}
}
