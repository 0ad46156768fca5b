/*
 * Binding returns null, so the service is only ever started, and its work runs once, in
 * onTaskRemoved.
 */
package com.velvazo.skazkaukr.forkids.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with Player: when the app's task is removed from the recent apps, it clears the player
 * notification and stops.
 */
public class OnClearFromRecentService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Cancels by CreateNotification's id, so the player notification is the one removed.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(CreateNotification.NOTIFICATION_ID);
		stopSelf();
	}
}
