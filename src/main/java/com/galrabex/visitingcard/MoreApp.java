/*
 * Shows a list of other apps fetched from a remote feed, with a banner ad. onCreate checks
 * connectivity and, when online, starts GetAppListData. Its worker thread runs getApp, which fills
 * vecApps from the JSON "posts" array. onPostExecute, back on the UI thread, hands that vector to
 * CustomAdapter. Each row shows the app name and a round icon, and tapping its rate view opens the
 * app's link.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrabex.visitingcard.ImageLoader.ImageLoader;
import com.galrabex.visitingcard.connection.ConnectionDetector;
import com.galrabex.visitingcard.json.UserFunctions;
import com.galrabex.visitingcard.roundimage.SelectableRoundedImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApp extends Activity {

	LayoutInflater inflater;
	Vector<dataObject> vecApps;
	ListView lv;
	String str;
	CustomAdapter customAdapter;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	private AdView mAdView;
	private AdView madview;
	private GetAppListData getAppListData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		madview = (AdView) findViewById(R.id.ad);
		madview.setAdListener(new SpeedListener(this));
		AdRequest request = new AdRequest.Builder().build();
		madview.loadAd(request);
		
		
		lv = (ListView) findViewById(R.id.lv);
		inflater = getLayoutInflater();
		cd = new ConnectionDetector(getApplicationContext());
		inflater = getLayoutInflater();
		vecApps = new Vector<dataObject>();
		// When offline no task starts, getAppListData stays null (hence the null check in
		// onDestroy), and the list stays empty apart from the toast.
		isInternetPresent = cd.isConnectingToInternet();

		// check for Internet status
		if (isInternetPresent) {

			try {

				
				
				getAppListData = new GetAppListData();
				getAppListData.execute();		
			
			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			// Internet connection is not present
			// Ask user to connect to Internet
			Toast.makeText(
					getApplicationContext(),
					"Internet connection not available", Toast.LENGTH_SHORT)
					.show();

		}

	}

	/** A feed still loading when the screen goes takes its progress dialog with it. */
	@Override
	protected void onDestroy() {
		if (getAppListData != null)
			getAppListData.mDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Runs on the AsyncTask's worker thread and appends to vecApps. Each post must have app_id,
	 * app_name, app_link and app_image.
	 */
	private void getApp() {
		String image;
		UserFunctions fn = new UserFunctions();
		JSONObject jsonResponse = fn.GetAppList("10", "developer@mail.example");
		
		try {
			// If the response is null, getJSONArray throws NullPointerException, which the second
			// catch drops silently, leaving vecApps empty.
			JSONArray jsonArray = jsonResponse.getJSONArray("posts");

			// A missing key throws JSONException and ends the loop, but apps added before that
			// item stay in vecApps and are still listed.
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject getJson = jsonArray.getJSONObject(i);

				dataObject appData = new dataObject();

				appData.id = getJson.getString("app_id");
				appData.app_name=getJson.getString("app_name");
				appData.link=getJson.getString("app_link");
				
			
				
				System.out.println("xxxxxxxid"+appData.id);
				System.out.println("xxxxxxxid"+appData.app_name);
				
				image = getJson.getString("app_image");
				// The feed gives only a file name, so it is joined to the uploads base URL. For
				// example, "icon.png" becomes that base followed by "icon.png".
				image = "http://moreapps.example/uploads/" + image;

				appData.image = image;

				vecApps.add(appData);

			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {

		}
	}
	  /**
	   * Shows a blocking dialog while getApp runs off the UI thread. The result string is always
	   * null; the data comes back through vecApps.
	   */
	  private class GetAppListData extends AsyncTask<String, Void, String> {
	    	ProgressDialog mDialog;
	    	
	    	@Override
	    	protected void onPreExecute() {
	                mDialog = new ProgressDialog(MoreApp.this);
	    			mDialog.setMessage("Processing...");
	    			mDialog.show();
	    			super.onPreExecute();
	    	}

	    	@Override
	    	protected String doInBackground(String... arg0) {

	    		getApp(); 
	                 
	    		
	    		return null;
	    	}

	    	@Override
	    	protected void onPostExecute(String result) {
	    		// Runs on the UI thread after getApp has returned, so the adapter sees the
	    		// finished vector. The dialog from onPreExecute is closed only here or in
	    		// onDestroy.
	    		lv.setAdapter(new CustomAdapter(vecApps));
	    		   mDialog.dismiss();
	    		super.onPostExecute(result);
	    	}
	    }
	public class CustomAdapter extends BaseAdapter {

		private Vector<dataObject> vectorData;

		// constructor
		public CustomAdapter(Vector<dataObject> vecData) {
			this.vectorData = vecData;

		}

		@Override
		public int getCount() {
			// Null-safe, so an adapter built without data shows an empty list.
			return vectorData != null ? vectorData.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return vectorData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This reads vecApps rather than vectorData. Both refer to the same Vector given in
			// onPostExecute.
			final dataObject appData = vecApps.get(position);

			// A recycled row is reused as it is. Every field below is set again, so nothing from
			// the previous app carries over.
			if (convertView == null) {
				// inflate UI from XML file
				convertView = inflater.inflate(R.layout.more_app, null);

			}
			// get all UI view
			
			TextView tvAppName=(TextView) convertView.findViewById(R.id.tvAppName);
		
			TextView tvAppRate = (TextView) convertView.findViewById(R.id.tvAppRate);
			TextView tvCompanyName =(TextView) convertView.findViewById(R.id.tvCompanyName);
			SelectableRoundedImageView ivImage = (SelectableRoundedImageView) convertView
							.findViewById(R.id.Image);

			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivImage.setOval(true);
			
			tvAppName.setText(appData.app_name);
			
			// The rate view carries the app id as its tag.
			tvAppRate.setTag(appData.id);
			
			// A new ImageLoader is created for each bound row, and it loads appData.image into the
			// oval view.
			ImageLoader imgLoader = new ImageLoader(
					getApplicationContext());
			imgLoader.DisplayImage(appData.image,
					R.drawable.ic_launcher, ivImage);
			
			tvAppRate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// Any failure to launch the link, such as no app able to open it, is
					// swallowed, and the tap does nothing.
					try {
						
						
						String uriLink = appData.link;
                		
                		Intent i = new Intent(Intent.ACTION_VIEW); 
                		i.setData(Uri.parse(uriLink)); 
						startActivity(i);
	                		
					} catch (Exception e) {
					}
					
				}
			});
return convertView;
		}
}
}
