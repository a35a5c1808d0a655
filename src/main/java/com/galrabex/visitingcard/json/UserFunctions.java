/*
 * Sends sign-up, login and app-list requests as form name-value pairs through one shared
 * JSONParser, and returns its JSONObject unchanged. Each method follows the same path: it builds a
 * list that starts with a "tag" pair naming the server action, adds the caller's fields, and posts
 * the list to the matching endpoint URL. The tag values repeat the rquest query value already
 * present in each URL.
 */
package com.galrabex.visitingcard.json;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Apache HTTP NameValuePair types are deprecated on Android; this silences those warnings
 * class-wide.
 */
@SuppressWarnings("deprecation")
public class UserFunctions {

	/**
	 * Created once in the constructor and reused by every request method.
	 */
	private JSONParser jsonParser;

	private static String RegisterURL = "https://webservice.example/demoproject/kartis/connect/webservice/setApi.php?rquest=SignUp";
	private static String LoginURL = "https://webservice.example/demoproject/kartis/connect/webservice/getApi.php?rquest=UserLogin1";
	private static String GetLinkList = "https://webservice.example/demoproject/kartis/connect/webservice/getApi.php?rquest=GetIconList";
	/**
	 * Unlike the other URLs, this one sits under the dexter project path, and only GetAppList
	 * posts to it.
	 */
	private static String GetAppListUrl = "https://webservice.example/demoproject/dexter/connect/webservice/getApi.php?rquest=GetAppList";
	private static String signin_tag = "SignUp";
	private static String logintag = "UserLogin1";
	private static String get_link = "GetIconList";
	private static String get_background_tag = "GetBackgroundList";
	private static String SetUserIndividualIcon = "SetUserIndividualIcon";
	private static String Get_kartik_detail_tag = "GetKartisDetailById";
	private static String ChangePassword = "ChangePassword";
	private static String get_app_list_tag = "GetAppList";

	// constructor
	public UserFunctions() {
		jsonParser = new JSONParser();
	}

	/**
	 * function make Registration Request
	 * 
	 * @param user_name
	 * @param email
	 * @param password
	 * @param format
	 * */
	public JSONObject Registration(String user_name, String email,
			String password, String format) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The tag duplicates the rquest value in RegisterURL, so both name the same server action.
		params.add(new BasicNameValuePair("tag", signin_tag));
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("format", format));

		// The response is returned as is; no success field is checked here, so callers must
		// inspect it.
		JSONObject json = jsonParser.getJSONFromUrl(RegisterURL, params);
		return json;
	}

	/**
	 * function make Login Request
	 * 
	 * @param email
	 * @param password
	 * */
	public JSONObject loginUser(String email, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Login posts only tag, email and password, in that insertion order.
		params.add(new BasicNameValuePair("tag", logintag));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));

		JSONObject json = jsonParser.getJSONFromUrl(LoginURL, params);
		return json;
	}

	/**
	 * function make App List Request
	 * 
	 * @param user_id
	 * @param email
	 * */
	public JSONObject GetAppList(String user_id, String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// As in the other requests, the tag equals the rquest parameter in the URL.
		params.add(new BasicNameValuePair("tag", get_app_list_tag));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("email", email));

		JSONObject json = jsonParser.getJSONFromUrl(GetAppListUrl, params);
		return json;
	}

}
