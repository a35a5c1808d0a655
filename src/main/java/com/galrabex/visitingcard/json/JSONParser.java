/*
 * Sends a form-encoded POST with the Apache HTTP client and parses the whole response body as one
 * JSON object, using a new client for each call.
 */
package com.galrabex.visitingcard.json;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JSONParser {

	/**
	 * Posts the parameters form-encoded to the url and returns the answer as a JSONObject, or null
	 * when there is no answer or it is not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			String json = EntityUtils.toString(httpResponse.getEntity());
			// A body that is not a JSON object, such as a JSON array or an error page, makes this
			// throw, and the caller gets null.
			return new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
