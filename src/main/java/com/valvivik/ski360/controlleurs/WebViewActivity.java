/*
 * Hosts a WebView on the page named by the launching intent's "url" extra and adds the station id
 * and device udid as query parameters to .php, .html and .htm addresses. A WebViewClient sorts
 * each clicked URL by prefix or keyword: some open another app or the dialer, some trigger native
 * actions (closing the screen, taking or picking a photo, storing a contract token through a
 * JavaScript bridge, an eCall, a route screen), and the rest load in place. A photo passes through
 * downsampling, fitting, EXIF rotation and Base64 JPEG encoding in the shared fields bitmap and
 * base64EncodedBitmap. A confirm dialog then posts it from a background thread, and the Handler
 * reports back on the UI thread.
 */
package com.valvivik.ski360.controlleurs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.valvivik.ski360.axa.AXASmartController;
import com.elletor.utils.Utils;
import com.elletor.utils.Webservices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import ski360.divers.NavigationBar;

public class WebViewActivity extends AppCompatActivity {

	private WebView webView;
	private String url, title;
	private NavigationBar nb;
	private ProgressDialog dialog;
	/**
	 * TAKE_PICTURE and GALLERY are the codes this class sends with startActivityForResult;
	 * onActivityResult also compares against CHOIX_STATION, IS_PREMIUM and FACEBOOK.
	 */
	private static final int TAKE_PICTURE = 2000;
	private static final int GALLERY = 3000;
	private static final int FACEBOOK = 4000;
	private Context context;
	private static final int CHOIX_STATION = 1000;
	private static final int IS_PREMIUM = 1001;
	/**
	 * Shared working image: getImageResizedFromFile, resizeImage and rotateImage each replace it
	 * in turn, and bitmapToString and both dialogs read it, so the steps must run in that order.
	 */
	private Bitmap bitmap;
	private HashMap userInfos;
	private String html;
	private ExifInterface exifInterface;
	/**
	 * Target file for the camera; prendrephoto or the options dialog sets it before launching the
	 * camera, and onActivityResult reads it back, treating null as an error.
	 */
	private File photo = null;
	private Uri mImageUri = null;
	/**
	 * Created in onCreate on the main thread so the upload thread can hand UI work back: message 0
	 * restores the title, 1 closes the progress dialog and shows a toast.
	 */
	private Handler handler;
	private ProgressDialog progress;
	private long timestamp;
	/**
	 * Filled just before launchPopUpConfirm and read by the upload thread, so it must hold the
	 * image currently shown for confirmation.
	 */
	private String base64EncodedBitmap;

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_webview);
		
		this.context = this;
		
		DatabaseHandler bdd = new DatabaseHandler(this);
		// The "udid" entry of this map is appended to nearly every page URL built below.
		userInfos = bdd.getUserDetails();	
		
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// 0x000000 has a zero alpha byte, so the colour is fully transparent and the drawable set
		// next shows through.
		webView.setBackgroundColor(0x000000);
		webView.setVerticalScrollBarEnabled(false); 
		webView.setBackgroundResource(R.drawable.background);
		webView.getSettings().setLightTouchEnabled(false);
		webView.getSettings().setSupportZoom(false);
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		final Activity activity = this;
		// WebView progress runs 0 to 100, and the activity's window progress scale runs 0 to
		// 10000, hence the factor: 50 becomes 5000. At 100 both indicators are hidden.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				activity.setProgress(progress * 100);
				progressBar.setProgress(progress * 100);
				if (progress == 100) {
					setProgressBarVisibility(false);
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		Bundle extras = getIntent().getExtras();

		// Without extras nothing is loaded and url and title stay null.
		if (extras != null) {
			url = extras.getString("url");
			title = extras.getString("title");

			final String stationParam = ("idStation=" + ((ApplicationInstance) getApplicationContext()).getStationId());
			final String idParam = ("id=" + ((ApplicationInstance) getApplicationContext()).getStationId());
			final String udidParam = ("&udid=" + userInfos.get("udid"));
			
			// Example: "a.php" becomes "a.php?id=S&idStation=S&udid=U" and "a.php?x=1" becomes
			// "a.php?x=1&id=S&idStation=S&udid=U", with S the station id and U the udid. Other
			// addresses load unchanged. The url field keeps the extended form for later use.
			if (url.contains(".php") || url.contains(".html") || url.contains(".htm")) {
				if (url.contains("?")) {
					url += "&id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
							+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
				}
				else
					url += "?id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
							+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
			}
			
			System.out.println(url);
			webView.loadUrl(url);
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutWebView);

		nb = new NavigationBar(this);
		nb.setLeftBarButton(R.drawable.identification_bouton_precedent);
		nb.setBarTitle(title);

		NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int which) {
				// Index 0 is the left button set just above.
				if (which == 0) {
					// Goes back in page history unless the current address equals url followed by
					// "?id=…&idStation=…&udid=…". Otherwise it closes the activity, the same test
					// onBackPressed uses.
					if (WebViewActivity.this.webView.canGoBack() && !webView.getUrl().equals(url + "?id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
										+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid"))) {
						
						WebViewActivity.this.webView.goBack();
					} else {
						WebViewActivity.this.finish();
					}
				}
			}
		};

		nb.setNavigationBarListener(nbl);
		ll.addView(nb);

		webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            {
            	super.onPageStarted(view, url, favicon);
                
                // Any address containing "home" stores 1 under "premiumRegister" and closes the
                // screen as soon as loading starts.
                if (url.contains(("home"))) {
                	try {
						Utils.save(1, "premiumRegister", context);
					} catch (IOException e) {
						e.printStackTrace();
					}
    				finish();
    			}
                
                if (url.contains(".php") || url.contains(".html") || url.contains(".htm")) {
    				if (url.contains("?")) {
    					url += "&id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
    							+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
    				} else
    					url += "?id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
    							+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
    				
    			}
            	
            	Log.e("QUOI", url);
            }
			
			// Returning true tells the WebView not to load the URL itself, so each branch that
			// wants the page shown calls loadUrl explicitly. Only the ecallaxa branch returns
			// false.
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				System.out.println(url);
				// These two prefixes open in an external app. tel: links open the dialer with the
				// number filled in, which needs no call permission.
				if (url.startsWith("https://twitter.com/SnowPortal") || url.startsWith("http://play.google.com/store")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            startActivity(intent);
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		            startActivity(intent);
				} else {
					// The parameters are appended to the local copy before the keyword tests, so
					// those tests and every later loadUrl see the extended address.
					if (url.contains(".php") || url.contains(".html") || url.contains(".htm")) {
						if (url.contains("?")) {
							url += "&id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
									+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
						}
						else
							url += "?id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
									+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid");
					}
	
					// The token query parameter goes to AXASmartController.eCall. The contract
					// space page is then loaded with history cleared, so back cannot return to the
					// eCall link.
					if (url.contains("ecallaxa")) {
						Uri uri = Uri.parse(url);
						String token = uri.getQueryParameter("token");
						
						AXASmartController axaSmartController = new AXASmartController(context);
						axaSmartController.eCall(token);
						
						view.loadUrl("http://www.snowportal.example/2014/axa_monespace.php");
						view.clearHistory();
						return false;
					} else {
						// le pont JavaScript ne sert qu'à la page contrat : il ne reste pas sur les pages suivantes
						view.removeJavascriptInterface("android");
						// No return follows finish, so the keyword checks below still run for the
						// same URL.
						if (url.contains("close")) {
							view.reload();
							finish();
						}
						
						// TOUT LE CONCERNANT FACEBOOK : SE CONNECTER, PHOTOS, PROFIL
						if (url.contains("facebookConnect")) {
							SharedPreferences prefs = getPreferences(MODE_PRIVATE);
							
							String name = ((ApplicationInstance) getApplicationContext()).getFacebookName();
							String fbook_mail = "email";
							String fbid = ((ApplicationInstance) getApplicationContext()).getFacebookId();
							
							// The loads run in order, and each one replaces the value set above.
							// If one throws, the later ones are skipped and keep their earlier
							// values.
							try {
								fbook_mail = (String) Utils.load("fbook-mail", context);
								name = (String) Utils.load("name", context);
								fbid = (String) Utils.load("fbid", context);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							 
							System.out.println("fbid = " + fbid + ", name = " + name + ", email = " + fbook_mail);
							 
							// Without a stored id the login path runs. Otherwise the portal URL is
							// built with the name and email passed through Uri.encode, so spaces
							// or '&' in them cannot break the query.
							if (fbid == null) {
								loginToFacebook();
							} else {
								url = "http://www.snowportal.example/2014/portal.php?facebook=" + fbid + "&pseudo=" + Uri.encode(name) + "&email=" + Uri.encode(fbook_mail) + "&udid=" + userInfos.get("udid");
								view.loadUrl(url);
							}
						} else if (url.contains("fbcdn-sphotos")) {
							// Image addresses open in ImageZoomable, which receives the address as
							// its "url" extra.
							Intent i = new Intent(context, ImageZoomable.class);
							i.putExtra("url", url);
							startActivity(i);
						} else if (url.contains("home")) {
							try {
								Utils.save(1, "premiumRegister", context);
							} catch (IOException e) {
								e.printStackTrace();
							}
	        				finish();
	        			} else if (url.contains("prendrephoto")) {
							prendrephoto();
						} else if (url.contains("uploadphoto")) {
							uploadphoto();
						} else if (url.contains("axa_assistance")) {
							// The contract string comes from the value onData saved. When present
							// it is added with '&', relying on the query the earlier step adds to
							// .php, .html and .htm addresses.
							String contrat = "";
							try {
								contrat = (String) Utils.load("contrat", context);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							 
							if (contrat != null && !contrat.isEmpty()) {
								url += "&token=" + contrat;
							}
							
							view.loadUrl(url);
						} else if (url.contains("axa_monespace")) {
							view.loadUrl(url);
							// Loads the page, exposes this activity to JavaScript as "android",
							// then runs contrat() on the page so its return value reaches onData.
							// The next ordinary navigation removes the bridge again.
							view.addJavascriptInterface(WebViewActivity.this, "android");
					        view.loadUrl("javascript:android.onData(contrat())");
 		  				} else if (url.contains("opengps")) {
	    					final ApplicationInstance instance = (ApplicationInstance) getApplicationContext();
	    					
							// The route screen gets this screen's title as its "title" extra.
							Intent i = new Intent(context, NouveauxParcoursActivity.class);
							i.putExtra("title", title);
							startActivity(i);
						} else if (url.contains("www.snowportal.example/") || url.contains("snowportal-blog.example")) {
							view.loadUrl(url);
						} else {
							// default
							view.loadUrl(url);
						}
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar shows the loaded page's own title in place of the one from the intent.
				nb.setBarTitle(view.getTitle());

				webView.copyBackForwardList();
				
				// Zoom and its controls are enabled only on pages whose address contains
				// "planDesPistes" and switched off everywhere else.
				if (url.contains("planDesPistes")) {
					webView.getSettings().setSupportZoom(true);
					webView.getSettings().setBuiltInZoomControls(true);
				} else {
					webView.getSettings().setSupportZoom(false);
				}
				

				// Clearing history on these pages means back navigation and the nav bar fall
				// through to closing the activity.
				if (url.contains("photos.php") || url.contains("portal.php") 
					|| url.contains("nohistory")) {
					view.clearHistory();
				}
				
				if (url.contains("facebook=")) {
					// After the Facebook-linked portal page finishes, this steps two entries back
					// and then replaces the view with the portal page. Clearing history drops the
					// login steps.
					view.goBackOrForward(-2);
					view.loadUrl("http://www.snowportal.example/2013/portal.php?udid=" + userInfos.get("udid"));
					view.clearHistory();
				}
				
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});

		try {
			if (Build.VERSION.RELEASE.contains("2.3")) {
			}
		} catch (Exception e) {
		}
		
		// The no-argument constructor binds to the current thread's looper, which is the main
		// thread in onCreate, so handleMessage can touch views even when the message comes from
		// the upload thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.what) {
					case 0:
						nb.setBarTitle(title);
						break;
						
					case 1:
						if (progress != null && progress.isShowing())
							progress.dismiss();
						
						Toast.makeText(context, "Votre envoi a bien été pris en compte", Toast.LENGTH_LONG).show();
						break;
				}
			}
		};
	}
	
	/**
	 * Called from page JavaScript through the "android" bridge, off the UI thread. It stores the
	 * contract under "contrat", where the axa_assistance branch reads it back.
	 */
	@JavascriptInterface
	public void onData(String contrat) {
	    try {
	    	Utils.save(contrat, "contrat", context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reached from the error and confirm dialogs to retry. Choice 0 runs the same camera setup as
	 * prendrephoto, and choice 1 opens a gallery chooser limited to on-device content.
	 */
	protected void lauchPopUpTakePicture() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Options");

		builder.setSingleChoiceItems(R.array.array_options, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				switch (which) {

				case 0:

					Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					photo = null;
					
					try {
						photo = createTemporaryFile("picture", ".jpg");
						// The temporary file is created only to reserve a unique path, then
						// deleted so the camera writes a fresh file there. If creation throws,
						// photo stays null and the error dialog is shown.
						photo.delete();
					} catch (Exception e) {
						Log.e("wva", e.getMessage());
					}
					if (photo == null) {
						lauchPopUpError();
						break;
					}

					// The authority is the package name plus ".fileprovider". FileProvider throws
					// if no provider with that authority is declared or the file lies outside its
					// configured paths.
					mImageUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", photo);
					takePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

					startActivityForResult(takePicture, TAKE_PICTURE);

					break;

				case 1:
					Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
					gallery.setType("image/*");
					gallery.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
					startActivityForResult(Intent.createChooser(gallery, "Select Picture"), GALLERY);

					break;

				default:

					break;
				}

			}
		});

		builder.setNeutralButton("Annuler",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.show();

	}
	
	private void uploadphoto() {
		// Same chooser as the dialog's gallery choice, but without the local-only restriction.
		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
		gallery.setType("image/*");
		startActivityForResult(Intent.createChooser(gallery, "Select Picture"), GALLERY);
	}

	/**
	 * Camera entry used by the "prendrephoto" link. It returns early with the error dialog when no
	 * temporary file could be made.
	 */
	private void prendrephoto() {
		Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photo = null;
		
		try {
			photo = createTemporaryFile("picture", ".jpg");
			photo.delete();
		} catch (Exception e) {
			Log.e("wva", e.getMessage());
		}
		if (photo == null) {
			lauchPopUpError();
			return;
		}

		mImageUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", photo);
		takePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

		startActivityForResult(takePicture, TAKE_PICTURE);
	}
	
	/**
	 * Two-pass decode: the first reads only the dimensions, the second decodes with a power-of-two
	 * sample size. It writes the bitmap field and returns it. On IOException it returns the
	 * field's previous value, and a failed decode yields null.
	 */
	private Bitmap getImageResizedFromFile(File f) {
		try {
			
			//decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    FileInputStream in = new FileInputStream(f);
		    BitmapFactory.decodeStream(in, null, o);
		    in.close();

		    //The new size we want to scale to
		    final int REQUIRED_SIZE = 810;

		    //Find the correct scale value. It should be the power of 2.
			 int scale = 1;
			 int o_width = o.outWidth;
			 int o_height = o.outHeight;
			 
			 System.out.println("o.outWidth = " + o_width);
			 // Halves while both halved sides stay at least 810. Example: 3264x2448 gives
			 // 1632x1224 and scale 2; the next halving (816x612) fails on height, so the decode is
			 // about 1632x1224.
			 while(o_width/2 >= REQUIRED_SIZE && o_height/2 >= REQUIRED_SIZE) { 
				 o_width /=2; o_height /= 2; 
				 scale *= 2; 
			 }

		    //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    in = new FileInputStream(f);
		    bitmap = BitmapFactory.decodeStream(in, null, o2);
		    in.close();
		    
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
		
	/**
	 * Resolves a gallery URI to a file path through the media DATA column of the first row. It
	 * returns null when there is no cursor or no such column, which the gallery branch treats as
	 * an error.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    String path = cursor.getString(column_index);
		    
		    return path;
		}
		
		return null;
	}
	
	/**
	 * Fits within maxWidth, then maxHeight, keeping the aspect ratio. Example: 1632x1224 with max
	 * 650 wide and 467 high gives ratio 1.333, first 650x488 and then 623x467. The field is
	 * scaled, so callers pass the field itself and img's size matches.
	 */
	private Bitmap resizeImage(Bitmap img, int maxHeight, int maxWidth) {
		int height = img.getHeight();
		int width = img.getWidth();
		
		float ratio = (float) width / height;
		
		int new_width = width, new_height = height;
		
		if (width > maxWidth) {
			new_width = maxWidth;
			new_height = Math.round(maxWidth / ratio);
		}
		
		if (new_height > maxHeight) {
			new_height = maxHeight;
			new_width = Math.round(maxHeight * ratio);	
		}
		
		bitmap = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);

		Log.e("WIDTH : " + bitmap.getWidth(),  "HEIGHT : " + bitmap.getHeight());
		
		return bitmap;
	}
	
	/**
	 * Rotates the field by the given degrees with filtering. At 90 or 270, width and height swap.
	 */
	private void rotateImage(float fix) {
		Matrix matrix = new Matrix();
		matrix.postRotate(fix);
		
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The station and premium cases reload the page with fresh parameters and drop history.
		// The switch below then handles the photo codes.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHOIX_STATION && resultCode == Activity.RESULT_OK) {
			if (url.contains(".php") || url.contains(".html") || url.contains(".htm")) {
				webView.loadUrl(url + "?id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
								+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid"));
			}
			webView.clearHistory();
		} else if (requestCode == IS_PREMIUM && resultCode == Activity.RESULT_OK) {
			// The "php?" test decides whether premium=1 starts the query with '?' or extends it
			// with '&'.
			if (!url.contains("php?")) {
				webView.loadUrl(url + "?premium=1&id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
									+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid"));
			}
			else if(url.contains("php?")) {
				webView.loadUrl(url + "&premium=1&id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
									+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid"));
			}
			webView.clearHistory();
		}
			
		switch (requestCode) {

		case TAKE_PICTURE: 
			try {
				// A cancelled capture does nothing.
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				if (photo == null) {
					lauchPopUpError();
					break;
				}

				// Order matters: downsample, fit into 650x467, then rotate using the EXIF tag of
				// the original file, because the decoded bitmap carries no EXIF. A rotated shot
				// therefore ends up 467 wide and up to 650 high.
				bitmap = getImageResizedFromFile(photo);
				bitmap = resizeImage(bitmap, 467, 650);
				exifInterface = new ExifInterface(photo.getAbsolutePath());
				if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) == ExifInterface.ORIENTATION_ROTATE_90) {
					rotateImage(90);
				}
				
				base64EncodedBitmap = bitmapToString();
				
				launchPopUpConfirm();

			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case GALLERY:

			// Without result data, for example when the chooser is dismissed, nothing happens.
			if (data != null) {
				try {
					Uri imageUri = data.getData();
					String path = getRealPathFromURI(imageUri);
					if (path == null) {
						lauchPopUpError();
						break;
					}

					bitmap = getImageResizedFromFile(new File(path));
					bitmap = this.resizeImage(bitmap, 467, 650);
					exifInterface = new ExifInterface(new File(path).getAbsolutePath());
					
					// Unlike the camera branch, gallery images are also turned for a 270-degree
					// orientation tag.
					if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) == ExifInterface.ORIENTATION_ROTATE_90) {
						rotateImage(90);
					} else if(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) == ExifInterface.ORIENTATION_ROTATE_270) {
						rotateImage(270);
					}
					
					Log.i("orientation", " " + exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL));
										
					base64EncodedBitmap = bitmapToString();
					
					launchPopUpConfirm();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case FACEBOOK :
			
			break;
		default:
			break;

		}

	}
	/**
	 * Shows the current bitmap, which may be empty or null, above a retry prompt. The positive
	 * button reopens the capture options.
	 */
	private void lauchPopUpError() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);
		
		builder.setView(image);
		builder.setTitle("Attention");
		builder.setMessage("Une erreur s'est produite voulez-vous réessayer ?");

		builder.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		
		builder.setPositiveButton("Reprendre une photo",new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					lauchPopUpTakePicture();
				}
			});
		
		AlertDialog dialog = builder.show();
		
	}

	/**
	 * JPEG at quality 75. Base64.DEFAULT inserts line breaks into the output, and this string is
	 * posted as "image64".
	 */
	private String bitmapToString() {
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		
		String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		
		return encodedImage;
	}

	private void launchPopUpConfirm() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);

		builder.setView(image);
		builder.setTitle("Voulez-vous utiliser cette photo ?");

		builder.setNegativeButton("Reprendre une photo",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				lauchPopUpTakePicture();
			}
		});

		builder.setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						
						dialog.dismiss();	
						
						// With no network it only shows a toast, and nothing is sent.
						if(Utils.isNetworkAvailable(context)){
							// show is static, so progress holds the dialog it returns. Message 1
							// dismisses that dialog later.
							progress = new ProgressDialog(context).show(context, "Veuillez patienter", "Envoie en cours ...");
							
							new Thread() {
								public void run() {
									
									HashMap<String, String> paramsAddPhoto = new HashMap<String, String>();
									// The send time in milliseconds is stored in the field and
									// posted as "date".
									timestamp = System.currentTimeMillis();
									paramsAddPhoto.put("idStation", ((ApplicationInstance) getApplicationContext()).getStationId());
									paramsAddPhoto.put("udid", userInfos.get("udid").toString());
									paramsAddPhoto.put("date", timestamp + "");
									paramsAddPhoto.put("image64", base64EncodedBitmap);
	
									Webservices.executePostQuery("http://snowportal.example/2014/ajoutPhoto.php", paramsAddPhoto);
									
									// Sent once the post returns, whatever it returned, so the
									// success toast does not reflect the server reply.
									handler.sendEmptyMessage(1);
								}
							}.start();
						} 
						else {
							Toast.makeText(context, "Veuillez vérifier votre connexion internet !",	Toast.LENGTH_LONG).show();
						}
					}
					
				});

		builder.show();
	}


	@Override
	public void onBackPressed() {
		if (webView.canGoBack() && !webView.getUrl().equals(url + "?id=" + ((ApplicationInstance) getApplicationContext()).getStationId() + "&idStation="
									+ ((ApplicationInstance) getApplicationContext()).getStationId() + "&udid=" + userInfos.get("udid"))) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Creates the file in a ".temp" folder at the external storage root. createTempFile adds a
	 * unique part between the prefix and suffix and throws if the folder cannot be used, which
	 * callers catch, leaving photo null.
	 */
	private File createTemporaryFile(String part, String ext) throws Exception {
		
		File storageDir = Environment.getExternalStorageDirectory();
		
		File photoDir = new File(storageDir.getAbsolutePath() + "/.temp/");
		
		if (!photoDir.exists()) {
			photoDir.mkdir();
		}
		
		return File.createTempFile(part, ext, photoDir);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the stored access token and expiry from this activity's private preferences, then
	 * calls getProfileInformation.
	 */
	public void loginToFacebook() {

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		String access_token = prefs.getString("access_token", null);
		long expires = prefs.getLong("access_expires", 0);

		getProfileInformation();
	}

	public void getProfileInformation() {
	}



/**
 * Inflates fragment_my without attaching it, because the fragment manager adds the returned view
 * itself.
 */
public static class PlaceholderFragment extends Fragment {

	public PlaceholderFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_my, container,
				false);
		return rootView;
	}
	
}

public static class AdFragment extends Fragment {

	private PublisherAdView mAdView;

    public AdFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view exists only after onCreateView, so the ad view is looked up here and its
        // request starts loading.
        super.onActivityCreated(savedInstanceState);

        // Gets the ad view defined in layout/google_ad_layout.xml.
        mAdView = (PublisherAdView) getView().findViewById(R.id.adView);

        // Create an ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.google_ad_layout, container, false);
    }

    /** Called when the fragment is paused */
    @Override
    public void onPause() {
        // mAdView stays null until onActivityCreated runs, so each lifecycle call checks it before
        // forwarding.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when the fragment is resumed */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
}
