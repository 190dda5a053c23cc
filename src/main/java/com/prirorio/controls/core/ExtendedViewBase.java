/*
 * Base view group for the toolkit controls: each constructor runs a one-time trial check and then
 * initializeComponent. The check runs once per process, guarded by a static token. It shows an
 * expiry dialog if the built-in expiry date has passed; otherwise it fetches a date from a server
 * on a background task and shows a dialog if that date is later than the expiry or the fetch
 * fails. For layout, setActualSize stores a fixed size, onMeasure applies it and calls validateNow
 * and then updateDisplayList, and mInLayout drops requestLayout calls made during that pass.
 * invalidate is coalesced until the next onDraw.
 */
package com.prirorio.controls.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ExtendedViewBase extends ViewGroup {
	private Boolean initialized = false;
	
	/**
	 * buildCalendar takes day, zero-based month and year; the time of day is the current time when
	 * the class loads.
	 */
	static final  Date trialExpiryDate = buildCalendar(30, 2, 2018).getTime();

	/**
	 * Becomes non-null once any instance runs checkTrial, so every later instance skips the check.
	 */
	private static Object trialCheckToken = null;
	private static List<String> cachedList = new ArrayList<String>();
	private boolean invalidatePending = false;

	public ExtendedViewBase(Context context) {
		super(context);
		checkTrial();

		// Because this runs inside the superclass constructor, a subclass override runs before
		// that subclass's own field initializers.
		initializeComponent();
	}
	public ExtendedViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkTrial();
		initializeComponent();
	}

	public ExtendedViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkTrial();
		initializeComponent();
	}

	private class RequestTask extends AsyncTask<String, String, String> {
		Context context;
		private Date expiryDate;

		public RequestTask(Context context,
				Date expiryDate) {
			this.expiryDate = expiryDate;
			this.context = context;
		}

		private String fetchServerDate(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				response = httpclient.execute(new HttpGet(uri[0]));

				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
					// YYYY_MM_DD
					String[] parts = responseString.split("_");
					
					// A body "Y_M_D" becomes buildCalendar(D, M - 1, Y), because Calendar months
					// start at zero.
					Calendar serverCal= buildCalendar(Integer.parseInt(parts[2]),Integer.parseInt(parts[1])-1, Integer.parseInt(parts[0]));
					Date serverDate= serverCal.getTime();

					// The dialog appears only when the server date is after the expiry. A non-OK
					// status or any exception, including a malformed body, shows the connection
					// dialog instead. Dialogs are posted to the UI thread, which requires the
					// context to be an Activity.
					if (expiryDate.compareTo(serverDate) < 0) {
						((Activity) context)
								.runOnUiThread(new Runnable() {

									public void run() {
										showAlertDialog(
												"Cannot connect to the internet. The evaluation version of this software requires a connection to the internet. Application will now exit. Please make sure you add the  <uses-permission android:name=\"android.permission.INTERNET\"></uses-permission> to  your Android Manifest.xml",
												"Cannot connect", context);
									}
								});
					}
				} else {
					// Closes the connection.

					response.getEntity().getContent().close();
					((Activity) context).runOnUiThread(new Runnable() {

						public void run() {
							showAlertDialog(
									"Cannot connect to the internet. The evaluation version of this software requires a connection to the internet. Application will now exit. Please make sure you add the  <uses-permission android:name=\"android.permission.INTERNET\"></uses-permission> to  your Android Manifest.xml",
									"Cannot connect", context);
						}
					});
				}
			} catch (Exception e) {
				((Activity) context).runOnUiThread(new Runnable() {

					public void run() {
						showAlertDialog(
								"Cannot connect to the internet. The evaluation version of this software requires a connection to the internet. Application will now exit. Please make sure you add the  <uses-permission android:name=\"android.permission.INTERNET\"></uses-permission> to  your Android Manifest.xml",
								"Cannot connect", context);
					}
				});
			}

			// The return value is null unless the status was OK.
			return responseString;
		}

		@Override
		protected String doInBackground(String... params) {

			return fetchServerDate(params);
		}

	}

	private final void checkTrial() {
		// Previews in the layout editor skip the check entirely.
		if (isInEditMode()) {
			return;
		} else if (trialCheckToken == null) {
			trialCheckToken = new Object();
		} else {
			return;
		}
		Context context = this.getContext();
		// new Handler() binds to the looper of the constructing thread, so the first instance must
		// be built on a thread that has a looper.
		Handler handler = new Handler();
		WatchDogDaemon daemon = new WatchDogDaemon(this, context);
		handler.postAtTime(daemon, System.currentTimeMillis() + (1000 * 5));
		handler.postDelayed(daemon, 1000 * 5);
		if (trialExpiryDate.compareTo(new Date()) < 0) {
			showAlertDialog("Acme Trial Expired!. Application will now exit.",
					"Trial Expired", context);
		} else {
			new RequestTask(context, trialExpiryDate).execute("http://licensing.example/Home/TrialCheckNew?id=Android");
		}
	}

	/**
	 * month follows Calendar.MONTH (zero-based), and the fields that are not set keep the current
	 * time.
	 */
	private static final Calendar buildCalendar(int day,int month, int year) {
		Calendar cal;
		cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal;
	}

	private static final void showAlertDialog(String message, String title,
			Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Because the dialog cannot be cancelled, only the OK button dismisses it, and that button
		// does nothing else.
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();

	}

	public void initializeComponent() {
		// Drawing is enabled so that onDraw runs and clears invalidatePending; without it, every
		// invalidate after the first would be swallowed.
		this.setWillNotDraw(false);
		this.setInitialized(true);
	}

	/**
	 * @return the initialized
	 */
	public Boolean getInitialized() {
		return initialized;
	}

	/**
	 * @param initialized
	 *            the initialized to set
	 */
	public void setInitialized(Boolean initialized) {
		this.initialized = initialized;
	}

	protected boolean mInLayout = false;
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		// The measured size comes from the specified size; only an unset (negative) one falls back
		// to the parent's measure specs.
		this.setMeasuredDimension(specifiedWidth >= 0 ? Math.round(specifiedWidth) : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				specifiedHeight >= 0 ? Math.round(specifiedHeight) : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
			// While updateDisplayList runs, requestLayout calls (for example from setActualSize)
			// are dropped instead of scheduling another layout pass.
			mInLayout = true;
		this.validateNow();
			mInLayout = false;
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void validateNow(){
		this.updateDisplayList(this.getSpecifiedWidth(),this.getSpecifiedHeight());
	}
	
	public void invalidateDisplayList() {
		this.requestLayout();
	}
	public void requestLayout(){
		if(!mInLayout){
			super.requestLayout();
		}
	}
	public void invalidate(){
		// Only the first invalidate reaches the framework until onDraw resets the flag.
		if(!invalidatePending){
			super.invalidate();
			invalidatePending = true;
		}

	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		invalidatePending = false;
	}
	public void updateDisplayList(float width, float height) {

	}
	private float specifiedWidth = -1;
	private float specifiedHeight = -1;
	public void setActualSize(float width, float height) {
		// A size that has not changed does not trigger a layout request; a negative value means
		// the size is unset.
		if (specifiedWidth != width || specifiedHeight != height) {
			specifiedWidth = width;
			specifiedHeight = height;
			this.invalidateDisplayList();
		}
	}

	public int getSpecifiedWidth() {
		if (specifiedWidth >= 0) {
			// The cast truncates while onMeasure rounds, so 10.6 gives 10 here and 11 as the
			// measured width.
			return (int) specifiedWidth;
		} else {
			return super.getWidth();
		}

	}

	public void setSpecifiedWidth(float specifiedWidth) {
		// Unlike setActualSize, this setter does not request a layout.
		this.specifiedWidth = specifiedWidth;
	}

	public int getSpecifiedHeight() {
		if (specifiedHeight >= 0) {
			return (int) specifiedHeight;
		} else {
			return super.getHeight();
		}

	}
	public void setSpecifiedHeight(float specifiedHeight) {
		this.specifiedHeight = specifiedHeight;
	}
}
