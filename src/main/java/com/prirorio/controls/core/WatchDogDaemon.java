package com.prirorio.controls.core;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

/**
 * Posted by ExtendedViewBase's trial check: once the trial has expired, it ends the app by
 * finishing the Activity that is the context.
 */
public class WatchDogDaemon implements Runnable {
	private final Context context;

	public WatchDogDaemon(ExtendedViewBase view, Context context) {
		this.context = context;
	}

	public void run() {
		if (ExtendedViewBase.trialExpiryDate.before(new Date())) {
			((Activity) context).finish();
		}
	}
}
