package net.fenvato.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilJSON {

	/**
	 * One above Integer.MIN_VALUE, so a stored field with exactly this value reads the same as a
	 * failure.
	 */
	public static int ERROR_INTEGER = -2147483647;
	
	public static JSONObject createJSONObject(String name, String id){
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put(name, id);
		} catch (JSONException e) {
			
		}
		return jSONObject;	
	}
	
	/**
	 * Get a string
	 * @param jSONObject
	 * @param field
	 * @return null on failure
	 */
	public static String getString(JSONObject jSONObject, String field){
		try {
			// A missing field yields null. A null jSONObject throws NullPointerException, which is
			// not caught.
			return jSONObject.getString(field);
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	/**
	 * 
	 * @param jSONObject
	 * @param field
	 * @return ERROR_INTEGER on failure
	 */
	public static int getInt(JSONObject jSONObject, String field){
		try {
			// Returns ERROR_INTEGER when the field is missing or cannot be read as an int.
			return jSONObject.getInt(field);
		} catch (JSONException e) {
			
		}
		return ERROR_INTEGER;
	}
	
	/**
	 * Get a string
	 * @param jSONArray
	 * @param field
	 * @return null on failure
	 */
	public static String getString(JSONArray jSONArray, int index, String field){
		try {
			// An out-of-range index, or an element that is not an object, yields null.
			return jSONArray.getJSONObject(index).getString(field);
		} catch (JSONException e) {			
		}
		return null;
	}
	
	public static void put(JSONObject jSONObject, String name, String value){
		try {
			jSONObject.put(name, value);
		} catch (JSONException e) {
			
		}
	}
	
	public static JSONObject get(JSONArray jSONArray, int index){
		try {
			return jSONArray.getJSONObject(index);
		} catch (JSONException e) {
			return null;
		}
	}
	
}
