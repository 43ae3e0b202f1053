/*
 * Runs a single-screen video-to-MP3 converter: one frame swaps between inflated home, settings and
 * conversion views, and one click listener routes every button. A conversion starts from the
 * convert button or from an incoming typed intent, runs ConverterBackend.convert on a worker
 * thread, and reports back only through MessageHandler messages and runOnUiThread. Progress
 * callbacks feed a running time-remaining estimate, and the return code picks a result dialog or a
 * silent return to home. Output folder and bitrate live in default shared preferences, written by
 * the settings screen and read again when each conversion starts.
 */
package amazon.video.tomp3.converter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import convert.mkv.mp4.mpeg.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import tmn.mp3converter.ConverterBackend;

public class MainActivity extends Activity   {

	/**
	 * Request codes that tell onActivityResult whether the file browser returned a directory or a
	 * file.
	 */
	private final int REQUEST_CODE_PICK_DIR = 1;
	private final int REQUEST_CODE_PICK_FILE = 2;
	private final int REQUEST_INVITE = 3;
	/**
	 * file_conv is the path that runencoding converts; last_file_dir remembers the folder of the
	 * last picked file so the next file picker opens there.
	 */
	private String directory_select, file_select, settings_file, file_conv, last_file_dir;
	/**
	 * Set when the settings screen launches the directory picker, so the returned directory is
	 * saved as the output folder.
	 */
	private boolean is_settings;
	final Activity activityForButton = this;
	private View home, settings, convdisplay;
	private ImageButton setting_btn, homebtn, appinvitebtn;
	private Thread threadconv;
	/**
	 * Backend shared by the UI thread (abort, progress state) and the conversion thread (convert).
	 */
	private ConverterBackend conv = new ConverterBackend();
	private FrameLayout frame;
	/**
	 * Message codes for MessageHandler; the conversion thread posts them so that all view and
	 * window changes happen on the thread that owns the handler.
	 */
	private static final int PROGRESSMESSAGE = 3;
	protected static final int CONVFINISH = 5;
	protected static final int NOTIFICATIONUSER = 8;
	protected static final int DISPLAYDIMMINGON = 10;
	protected static final int DISPLAYDIMMINGOFF = 15;
	private boolean init_str = false;
	private long lmin;
	private boolean lmin_set;

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main looper and every message below runs on the UI thread.
	 */
	private Handler MessageHandler = new Handler() {
		public void handleMessage(Message m) {
			if (m.what == PROGRESSMESSAGE)
				handleProgressMessage(m);
			else if (m.what == CONVFINISH)
				removeConverterScreen();
			else if (m.what == DISPLAYDIMMINGOFF)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else if (m.what == DISPLAYDIMMINGON)
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};

	/**
	 * Carries one progress fraction, 0 to 1, from the backend callback to the UI thread in
	 * Message.obj.
	 */
	private class ProgressMessage {
		public float progress;
	};

	/**
	 * State for the time-remaining estimate: milli marks when a measuring pair started, t_progress
	 * is the last progress seen, and times_avg, total_min and total_sec accumulate samples until
	 * they are averaged.
	 */
	private long milli = 0;
	private boolean set_color = false;
	private float t_progress = 0;
	private String[] timeformats = new String[6];
	private long times_avg = 0;
	private long total_min = 0;
	private long total_sec = 0;

	/**
	 * Updates the bar, the percentage text and, every sixteen samples, the remaining-time text
	 * from one progress message.
	 */
	private void handleProgressMessage(Message m) {
		ProgressMessage pm = (ProgressMessage) m.obj;
		TextView percview  = convdisplay.findViewById(R.id.percview), timenotificationview;
		ProgressBar pb = convdisplay.findViewById(R.id.progconv);
		timenotificationview = convdisplay.findViewById(R.id.timeremaining);
		//handles calculating the time
		if(milli == 0)milli = System.currentTimeMillis();
		else{
			// Estimate from rate: e.g. 500 ms between messages gives 2 updates/s; a 0.01 progress
			// step at 0.50 done gives 0.5 / (2 * 0.01) = 25 seconds left.
			float updates_per_sec = 1000f/(int)(System.currentTimeMillis()-milli);
			float prog = pm.progress-t_progress;
			float total_rem = 1f-pm.progress;
			float secs_remaining = total_rem/(updates_per_sec*prog);
			int secs = Math.round(secs_remaining);
			int m_minutes = secs/60;
			int m_secs = secs % 60;
			// Minutes and leftover seconds are summed separately and recombined as
			// total_min*60+total_sec when averaged.
			total_sec+=m_secs;
			total_min+=m_minutes;
			// times_avg counts 0 through 15 before this branch runs, so sixteen samples are summed
			// and divided by times_avg+1 = 16; e.g. a total of 400 s gives 25 s, shown with the
			// seconds-only format.
			if(times_avg == 15){
				//handles format for the strings
				if(!init_str){
					init_str = true;
					timeformats[0] = getString(R.string.formatminssecs);
					timeformats[1] = getString(R.string.formatminsecs);
					timeformats[2] = getString(R.string.formatminssec);
					timeformats[3] = getString(R.string.formatminsec);
					timeformats[4] = getString(R.string.formatsecs);
					timeformats[5] = getString(R.string.formatsec);
				}
				int avg_secs = (int) ((total_min*60+total_sec)/(times_avg+1)) % 60;
				int avg_min = (int) ((total_min*60+total_sec)/(times_avg+1)) / 60;
				if(avg_min == 0){
					String f;
					if(avg_secs>1)f = timeformats[4];
					else f = timeformats[5];
					timenotificationview.setText(String.format(f, avg_secs));
				}
				else{
					String format;
					if(avg_min>1){
						if(avg_secs>1)format = timeformats[0];
						else format = timeformats[2];
					}
					else {
						if(avg_secs>1)format = timeformats[1];
						else format = timeformats[3];
					}
					timenotificationview.setText(String.format(format, avg_min, avg_secs));
				}
				// Clearing the sums starts the next sixteen-sample window.
				times_avg = 0;
				total_sec = 0;
				total_min = 0;
			}
			else times_avg++;
			//reset the milliseconds
			milli = 0;
		}
		// Stored after the estimate so the next message measures its step against this value.
		t_progress = pm.progress;
		// At 50% the bar reaches the percentage text, so the text turns dark once; set_color is
		// cleared again when a new conversion starts.
		if((int)(pm.progress*100)>=50 && !set_color){
			percview = convdisplay.findViewById(R.id.percview);
			percview.setTextColor(Color.rgb(20, 20, 20));
			set_color = true;
		}
		pb.setProgress((int)(pm.progress*100));
		percview.setText(String.format("%d%%", (int)(100*pm.progress)));
	}
	
	/**
	 * Handles CONVFINISH: returns to the home view and re-enables the settings button that was
	 * disabled during conversion.
	 */
	private void removeConverterScreen(){
		setting_btn.setEnabled(true);
		frame.removeAllViews();
		frame.addView(home);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result path comes back as a string extra from FileBrowserActivity.
		if (requestCode == REQUEST_CODE_PICK_DIR) {
			if (resultCode == Activity.RESULT_OK) {
				String dir = data.getStringExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet");
				// A directory picked from settings becomes the saved output folder and is written
				// to the "savedirectory" preference that runencoding reads.
				if(is_settings){
					settings_file = dir;
					((EditText)settings.findViewById(R.id.outdir)).setText(settings_file);
					PreferenceManager.getDefaultSharedPreferences(
							MainActivity.this).edit().putString("savedirectory",
									settings_file).commit();
				}
				else
					directory_select = dir;
			}
		}
		else if (requestCode == REQUEST_CODE_PICK_FILE) {
			if (resultCode == Activity.RESULT_OK) {
				// A picked file becomes the conversion source; only the name after the last slash
				// is shown, and its folder is kept for the next picker.
				file_select = data.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet");
				file_conv = file_select;
				int p = file_select.lastIndexOf('/');
				if( p != -1){
					((EditText)findViewById(R.id.fileconvfield)).setText(file_select.substring(p+1));
					last_file_dir = file_select.substring(0, p);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// During a conversion Back asks first, and Yes only calls doAbort; the activity stays open
		// and the worker's own return path posts CONVFINISH.
		if(conv.isConvertingProgress()){
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	        builder.setTitle(R.string.quit);
	        builder.setMessage(R.string.doyouwantquit);
	        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	                 conv.doAbort();
	             }
	         });
	        builder.setNegativeButton(R.string.no, null);
	        AlertDialog alertDialog = builder.create();
	        alertDialog.show();
		}
		else
			super.onBackPressed();
	}

	private void processReferralIntent(Intent intent) {
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onConnected(Bundle arg0) {
	}

	public void onConnectionSuspended(int arg0) {
	}

	/**
	 * True only when a running process whose name equals the package name reports foreground
	 * importance; a null process list counts as not in foreground.
	 */
	private boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		AppRater.app_launched(this);

		// The first-run notice is shown once: the flag is stored as false right after show, so
		// later launches skip it.
		if(getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getBoolean("my_first_time", true)){
			final SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
			alertDialog.setTitle("Pls confirm");
			alertDialog.setMessage("Please understand that there so many video formats out there so this app may give error for small percentage of videos.");
			alertDialog.setIcon(R.drawable.ic_launcher);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			settings.edit().putBoolean("my_first_time", false).commit();
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		// All three screens are inflated once and kept; switching screens just swaps which one is
		// the frame's child.
		home = getLayoutInflater().inflate(R.layout.activity_home, null);
		settings = getLayoutInflater().inflate(R.layout.settings_layout, null);
		convdisplay = getLayoutInflater().inflate(R.layout.activity_convert, null);
		frame = findViewById(R.id.frame);
		frame.removeAllViews();
		// Home must be in the frame before activity-level findViewById calls for home widgets,
		// such as fileconvfield and convbtn in the intent handling below.
		frame.addView(home);
		homebtn = findViewById(R.id.homebtn);
		homebtn.setVisibility(View.GONE);
		
		convdisplay.findViewById(R.id.timeremaining_t).getBackground().setAlpha(160);
		
		is_settings = false;
		file_conv = null;
		last_file_dir = null;
		// Default output folder is the Music directory on external storage when no folder has been
		// saved.
		settings_file = prefs.getString("savedirectory", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).getPath());
		((EditText)settings.findViewById(R.id.outdir)).setText(prefs.getString("savedirectory", 
				new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).getPath()));
		home.findViewById(R.id.selectbtn).setOnClickListener(clicklistener);
		home.findViewById(R.id.convbtn).setOnClickListener(clicklistener);
		settings.findViewById(R.id.stnselectbtn).setOnClickListener(clicklistener);
		homebtn.setOnClickListener(clicklistener);
		((EditText)home.findViewById(R.id.fileconvfield)).setKeyListener(null);
		home.findViewById(R.id.fileconvfield).setOnClickListener(clicklistener);
		convdisplay.findViewById(R.id.abortbtn).setOnClickListener(clicklistener);
		setting_btn = findViewById(R.id.settingsbtn);
		setting_btn.setOnClickListener(clicklistener);
		appinvitebtn = findViewById(R.id.appinvitebtn);
		appinvitebtn.setOnClickListener(clicklistener);

		Spinner s = settings.findViewById(R.id.spinner1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, new String[] { "Same as source", "64 Kbit/s", "128 Kbit/s", "256 Kbit/s" });

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Shows the saved bitrate as the spinner prompt; the stored "0" means same as source.
		String str = String.format("%s Kbit/s", prefs.getString("kbit", "0"));
		if (str.equals("0 Kbit/s"))
			str = "Same as source";
		s.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.nothingsetlayout, R.layout.nothingsetlayoutdropdown, str, getApplicationContext()));
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				// Positions 1 to 4 map to the four adapter entries in order; position 0 writes
				// nothing.
				if (pos == 1)
					prefs.edit().putString("kbit", "0").commit();
				else if (pos == 2)
					prefs.edit().putString("kbit", "64").commit();
				else if (pos == 3)
					prefs.edit().putString("kbit", "128").commit();
				else if (pos == 4)
					prefs.edit().putString("kbit", "256").commit();
			}
			
			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
		
		// Called from the conversion thread, so progress is wrapped in a message and handled on
		// the UI thread.
		conv.setUpdateHandler(new ConverterBackend.updatehandle(){
			@Override
			public void progress(float prog) {
				Message m = Message.obtain(MessageHandler, PROGRESSMESSAGE);
				ProgressMessage p = new ProgressMessage();
				p.progress = prog;
				m.obj = p;
				MessageHandler.sendMessage(m);
			}
		});
		
		// When started with an intent that has a MIME type, its data path becomes the source and
		// conversion starts at once by calling the click listener with the convert button.
		Intent intent = getIntent();
		if( intent != null ){
			String mimeType = intent.getType();
			if(mimeType != null && mimeType.length() > 0 ){
				String data = intent.getData().getPath();
				Log.e("e", "Revied Text: " + data);
				if( data != null && data.length() > 0 ){
					file_select = data;
					file_conv = file_select;
					int p = file_select.lastIndexOf('/');
					if( p != -1){
						((EditText)findViewById(R.id.fileconvfield)).setText(file_select.substring(p+1));
						last_file_dir = file_select.substring(0, p);
					}
					clicklistener.onClick(findViewById(R.id.convbtn));
				}
			}
		}
		
		// Runs the interstitial step on every creation, after the views are ready.
		initAd();
	}
		
	BroadcastReceiver mDeepLinkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private SparseArray<String> appLovinErrors = new SparseArray<String>();
	private int mAdProviderIndex;

	/**
	 * Reads the rotation index, shows an interstitial for case 0, then stores the next index;
	 * modulo 1 makes the stored value 0 every time, so case 0 runs on each call.
	 */
	private void initAd(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mAdProviderIndex = prefs.getInt("mAdProviderIndex", 0);
		switch (mAdProviderIndex){

			case 0:
				AppLovinInterstitialAdDialog interstitialAd1 = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getApplicationContext()), getApplicationContext());
				interstitialAd1.setAdLoadListener(new AppLovinAdLoadListener() {
					@Override
					public void adReceived(AppLovinAd appLovinAd) {
					}

					@Override
					public void failedToReceiveAd(int errorCode) {
					}
				});
				interstitialAd1.setAdDisplayListener(new AppLovinAdDisplayListener() {
					@Override
					public void adDisplayed(AppLovinAd ad) {
					}

					@Override
					public void adHidden(AppLovinAd ad) {
					}
				});
				interstitialAd1.setAdClickListener(new AppLovinAdClickListener() {
					@Override
					public void adClicked(AppLovinAd ad) {
					}
				});
				interstitialAd1.show();
				break;
		}

		++mAdProviderIndex;
		mAdProviderIndex = mAdProviderIndex % 1;
		prefs.edit().putInt("mAdProviderIndex", mAdProviderIndex).commit();
	}


	/**
	 * Builds the code-to-name table lazily on first call by reflecting over the static fields of
	 * AppLovinErrorCodes, e.g. a field named NO_FILL becomes "no fill"; codes with no field return
	 * null.
	 */
	private String getErrorDescription(int errorCode) {
		if (appLovinErrors.size() == 0) {
			try {
				for (Field field : AppLovinErrorCodes.class.getDeclaredFields()) {
					String errorName = field.getName().toLowerCase().replace("_", " ");
					appLovinErrors.put((Integer) field.get(null), errorName);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appLovinErrors.get(errorCode);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops a conversion still running when the activity is destroyed, since the worker thread
		// would otherwise keep going.
		if(threadconv != null && threadconv.isAlive()){
			conv.doAbort();
		}
	}
	
	/**
	 * Computes the output path, resets the estimate state and starts the worker thread; file_conv
	 * must be a non-empty path when called.
	 */
	public void runencoding(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		//process extension
		int dotpos = file_conv.lastIndexOf('.');
		int slashpos = file_conv.lastIndexOf('/');

		// Falls back to the external storage root when the saved folder does not exist, and
		// ensures a trailing slash before the file name is appended.
		String temp = prefs.getString("savedirectory", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).getPath());
		if(!(new File(temp).exists()))temp = Environment.getExternalStorageDirectory().getPath();
		if(!temp.endsWith("/"))temp+="/";
		final String path;
		// Drops the extension only when a dot follows the last slash: "/sdcard/Movies/clip.mkv"
		// gives "clip", then "clip.mp3"; "/a.b/clip" keeps "clip"; "/x/.mkv" has an empty base so
		// ".mkv" is kept.
		if(slashpos<dotpos && dotpos != -1 && slashpos != -1){
			if(file_conv.substring(slashpos+1, dotpos) != null && file_conv.substring(slashpos+1, dotpos).length() > 0)
				path = temp+file_conv.substring(slashpos+1, dotpos);
			else path = temp+file_conv.substring(slashpos+1);
		}
		else path = temp+file_conv.substring(slashpos+1);
		// Clears the previous run's averaging state so the first sample of this run is a timestamp
		// only.
		times_avg = total_min = total_sec = milli = 0;
		t_progress = 0;
		lmin = 0;
		lmin_set = false;
		threadconv = new Thread(
				new Runnable(){
					public void run() {
						//keep the screen on during conversion
						MessageHandler.sendEmptyMessage(DISPLAYDIMMINGOFF);
						PowerManager.WakeLock wl = null;
						// Before HONEYCOMB_MR2 a bright wake lock is also held, and released after
						// convert returns.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
							wl = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
									(PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "VideoToMp3WakeLock");
							wl.acquire();
						}
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						
						// Blocks this thread for the whole conversion; the bitrate preference
						// defaults to 128 here, while the settings prompt treats a missing value
						// as same as source.
						int ret = conv.convert(file_conv, path+".mp3", Integer.parseInt(prefs.getString("kbit", "128")));
						
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
							wl.release();
						}
						String msg;
						Log.e("e", "ret code: " + Integer.toString(ret));
						// 0 is success and -1 to -13 map to error texts shown in a dialog; -14 and
						// any other code return to home with no dialog.
						switch(ret){
						case 0:
							msg = String.format(getString(R.string.convsuccess), path+".mp3");
							break;
						case -1:
							msg = String.format(getString(R.string.cantopenfile), file_conv);
							break;
						case -2:
							msg = getString(R.string.cantreadstreaminfo);
							break;
						case -3:
							msg = getString(R.string.erroropendecoder);
							break;
						case -4:
							msg = getString(R.string.cantfindcodectofile);
							break;
						case -5:
							msg = getString(R.string.cantopenencodercodec);
							break;
						case -6:
							msg = getString(R.string.cantcreatestream);
							break;
						case -7:
							msg = getString(R.string.cantopenoutfile);
							break;
						case -8:
							msg = getString(R.string.cantfinddecoder);
							break;
						case -9:
							msg = getString(R.string.cantfindaudiostream);
							break;
						case -10:
							msg = getString(R.string.cantfindencoder);
							break;
						case -11:
							msg = getString(R.string.cantcreatebuffer);
							break;	
						case -12:
							msg = getString(R.string.errorwriteframe);
							break;
						case -13:
							msg = getString(R.string.errorencodeaudio);
							break;	
						case -14:
							MessageHandler.sendEmptyMessage(CONVFINISH);
							MessageHandler.sendEmptyMessage(DISPLAYDIMMINGON);
							return;
						default:
							MessageHandler.sendEmptyMessage(CONVFINISH);
							MessageHandler.sendEmptyMessage(DISPLAYDIMMINGON);
							return;
						}
						final String smsg = msg;
						// The dialog must be built on the UI thread; CONVFINISH is posted after it
						// is shown, so the home view appears behind it.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
								.setMessage(smsg)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int id) {
				                    	showAd();
				                    }
				                });
								AlertDialog alertDialog = builder.create();
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
								MessageHandler.sendEmptyMessage(CONVFINISH);
								return;
							}
						});
						// Screen dimming is allowed again on every path that reaches the end of
						// the thread.
						MessageHandler.sendEmptyMessage(DISPLAYDIMMINGON);
					}
				}
				);
		threadconv.start();
		// The save-to label is filled on the UI thread right after the worker starts.
		TextView sz = convdisplay.findViewById(R.id.savetoview);
		sz.setText(String.format(getString(R.string.savetodummy), path+".mp3"));
		sz.getBackground().setAlpha(160);
	}
	
	
	/**
	 * One listener for all buttons, chosen by view id; any other registered view, including the
	 * file field and the invite button, falls to the last branch and opens the file picker.
	 */
	View.OnClickListener clicklistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			showAd();
			if(v.getId() == R.id.homebtn){
				frame.removeAllViews();
				frame.addView(home);
				homebtn.setVisibility(View.GONE);
				setting_btn.setEnabled(true);
			}
			else if(v.getId() == R.id.stnselectbtn){
				EditText out = settings.findViewById(R.id.outdir);
				Intent intent = new Intent("ua.com.vassiliev.androidfilebrowser.SELECT_DIRECTORY_ACTION", null,
						activityForButton, FileBrowserActivity.class);
				intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath", out.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_PICK_DIR);
				is_settings = true;
			}
			else if(v.getId() == R.id.settingsbtn){
				frame.removeAllViews();
				frame.addView(settings);
				homebtn.setVisibility(View.VISIBLE);
				setting_btn.setEnabled(false);
			}
			else if(v.getId() == R.id.abortbtn){
				// Signals the backend to stop and waits 150 ms on the UI thread before dropping
				// the thread reference; CONVFINISH is posted even when nothing was running.
				if(threadconv != null && threadconv.isAlive()){
					conv.doAbort();
					try { Thread.sleep(150); } catch (InterruptedException e) { }
					threadconv = null;
				}
				MessageHandler.sendEmptyMessage(CONVFINISH);
			}
			else if(v.getId() == R.id.convbtn){
				// Shows the pressed state for 80 ms by sleeping on the UI thread, since this path
				// can be called directly rather than by a touch.
				v.setPressed(true);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				v.setPressed(false);
				// Nothing selected gives a toast; a path that no longer exists returns without any
				// message.
				if(file_conv == null || file_conv.length() == 0){
					Toast.makeText(MainActivity.this, "No file selected", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!(new File(file_conv)).exists())return;
				frame.removeAllViews();
				frame.addView(convdisplay);
				
	            ((TextView)convdisplay.findViewById(R.id.timeremaining)).setText(R.string.unknown);
				convdisplay.findViewById(R.id.timeremaining).getBackground().setAlpha(160);
	            ((ProgressBar)convdisplay.findViewById(R.id.progconv)).setProgress(0);
				convdisplay.findViewById(R.id.abortbtn).setEnabled(true);
	            ((TextView)convdisplay.findViewById(R.id.percview)).setText("0%");
				((TextView)convdisplay.findViewById(R.id.percview)).setTextColor(Color.WHITE);
				set_color = false;

				runencoding();

				setting_btn.setEnabled(false);
			}
			else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				Intent intent = new Intent("ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION", null,
						activityForButton, FileBrowserActivity.class);
				String temp;
				// With no earlier pick, the picker opens at the saved output folder, or at Movies
				// if none is saved.
				if(last_file_dir == null)
					temp = prefs.getString("savedirectory", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES).getPath());
				else temp = last_file_dir;
				intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath", temp);
				startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
			}
		}
	};
	
	private void showAd() {
		int rand = new Random().nextInt(100);
		if(rand < 40){
		}
	}

}
