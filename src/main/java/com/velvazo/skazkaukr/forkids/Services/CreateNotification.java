/*
 * Builds and posts a single notification for the current story, with three actions that each carry
 * a pending broadcast naming their control; repeated calls update it in place under the same id.
 */
package com.velvazo.skazkaukr.forkids.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.velvazo.skazkaukr.forkids.Model;
import com.velvazo.skazkaukr.forkids.R;

/**
 * Posts the player notification on channel "channel1": the story and its previous, play/pause and
 * next actions, each a "TRACKS_TRACKS" broadcast with the extra "actionname". Each call replaces
 * the last one.
 */
public class CreateNotification {
	static final int NOTIFICATION_ID = 1;

	public static void createNotification(Context context, Model track, int playButton) {
		// A builder with a channel id needs Android O, so older versions get no notification at
		// all.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
		// The caller's playButton icon serves as both the small icon and the play action's icon.
		Notification notification = new Notification.Builder(context, "channel1")
				.setSmallIcon(playButton)
				.setContentTitle(track.getSongName())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), track.getSongResID()))
				.addAction(action(context, R.drawable.ic_skip_previous_black_24dp, "Назад", "actionprevious", 0))
				.addAction(action(context, playButton, "Грати", "actionplay", 1))
				.addAction(action(context, R.drawable.ic_skip_next_black_24dp, "Далі", "actionnext", 2))
				.build();
		context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
	}

	private static Notification.Action action(Context context, int icon, String title, String name, int requestCode) {
		Intent intent = new Intent("TRACKS_TRACKS").setPackage(context.getPackageName()).putExtra("actionname", name);
		// Request codes 0, 1 and 2 keep the three PendingIntents apart: their intents differ only
		// in extras, which PendingIntent matching ignores, so with one shared code
		// FLAG_UPDATE_CURRENT would leave all three sending the last action name.
		PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new Notification.Action.Builder(icon, title, pending).build();
	}
}
