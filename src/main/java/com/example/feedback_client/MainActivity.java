/*
 * Runs a feedback screen where the user writes an issue or suggestion, can attach an image, and
 * sends it as JSON in an HTTPS POST from a worker thread; the outcome comes back to uiHandler as
 * message code 100 or 200. The list of records shown in messageList is filled from three sources:
 * a chat file read on a background thread during init, broadcasts from GetFeedBackService while
 * the activity is started, and a local entry added after each successful send. onStop writes the
 * list back to that file. The records list, the reused feedbackData payload and the "cache"
 * preferences editor (draft text and newest timestamp) are shared by all these paths. onCreate
 * must set the product fields before it calls init, because init copies them into the payload.
 */
package com.example.feedback_client;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import kotlin.io.ByteStreamsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import model.FeedbackRecord;
import model.FeedbackPayload;

import util.FeedbackStorage;
import util.UrlEncoder;
import app.wallpaper.ToastUtils;

import app.launcher.support.NetworkUtils;
import app.launcher.support.SystemUiUtils;

import ui.FaqClickListener;
import ui.FeedbackAdapter;

/**
 * Handles clicks for the submit button, the add-image area and the image delete button, telling
 * them apart by view id in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Request code given to the image picker; onActivityResult ignores results with any other
	 * code.
	 */
	private static final int PICK_IMAGE = 1;

	private EditText feedbackInput;
	private TextView countView;
	/**
	 * Default colors of the counter, saved so the watcher can restore them after showing red.
	 */
	private ColorStateList countColors;
	private ImageView imageDeleteButton;
	private ImageView previewImage;
	private TextView submitButton;
	private RelativeLayout addImageLayout;
	private TextView addImageLabel;
	private ListView messageList;
	private RadioGroup typeGroup;
	private RadioButton issueButton;
	private RadioButton suggestionButton;
	/**
	 * Raw chat file text, written by the loader thread and parsed by handler case 300.
	 */
	private String chatText;
	/**
	 * Each submit adds the payload here, copies the list into a batch and then clears it, so the
	 * list is empty between submits.
	 */
	private ArrayList pendingFeedbacks;
	/**
	 * Text captured at submit time; the handler later uses it as the new record's content on
	 * success, or stores it as the draft on failure.
	 */
	private String currentMessage;
	private ProgressDialog progressDialog;
	private Handler uiHandler;
	private SharedPreferences.Editor cacheEditor;
	private ArrayList records;
	private FeedbackRecord newRecord;
	private JSONArray cachedChatData;
	private FeedbackAdapter recordAdapter;
	/**
	 * A single payload object reused for every send, so an attached image stays in it until a send
	 * succeeds or the user deletes the image.
	 */
	private FeedbackPayload feedbackData;
	private ServiceConnection serviceConnection = new FeedbackServiceConnection();
	/**
	 * Static default that becomes product_name; onCreate replaces it with the package name when
	 * the activity is opened with the custom action.
	 */
	public static String feedbackPackage = "FeedBack";
	/**
	 * Filled from intent extras, but init overwrites both version fields whenever the package info
	 * lookup succeeds.
	 */
	public String productVersion;
	public String productVersionCode;
	/**
	 * Active only between onStart and onStop, when it is registered; an empty or missing "data"
	 * extra is ignored.
	 */
	public BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			if(TextUtils.equals(intent.getAction(), GetFeedBackService.UPDATE_ACTION)) {
				String data = intent.getStringExtra("data");
				if(!TextUtils.isEmpty(data)) {
					// Inserting at index 0 puts the service's records ahead of the ones already
					// shown.
					MainActivity.this.records.addAll(0, FeedbackStorage.parseRecords(data));
					if(!MainActivity.this.records.isEmpty()) {
						// remember the newest record's timestamp
						long latest = 0L;
						// The scan covers the whole list, not only the new records; with
						// timestamps 5, 9 and 7 it stores 9, and if every timestamp is 0 or less
						// it stores 0.
						Iterator iterator = MainActivity.this.records.iterator();

						while(iterator.hasNext()) {
							FeedbackRecord record = (FeedbackRecord)iterator.next();
							if(latest < record.timestamp) {
								latest = record.timestamp;
							}
						}

						MainActivity.this.cacheEditor.putLong("time", latest).commit();
					}

					MainActivity.this.recordAdapter.notifyDataSetChanged();
				}
			}

		}
	};
	/**
	 * Shows the current length against 1000; for example, 1000 characters shows "1000 / 1000" in
	 * the default color, while 1001 turns the counter red.
	 */
	private final TextWatcher countWatcher = new TextWatcher() {
		public final void afterTextChanged(Editable editable) {
			MainActivity.this.countView.setText(String.format("%s / 1000", new Object[]{"" + editable.length()}));
			if(editable.length() >= 1001) {
				MainActivity.this.countView.setTextColor(Color.RED);
			} else {
				MainActivity.this.countView.setTextColor(MainActivity.this.countColors);
			}

		}

		public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}

		public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
		}
	};

	/**
	 * Only the first payload is read and any further ones are ignored; a null or empty list gives
	 * "". putOpt leaves the "image" key out when no image is attached.
	 */
	public static String buildJson(ArrayList list) throws Exception {
		JSONObject object = new JSONObject();
		if(list != null && list.size() > 0) {
			object.put("uid", ((FeedbackPayload)list.get(0)).uid);
			object.put("feedback_type", ((FeedbackPayload)list.get(0)).feedbackType);
			object.put("content", ((FeedbackPayload)list.get(0)).content);
			object.put("phone_model", ((FeedbackPayload)list.get(0)).phoneModel);
			object.put("android_version", ((FeedbackPayload)list.get(0)).androidVersion);
			object.put("country", ((FeedbackPayload)list.get(0)).country);
			object.put("operator", ((FeedbackPayload)list.get(0)).operator);
			object.put("product_name", ((FeedbackPayload)list.get(0)).productName);
			object.put("product_version", ((FeedbackPayload)list.get(0)).productVersion);
			object.put("product_version_code", ((FeedbackPayload)list.get(0)).productVersionCode);
			object.putOpt("image", ((FeedbackPayload)list.get(0)).image);
			return object.toString();
		} else {
			return "";
		}
	}

	@SuppressLint("HandlerLeak")
	public final void init() {
		TextView faqView = (TextView)this.findViewById(R.id.faq);
		if(faqView != null) {
			// The underline flag replaces all existing paint flags, which is why anti-aliasing is
			// set again on the next line.
			faqView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			faqView.getPaint().setAntiAlias(true);
			faqView.setOnClickListener(new FaqClickListener(this, 0));
		}

		this.feedbackInput = (EditText)this.findViewById(R.id.feedback_et_message);
		this.countView = (TextView)this.findViewById(R.id.feedback_et_count);
		this.countColors = this.countView.getTextColors();
		// Placeholder counter text, replaced by the watcher after the first edit.
		this.countView.setText(this.getResources().getString(R.string.feedback_tv_message_count));
		this.imageDeleteButton = (ImageView)this.findViewById(R.id.feedback_tv_image_delete);
		// Stays hidden until an image is picked.
		this.imageDeleteButton.setVisibility(ImageView.GONE);
		this.imageDeleteButton.setOnClickListener(this);
		this.previewImage = (ImageView)this.findViewById(R.id.feedback_iv);
		this.submitButton = (TextView)this.findViewById(R.id.feedback_btn_submit);
		this.addImageLayout = (RelativeLayout)this.findViewById(R.id.feedback_rl_addimage);
		this.addImageLayout.setClickable(true);
		this.addImageLabel = (TextView)this.findViewById(R.id.feedback_tv_addimage);
		this.messageList = (ListView)this.findViewById(R.id.feedback_lv_message);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setTitle("");
		this.progressDialog.setMessage(this.getResources().getString(R.string.feedback_sending));
		// The watcher is attached before the draft is restored below, so a restored draft updates
		// the counter at once.
		this.feedbackInput.addTextChangedListener(this.countWatcher);
		this.addImageLayout.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.typeGroup = (RadioGroup)this.findViewById(R.id.feedback_type_rg);
		this.issueButton = (RadioButton)this.findViewById(R.id.feedback_issue_rb);
		this.suggestionButton = (RadioButton)this.findViewById(R.id.feedback_suggestion_rb);
		this.pendingFeedbacks = new ArrayList();
		this.feedbackData = new FeedbackPayload();
		this.records = new ArrayList();
		// This editor also stores "content_cache" and "time".
		SharedPreferences preferences = this.getSharedPreferences("cache", Context.MODE_PRIVATE);
		this.cacheEditor = preferences.edit();
		// Restores text saved by a failed or offline send; it is "" after a successful one.
		this.feedbackInput.setText(preferences.getString("content_cache", ""));
		if(this.cachedChatData == null) {
			this.cachedChatData = new JSONArray();
		}

		((FeedbackPayload)this.feedbackData).uid = FeedbackStorage.getUid(this);
		FeedbackPayload payload = this.feedbackData;
		payload.phoneModel = android.os.Build.MODEL;
		payload.androidVersion = Build.VERSION.RELEASE;
		Locale locale = Locale.getDefault();
		String country = null;
		if(TextUtils.isEmpty(country)) {
			// The country is the default locale's code in lower case; a US locale, for example,
			// gives "us".
			country = locale.getCountry().toLowerCase();
		}

		payload = this.feedbackData;
		if(country == null) {
			country = "error";
		}

		payload.country = country;
		this.feedbackData.operator = "";
		this.feedbackData.productName = this.feedbackPackage;
		this.feedbackData.productVersion = this.productVersion;
		this.feedbackData.productVersionCode = this.productVersionCode;

		try {
			// These values override the ones from the intent; if the lookup throws, the intent
			// values stay in place.
			this.feedbackData.productVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			this.feedbackData.productVersionCode = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}

		if(this.uiHandler == null) {
			// Created while init runs on the main thread, so its messages run on the UI thread;
			// worker threads post their results here.
			this.uiHandler = new Handler() {
				// 100: sent, 200: sending failed, 300: cached chat loaded
				public final void handleMessage(Message message) {
					int what = message.what;
					switch (what) {
						// Success: adds a local record (type 0) at the head, clears the saved
						// draft, the input and the image, and resets the picker views.
						case 100:
							progressDialog.cancel();
							typeGroup.clearCheck();
							ToastUtils.makeText(MainActivity.this, 0, getResources().getString(R.string.feedback_succeed)).show();
							// The pattern gives local time as year-month-day then
							// hours:minutes:seconds.
							SimpleDateFormat  dateFormat  = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

							newRecord = new FeedbackRecord();
							newRecord.time = dateFormat .format(new Date());
							newRecord.content = currentMessage;
							newRecord.type = 0;
							newRecord.expanded = true;
							records.add(0, newRecord);
							cacheEditor.putString("content_cache", "");
							cacheEditor.commit();
							feedbackInput.setText("");
							feedbackData.image = null;
							addImageLabel.setText(getResources().getString(R.string.feedback_add_image));
							imageDeleteButton.setVisibility(ImageView.GONE);
							previewImage.setImageResource(R.drawable.feedback_ic_addimg);
							previewImage.setVisibility(ImageView.VISIBLE);
							addImageLayout.setClickable(true);
							recordAdapter.notifyDataSetChanged();
							break;
						// Failure keeps the input and image and saves the text as the draft, so
						// the next init restores it.
						case 200:
							progressDialog.cancel();
							ToastUtils.makeText(MainActivity.this, 0, getResources().getString(R.string.feedback_fail)).show();
							cacheEditor.putString("content_cache", currentMessage);
							cacheEditor.commit();
							break;
						case 300:
							if(chatText != null && !"".equals(chatText)) {
								// Appended after any broadcast records already placed at the head.
								records.addAll(FeedbackStorage.parseCachedRecords(chatText));
							}

							recordAdapter.notifyDataSetChanged();
						default:
					}

					super.handleMessage(message);
				}
			};
		}

		(new Thread() {
			public final synchronized void run() {
				FeedbackStorage.ensureFile(FeedbackStorage.chatDir(MainActivity.this, MainActivity.this.getPackageName()), "CHATDATA.txt");
				chatText = FeedbackStorage.readFile(FeedbackStorage.chatDir(MainActivity.this, MainActivity.this.getPackageName()), "CHATDATA.txt");
				Message message = new Message();
				message.what = 300;
				uiHandler.sendMessage(message);
			}
		}).start();
		// The adapter is set before init returns, and handler messages are handled only after
		// that, so case 300 always finds recordAdapter set.
		this.recordAdapter = new FeedbackAdapter(this, this.records);
		this.messageList.setAdapter(this.recordAdapter);
		this.messageList.setOnTouchListener(new View.OnTouchListener() {
			// Any touch expands every record; returning false lets the list still scroll and
			// handle item clicks.
			public final boolean onTouch(View view, MotionEvent event) {
				int index = 0;

				for(int size = records.size(); index < size; ++index) {
					((FeedbackRecord)records.get(index)).expanded = true;
				}

				recordAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	public void onClick(View view) {
		if(view.getId() == R.id.feedback_btn_submit) {
			// Nothing is sent until one of the two types is checked.
			if(!this.issueButton.isChecked() && !this.suggestionButton.isChecked()) {
				ToastUtils.makeText(MainActivity.this, 1, "Choose from Issue and Suggestion").show();
				return;
			}

			this.currentMessage = feedbackInput.getText().toString();
			if(TextUtils.isEmpty(currentMessage)) {
				ToastUtils.makeText(MainActivity.this, 1, "Please input text").show();
				return;
			}

			if(this.issueButton.isChecked()) {
				this.feedbackData.feedbackType = "issue";
			} else {
				this.feedbackData.feedbackType = "suggestion";
			}

			// The dialog is shown before the network check; the offline branch cancels it again.
			progressDialog.show();
			this.feedbackData.content = currentMessage;
			if(NetworkUtils.isNetworkAvailable()) {
				pendingFeedbacks.add(feedbackData);
				// The batch is a copy, so the worker thread owns it while pendingFeedbacks is
				// cleared for the next submit.
				final ArrayList batch = new ArrayList(pendingFeedbacks);
				pendingFeedbacks.clear();
				(new Thread() {
					public final void run() {
						Message message = new Message();

						try {
							// Any exception while building or posting counts as a failure, code
							// 200.
							boolean sent = MainActivity.postFeedback(MainActivity.buildJson(batch));
							if(sent) {
								message.what = 100;
							} else {
								message.what = 200;
							}
						} catch (Exception exception) {
							exception.printStackTrace();
							message.what = 200;
						} finally {
							batch.clear();
						}

						uiHandler.sendMessage(message);
					}
				}).start();
			} else {
				// Offline: the text is kept as the draft and nothing is sent.
				ToastUtils.makeText(MainActivity.this, 0, getResources().getString(R.string.feedback_fail_by_without_network)).show();
				cacheEditor.putString("content_cache", currentMessage);
				cacheEditor.commit();
				progressDialog.cancel();
			}
		} else if(view.getId() == R.id.feedback_rl_addimage) {
			// the system's picker; the picked image comes back in onActivityResult
			this.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
		} else if(view.getId() == R.id.feedback_tv_image_delete) {
			// Undoes an attachment: clears the payload image, restores the placeholder and lets
			// the user pick again.
			this.feedbackData.image = null;
			this.addImageLabel.setText(this.getResources().getString(R.string.feedback_add_image));
			this.imageDeleteButton.setVisibility(ImageView.GONE);
			this.previewImage.setImageResource(R.drawable.feedback_ic_addimg);
			this.addImageLayout.setClickable(true);
		}

	}

	/**
	 * Returns true only for response code 200; other codes return false, and connection or stream
	 * errors are thrown to the caller.
	 */
	public static boolean postFeedback(String json) throws Exception {
		boolean success = false;
		URL url = new URL("https://reports.example/send.php");
		HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestProperty("Charset", "utf-8");
		try {
			connection.connect();
			OutputStream outputStream = connection.getOutputStream();
			try {
				// The JSON is passed through UrlEncoder before being written as the request body.
				outputStream.write(UrlEncoder.encode(json).getBytes());
				outputStream.flush();
			} finally {
				outputStream.close();
			}
			if(connection.getResponseCode() == 200) {
				success = true;
			}
		} finally {
			// Runs on both success and exception.
			connection.disconnect();
		}
		return success;
	}

	/** A picked image is shown with its delete button and goes with the next feedback, Base64 in the JSON. */
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			byte[] image;
			// try-with-resources closes the stream; if reading fails, the method returns and any
			// earlier image stays attached.
			try(InputStream in = this.getContentResolver().openInputStream(data.getData())) {
				image = ByteStreamsKt.readBytes(in);
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
			// NO_WRAP keeps line breaks out of the Base64 string placed in the JSON.
			this.feedbackData.image = Base64.encodeToString(image, Base64.NO_WRAP);
			this.previewImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			this.imageDeleteButton.setVisibility(ImageView.VISIBLE);
			// The picker stays disabled until the image is deleted or a send succeeds.
			this.addImageLayout.setClickable(false);
		}
	}

	protected final void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init looks up its views.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback_activity_main);
		this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null) {
			actionBar.setTitle(R.string.feedback_title_name);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Intent intent = this.getIntent();
		String action = intent.getAction();
		// Without this action, product_name stays "FeedBack" and the version fields stay null
		// until init's package lookup fills them.
		if("feedback.intent.openactivity".equals(action)) {
			this.feedbackPackage = this.getPackageName();
			this.productVersion = intent.getStringExtra("product_version");
			this.productVersionCode = intent.getStringExtra("product_version_code");
			this.getResources().getColor(R.color.feedback_title_color);
		}

		this.init();
		// On API 21 and above, the status bar, window background and action bar all get the same
		// color.
		if(Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xfff6f9fb);
			ColorDrawable background = new ColorDrawable(0xfff6f9fb);
			window.getDecorView().setBackgroundDrawable(background);
			window.getDecorView().setFitsSystemWindows(true);
			if(actionBar != null) {
				background = new ColorDrawable(0xfff6f9fb);
				actionBar.setBackgroundDrawable(background);
			}

			SystemUiUtils.enableDarkStatusBarIcons(this);
		}

	}

	protected final void onDestroy() {
		// Clears both lists and dismisses a dialog that is still showing, so it does not outlive
		// the window.
		if(this.records != null) {
			this.records.clear();
		}

		if(this.pendingFeedbacks != null) {
			this.pendingFeedbacks.clear();
		}

		this.chatText = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == 16908332) {
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	protected final void onStart() {
		// Paired with onStop, which unbinds and unregisters; between the two, broadcasts from the
		// service reach feedbackReceiver.
		super.onStart();
		Intent intent = new Intent(this, GetFeedBackService.class);
		this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(GetFeedBackService.UPDATE_ACTION);
		// On API 33 and above, the receiver is registered as not exported, so it does not receive
		// broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(this.feedbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(this.feedbackReceiver, filter);
		}
	}

	protected final void onStop() {
		super.onStop();
		// The snapshot is taken on the main thread, so the writer thread never reads the live
		// records list.
		final JSONArray chatData = FeedbackStorage.toJsonArray(this.records);
		this.cachedChatData = chatData;
		(new Thread(new Runnable() {
			public final synchronized void run() {
				// Locking on the activity keeps writes started by repeated stops from overlapping
				// on the file.
				synchronized(MainActivity.this) {
					FeedbackStorage.writeFile(chatData.toString(), FeedbackStorage.chatDir(MainActivity.this, MainActivity.this.getPackageName()), "CHATDATA.txt");
				}
				if(cachedChatData != null) {
					cachedChatData = null;
				}

			}
		})).start();
		this.unbindService(this.serviceConnection);
		this.unregisterReceiver(this.feedbackReceiver);
	}

}
