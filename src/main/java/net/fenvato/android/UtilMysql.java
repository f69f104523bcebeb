package net.fenvato.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilMysql {

	/**
	 * Envía puntuación y obtiene un objeto JSONObject como respuesta del server
	 * HTTP.
	 * 
	 * @return Devuelve un objeto JSONObject con la respuesta del server HTTP.
	 */
	public static JSONObject submitScore_OLD(int level, int gameMode,int difficulty, String user, int score) throws IOException, JSONException {
		int check = (level*2+score)*((level+1)*2+(difficulty+1)*2+(gameMode+1)*2);
		
		HttpClient httpClient = new DefaultHttpClient();
		String query_url = "http://scores.example/insertScore.php";
		// el nombre de usuario se codifica para no romper la URL
		String params_url = query_url+ "?level="+level+"&gamemode="+gameMode+"&dificulty="+difficulty+"&user="+URLEncoder.encode(String.valueOf(user), "UTF-8")+"&score="+score+"&check="+check;
		HttpPost request = new HttpPost(params_url);
		
		HttpResponse response = httpClient.execute(request);
		InputStream is = response.getEntity().getContent();
		
		// Lee el objeto InputStream de la respuesta y lo convierte a un
		// String.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		is.close();
		String json = sb.toString();

		// Intenta convertir el objeto JSON enviado desde el script PHP a un
		// objeto JSONObject
		return new JSONObject(json);

	}

		// Obtiene los mejores jugadores de la base de datos remota Mysql con el
		// script PHP selectPag.php
		public static JSONArray getScoresMysql_OLD(int gameMode,
				int dificulty, int pagina) throws IOException, JSONException {

			// Construct data
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("pagina", ""+pagina));
			nameValuePairs.add(new BasicNameValuePair("gamemode", ""+ gameMode));
			nameValuePairs.add(new BasicNameValuePair("dificulty", ""+dificulty));

			// obtenemos conexión HTTP y POST
			HttpClient httpClient = new DefaultHttpClient();
			String query_url = "http://scores.example/selectPag.php";
			String params_url = query_url+"?pagina=" + pagina + "&gamemode=" + gameMode + "&dificulty=" + dificulty;
			HttpPost request = new HttpPost(params_url);

			// ejecutamos petición POST
			HttpResponse response = httpClient.execute(request);
			InputStream is = response.getEntity().getContent();

			// Lee el objeto InputStream de la respuesta y lo convierte a un
			// String.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String json = sb.toString();

			// Intenta convertir el objeto JSON enviado desde el script PHP a un
			// objeto JSONArray
			return new JSONArray(json);
		}
		
		// Obtiene los detalles de paginación de la base de datos remota Mysql con el
		// script PHP detpaginacion.php
		public static JSONObject getDetPaginacion_OLD(int gameMode,
				int dificulty) throws IOException, JSONException {

			// Construct data
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("gamemode", ""+ gameMode));
			nameValuePairs.add(new BasicNameValuePair("dificulty", ""+dificulty));

			// obtenemos conexión HTTP y POST
			HttpClient httpClient = new DefaultHttpClient();
			String query_url = "http://scores.example/detpaginacion.php";
			HttpPost request = new HttpPost(query_url);
			
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// ejecutamos petición POST
			HttpResponse response = httpClient.execute(request);
			InputStream is = response.getEntity().getContent();

			// Lee el objeto InputStream de la respuesta y lo convierte a un
			// String.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String json = sb.toString();

			// Intenta convertir el objeto JSON enviado desde el script PHP a un
			// objeto JSONObject
			return new JSONObject(json);
		}
	
}
