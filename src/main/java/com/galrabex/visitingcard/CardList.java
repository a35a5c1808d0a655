/*
 * Activity that lists stored cards from CustomerBL, narrows the list by first name as the user
 * types, and applies a saved language to the two buttons. Picking an image from the gallery copies
 * it into a BusinessCard folder on external storage under a fresh numbered name. A dialog then
 * asks for first name, last name and post, inserts a card record pointing at the copied file, and
 * reloads the list. Tapping a row starts ShowDesignedCard, and the flag of the row decides which
 * extras it gets. A banner ad is loaded into the layout on creation.
 */
package com.galrabex.visitingcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrabex.visitingcard.BL.CustomerBL;
import com.galrabex.visitingcard.dao.CardDao;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Vector;

public class CardList extends Activity implements View.OnClickListener {
	Button btnPicCard;
	Button btnCreateCard;
	/**
	 * Request code that onActivityResult matches to recognise the result of the gallery pick
	 * started in onClick.
	 */
	public static final int PICKPIC_FROM_ALBUM = 1;
	/**
	 * Set from getPath on each pick and used as the copy source. It stays empty until the first
	 * pick.
	 */
	String selectedImagePath = "";
	ListView lvCard;
	/**
	 * Full card list from the store. The search watcher only reads it, and it is replaced after
	 * each insert from the dialog.
	 */
	Vector<CardDao> vecCardDao;
	CardAdapter adapter;
	TextView tvNoCard;
	/**
	 * Counter for the businesscard<N>.png names. It restarts at 0 whenever the activity is
	 * created, and the probe loop moves it past names that already exist.
	 */
	int fileNumber=0;
	
	EditText inputSearch;
	private Locale myLocale;
	/**
	 * Preferences file shared by loadLocale and saveLocale, so both read and write the same
	 * Language key.
	 */
	private static final String PREFRENCES_NAME = "myprefrences";
	private InterstitialAd interstitial;
	private AdView mAdView;
	AdRequest request;
	private AdView madview;
	
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list_screen);
		
		
				madview = (AdView) findViewById(R.id.ad);
				btnPicCard = (Button) findViewById(R.id.btnPicCard);
				btnCreateCard = (Button) findViewById(R.id.btnCreateCard);		
				inputSearch = (EditText) findViewById(R.id.inputSearch);
				madview.setAdListener(new SpeedListener(CardList.this));
				madview.loadAd(new AdRequest.Builder().build());
				
				
				
				
		lvCard = (ListView) findViewById(R.id.lvCard);
		// With an empty view set, the ListView shows tvNoCard by itself when its adapter has no
		// rows.
		lvCard.setEmptyView(findViewById(R.id.tvNoCard));
		
		
		tvNoCard = (TextView) findViewById(R.id.tvNoCard);
		
		btnCreateCard.setOnClickListener(this);
		btnPicCard.setOnClickListener(this);

		
		// Both the null check and the size check below select the branch. A null or empty result
		// hides the list and shows the no-card label.
		vecCardDao = new CustomerBL().getAllCustomer();
		adapter = new CardAdapter(getApplicationContext(), vecCardDao);
		
		if (vecCardDao != null && vecCardDao.size() > 0) {
			lvCard.setAdapter(new CardAdapter(getApplicationContext(), vecCardDao));
			lvCard.setVisibility(View.VISIBLE);
			tvNoCard.setVisibility(View.GONE);
		} else {
			lvCard.setVisibility(View.GONE);
			tvNoCard.setVisibility(View.VISIBLE);
		}
		
		inputSearch.addTextChangedListener(new TextWatcher() {



			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
				// Case-insensitive substring match on first_name only. Typing "an" keeps "Anna"
				// and "Dan". Empty text keeps every card, because contains("") is true. Each
				// keystroke installs a new adapter over the matching cards.
				Vector<CardDao> vecUsers = new Vector<CardDao>();
				
				for(int i=0 ; i < vecCardDao.size() ; i++){
					String name = vecCardDao.get(i).first_name.toLowerCase();
					String search =cs.toString().toLowerCase();
					if(name.contains(search))
					{
						vecUsers.add(vecCardDao.get(i));
					}
				}
				lvCard.setAdapter(new CardAdapter(getApplicationContext(), vecUsers));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		// Runs after the buttons are bound, because changeLang calls updateTexts, which sets their
		// text.
		loadLocale();
	}
	
	public void loadLocale() {
		String langPref = "Language";

		SharedPreferences prefs = getSharedPreferences(PREFRENCES_NAME,
				Activity.MODE_PRIVATE);
		// Falls back to an empty string when no language was saved, and changeLang treats that as
		// leaving the locale alone.
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	public void changeLang(String lang) {
		// An empty code means no saved choice, so the current locale and the button texts are
		// kept.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		// Persists the code so the next loadLocale restores it.
		saveLocale(lang);
		// Changes the JVM default locale and the base context's resource configuration. Later
		// resource lookups use the new language, but views that are already showing keep their
		// text, except the two buttons that updateTexts sets again.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		updateTexts();
	}

	private void updateTexts() {
		btnPicCard.setText(R.string.btn_pick_card);
		btnCreateCard.setText(R.string.btn_create_card);
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences(PREFRENCES_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}
	
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass reads only the dimensions into outWidth and outHeight without allocating
	    // pixels. The second pass decodes with the computed sample size.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path, options);
	}
	
public static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // An image no larger than the request in both dimensions keeps a sample size of 1.
	    if (height > reqHeight || width > reqWidth) {

	       
	        // The scale comes from the smaller side. For a 400x300 image and an 80x80 request,
	        // width exceeds height, so the result is round(300/80) = round(3.75) = 4, which
	        // decodes to about 100x75.
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}

	@Override
	public void onClick(View v) {
		if (v == btnCreateCard) {
			Intent in = new Intent(this, SampleFormat.class);
			startActivity(in);
			// Finishing removes this list from the back stack once the card form opens.
			finish();
		} else {
			if (v == btnPicCard) {
				Intent innerIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				innerIntent.setType("image/*");
				startActivityForResult(innerIntent, PICKPIC_FROM_ALBUM);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICKPIC_FROM_ALBUM) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				// The copy below reads this as a plain file path, so it needs the MediaStore DATA
				// path or the URI path, not the content URI itself.
				selectedImagePath = getPath(selectedImage);

				InputStream imageStream = null;
				try {
					imageStream = getContentResolver()
							.openInputStream(selectedImage);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				BitmapFactory.decodeStream(imageStream);
				try {
					if (imageStream != null)
						imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				File sdCard = Environment.getExternalStorageDirectory();
				// Destination folder <external storage>/BusinessCard. mkdirs does nothing if the
				// folder already exists.
				File directory = new File(sdCard.getAbsolutePath() + "/BusinessCard");
				directory.mkdirs();
				
				String filename = "businesscard"+fileNumber+".png" ;
				File yourFile = new File(directory, filename);
				System.out.println("xxxxx " + yourFile);
				// The counter fileNumber lives as long as this activity, so each pick probes upward
				// from the last name used until an unused name such as businesscard3.png is found.
				while (yourFile.exists()) 
			    {
					  fileNumber++;
					  filename = "businesscard"+fileNumber+".png" ;
					  yourFile = new File(directory, filename);
					  System.out.println("aaaaaaaaaaaaaaaaa" + filename);
			    }
				
				 if (!yourFile.exists()) {
					 // The source is opened as a file at the path resolved by getPath, not through
					 // the content resolver.
					 File select = new File(selectedImagePath);
					 System.out.println("xxx select image path " + select);
					 System.out.println("xxx directory image path " + directory);
					 try {
						// For a single file, copyDirectory copies the bytes and then opens the
						// detail dialog. An IOException is only printed, so no card record is
						// created for that pick.
						copyDirectory(select, (yourFile));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				
			}
		}
	}


	/**
	 * Returns the MediaStore DATA column for the first row when the query yields one, the raw URI
	 * path when it does not, and null for a null URI.
	 */
	public String getPath(Uri uri) {
		String result = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// The activity manages the returned cursor, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// The column index is -1 when the provider has no DATA column, and moveToFirst is
				// false for an empty result. Either case leaves result null and falls back to the
				// URI path.
				if (column_index >= 0 && cursor.moveToFirst())
					result = cursor.getString(column_index);
			}
			if (result == null)
				result = uri.getPath();
		}
		return result;
	}
	
	public void copyDirectory(File sourceLocation , File targetLocation)
		    throws IOException {

		    // Directories are mirrored recursively, child by child. A plain file is streamed to
		    // the target and then opens one detail dialog, so a directory source would raise one
		    // dialog per file.
		    if (sourceLocation.isDirectory()) {
		        if (!targetLocation.exists() && !targetLocation.mkdirs()) {
		            throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
		        }
		        
		        String[] children = sourceLocation.list();
		        for (int i = 0; i < children.length; i++) {
		            copyDirectory(new File(sourceLocation, children[i]),
		                    new File(targetLocation, children[i]));
		        }
		        System.out.println("xxx if running");
		    } else {

		        // make sure the target's parent directory exists
		        File directory = targetLocation.getParentFile();
		        // getParentFile returns null for a bare file name, and then no parent folder is
		        // created.
		        if (directory != null && !directory.exists() && !directory.mkdirs()) {
		            throw new IOException("Cannot create dir " + directory.getAbsolutePath());
		        }

		        // try-with-resources closes both streams, even when a read or write throws.
		        try (InputStream in = new FileInputStream(sourceLocation);
		                OutputStream out = new FileOutputStream(targetLocation)) {
		            // Copy the bits from instream to outstream
		            byte[] buf = new byte[1024];
		            int len;
		            // Copies in 1024-byte chunks until read returns -1 at end of file.
		            while ((len = in.read(buf)) > 0) {
		                out.write(buf, 0, len);
		            }
		        }
		        System.out.println("xxx else running");
		        CardDao objCardDao = new CardDao();
		        // The dialog is asynchronous, so the returned record is still empty when this line
		        // finishes. The insert happens later, in the Submit handler.
		        objCardDao = getUserInput(String.valueOf(targetLocation));
		    }
		}
	
	/**
	 * Builds and shows a three-field dialog, then returns at once. The returned CardDao gets its
	 * fields only when Submit is pressed, so a caller reading it right away sees them unset.
	 */
	private CardDao getUserInput(final String cardpath) {
		final CardDao objCardDao = new CardDao();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);

		TextView Name = new TextView(this);
		Name.setText("First Name :");
		Name.setPadding(7, 5, 10, 3);
		Name.setTextColor(Color.BLACK);
		final EditText tvName = new EditText(this);
		tvName.setPadding(7, 0, 10, 0);
		tvName.setSingleLine(true);

		TextView LastName = new TextView(this);
		LastName.setText("Last Name :");
		LastName.setTextColor(Color.BLACK);
		LastName.setPadding(7, 5, 10, 3);
		final EditText tvLastName = new EditText(this);
		tvLastName.setPadding(7, 0, 10, 0);
		tvLastName.setSingleLine(true);

		TextView Post = new TextView(this);
		Post.setText("Post :");
		Post.setPadding(7, 5, 10, 3);
		Post.setTextColor(Color.BLACK);
		final EditText tvPost = new EditText(this);
		tvPost.setPadding(7, 0, 10, 0);
		tvPost.setSingleLine(true);

		layout.addView(Name);
		layout.addView(tvName);
		layout.addView(LastName);
		layout.addView(tvLastName);
		layout.addView(Post);
		layout.addView(tvPost);

		alert.setView(layout);

		alert.setTitle("Add Credit");
		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On Submit, the three typed values go into a new record. Every other text field
				// is set to an empty string so the adapter's length checks never see null.
				// card_path points at the copied file, and flag is "false", which marks an
				// image-only card for the row click handler.
				objCardDao.first_name = tvName.getText().toString();
				objCardDao.last_name = tvLastName.getText().toString();
				objCardDao.post = tvPost.getText().toString();
				CardDao objCardIn = new CardDao();
				objCardIn.bus_title = "";
				objCardIn.sub_bus_title = "";
				objCardIn.first_name = objCardDao.first_name;
				objCardIn.last_name = objCardDao.last_name;
				objCardIn.post = objCardDao.post;
				objCardIn.number = "";
				objCardIn.address = "";
				objCardIn.email = "";
				objCardIn.website = "";
				objCardIn.date = "";
				objCardIn.format = "";
				objCardIn.font = "";
				objCardIn.image_path = "";
				objCardIn.card_path = cardpath;
				objCardIn.font_color = "";
				objCardIn.flag = "false";
				new CustomerBL().insertCardHolderDetail(objCardIn);
				
				// The whole list is reloaded from the store. This shows every card again even if
				// the search box still holds text, until the next keystroke filters it.
				vecCardDao = new CustomerBL().getAllCustomer();
				adapter = new CardAdapter(getApplicationContext(), vecCardDao);
				
				if (vecCardDao != null && vecCardDao.size() > 0) {
					lvCard.setAdapter(new CardAdapter(getApplicationContext(), vecCardDao));
					lvCard.setVisibility(View.VISIBLE);
					tvNoCard.setVisibility(View.GONE);
				} else {
					lvCard.setVisibility(View.GONE);
					tvNoCard.setVisibility(View.VISIBLE);
				}
			}
		});
		alert.show();
		return objCardDao;
	}
	
	
	public static void copy(String source, String destination) throws IOException{
		 
		 File f = new File(source);
		 // createNewFile makes an empty file at source when none exists, so a missing source gives
		 // an empty destination instead of a FileNotFoundException.
		 f.createNewFile();
		 
		 try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(source)));
		         FileOutputStream fos = new FileOutputStream(destination);
		         BufferedOutputStream bos = new BufferedOutputStream(fos)) {
		
		    byte[] byt = new byte[8192];
		    int noBytes;
		    while(true){
		        // read returns -1 at end of stream, which ends the loop. Each pass writes only the
		        // noBytes actually read from the 8192-byte buffer.
		        noBytes = bis.read(byt);
		        if(noBytes==-1)
		            break;
		        bos.write(byt, 0, noBytes);
		    }
		
		    bos.flush();
		 }
		    }
	
	/**
	 * Adapter over its own reference to a card vector. The context argument is not stored.
	 */
	public class CardAdapter extends BaseAdapter {
		Vector<CardDao> vecCardDao;

		public CardAdapter(Context context, Vector<CardDao> vecCardDao) {
			this.vecCardDao = vecCardDao;
		}
		
		/**
		 * Swaps the backing vector and asks the list to redraw its rows.
		 */
		public void refreshList(Vector<CardDao> vecCardDao) {
			this.vecCardDao = vecCardDao;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return vecCardDao.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows do not expose their card through getItem or getItemId. The card _id travels as
			// the row view's tag and in the click intent instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CardDao objCardDao = vecCardDao.get(position);
			// A recycled row is reused as it is. Its child views are looked up again on every
			// call, and every field is reset below so no stale value from an earlier row remains.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.card_list_item, null);
			}
			ImageView ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
			TextView tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			TextView tvPost = (TextView) convertView.findViewById(R.id.tvPost);
			
			if(objCardDao.card_path!=null && objCardDao.card_path.length() > 0){
				// Decodes a thumbnail scaled toward 80x80 to keep memory small. If the file cannot
				// be decoded, decodeFile returns null and the image view is cleared.
				Bitmap bmp = decodeSampledBitmapFromPath(objCardDao.card_path, 80, 80);
				ivUser.setImageBitmap(bmp);
			}else{
				ivUser.setImageResource(R.drawable.user);
			}
			
			// Shows "first last" when either part is present. First "Ann" with an empty last name
			// displays "Ann ".
			if (objCardDao.first_name.length()>0 || objCardDao.last_name.length()>0) {
				tvUserName.setText(objCardDao.first_name+" "+objCardDao.last_name);
			} else {
				tvUserName.setText("");
			}
			
			if (objCardDao.post.length() > 0) {
				tvPost.setText(objCardDao.post);
			} else {
				tvPost.setText("");
			}
			
			// The tag holds the card's _id for code that needs it from the view.
			convertView.setTag(vecCardDao.get(position)._id);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// A flag of "false" marks an image-only card, which needs only its path
						// and id. Any other flag sends the numeric format and font, parsed from
						// strings, plus the whole record as card_data. That extra compiles only
						// because CardDao is Serializable or Parcelable.
						if (objCardDao.flag.equalsIgnoreCase("false")) {
							Intent in = new Intent(CardList.this,ShowDesignedCard.class);
							in.putExtra("flag", "false");
							System.out.println("card_path "+ objCardDao.card_path);
							in.putExtra("card_path", objCardDao.card_path);
							in.putExtra("id", vecCardDao.get(position)._id);
							startActivity(in);
							finish();
						} else {
							Intent in = new Intent(CardList.this,ShowDesignedCard.class);
							// format and font must hold integer text here, or Integer.parseInt
							// throws NumberFormatException.
							in.putExtra("card_type", Integer.parseInt(objCardDao.format));
							in.putExtra("font_type", Integer.parseInt(objCardDao.font));
							in.putExtra("id", vecCardDao.get(position)._id);
							in.putExtra("card_data", objCardDao);
							in.putExtra("flag", objCardDao.flag);
							System.out.println("card_path "+ objCardDao.card_path);
							in.putExtra("card_path", objCardDao.card_path);
							startActivity(in);
							finish();
						}
					
				}
			});
			return convertView;
		}
	}
}
