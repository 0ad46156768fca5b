/*
 * Full-screen audio player for a list of story MP3s stored in the app's assets. A grid shows the
 * songs, and a tap there or on the transport buttons ends in a MediaPlayer created in play() and
 * released in stop(). The player, a per-second progress loop and a per-minute sleep timer share
 * the mp field. The fields songModel, songsListArray, shuffleSongsListArray and posSuffle decide
 * which track comes next. On Android O and later, a notification channel and a broadcast receiver
 * let notification buttons call the same previous, play and next methods. An adaptive AdMob banner
 * is requested only when a network connection is up.
 */
package com.velvazo.skazkaukr.forkids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvazo.skazkaukr.forkids.Services.CreateNotification;
import com.velvazo.skazkaukr.forkids.Services.OnClearFromRecentService;
import com.velvazo.skazkaukr.forkids.Services.Playable;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"ConstantConditions", "deprecation"})
public class Player extends Activity implements View.OnClickListener, Playable {

	// Current track, first set to element 0 at the end of onCreate; the item click listener
	// compares against it, so it must be non-null before any tap.
	private Model songModel;
	// Null whenever no track is loaded; play() creates it and stop() releases it, and several
	// methods branch on this null check.
	private MediaPlayer mp = null;
	private TextView storyName = null,
			storyNumber = null,
			storyTime = null;
	private SeekBar seekBar;
	private ImageView flySongImg;

	private Button btPlay = null,
			btLikeList,
			btShowPlayer,
			btLoop,
			btRndSong,
			btTime;

	private GridView songsList;
	private String key_id = "";
	private LinearLayout admobView = null,
			mPlayer = null;
	private SharedPreferences preferens;
	private SharedPreferences.Editor ed;
	private AdView adView = null;
	private int distance,
			story_namber = 0,
			old_story_namber = -1,
			story_pos_inlist = 0;

	private ListPrefAdapter adapter;
	private ArrayList<Model> songsListArray, shuffleSongsListArray;
	private ArrayList<View> allView = new ArrayList<>();
	private Animation animImg, anim2, animSun;
	private boolean playing = false,
			isLooping = false,
			randomSong = false,
			likeSong = false;
	// Index into shuffleSongsListArray used only while randomSong is on; reset to 0 whenever
	// shuffle is turned on or the list is rebuilt.
	private int posSuffle = 0;

	// Static, so the like-only list mode is one flag shared by every instance rather than kept per
	// activity.
	public static boolean likeList = false;

	// handler drives the one-second progress refresh and handler_time the one-minute sleep
	// countdown, so onDestroy can cancel the timer alone.
	private final Handler handler = new Handler(),
			handler_time = new Handler();
	// Non-null only while a sleep countdown is running; startTimer and the time picker use it as
	// the "timer active" flag.
	private Runnable updTime = null;

	// Sleep-timer time in hours and minutes; the picker first opens at 00:20 because hour defaults
	// to 0 and min to 20.
	int hour, min = 20;
	// Remaining sleep time in minutes, decremented once per minute by updTime.
	int timer;
	private final int TIME_DIALOG_ID = 0;

	@Override
	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Preferences private to this activity; the editor is held in a field so onClick can clear
		// it and onDestroy can commit the like list.
		preferens = getPreferences(Activity.MODE_PRIVATE);
		ed = preferens.edit();

		admobView = findViewById(R.id.adMob);
		parsKeyID();
		setBunner();

		adapter = new ListPrefAdapter(this, preferens);
		songsList = findViewById(R.id.songsList);
		songsList.setAdapter(adapter.getAdapter());
		songsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				songsListArray = adapter.getAdapter().getSongsArray();
				// A tap on a different track switches and starts it. A tap on the current track
				// only shows the floating cover image, so playback is not restarted.
				if (songModel.getsNo() != ((Model) parent.getItemAtPosition(position)).getsNo()) {
					songModel = (Model) parent.getItemAtPosition(position);
					hideShowPlayList();
					stop();
					onTrackPlay();
					v.clearAnimation();
					v.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.start_play));
					playing = true;
				}else {
					setflyImg(true);
				}
			}
		});

		songsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				Model m = (Model) parent.getItemAtPosition(position);
				// Returning true consumes the long press, so the short-click listener does not
				// also start the track.
				m.swichLikeSong();
				ImageView swLikeImg = v.findViewById(R.id.likeSong);
				swLikeImg.setImageResource(m.getLikeSongDraw());
				return true;
			}
		});

		// Channel, receiver and service are set up only on API 26+, and onDestroy unregisters the
		// receiver under the same check so the two stay paired.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			createChannel();
			registerReceiver(broadcastReceiver, new IntentFilter("TRACKS_TRACKS"));
			startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
		}

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		animImg = AnimationUtils.loadAnimation(this, R.anim.start_play);
		// A quarter of the display height, e.g. 1920 px gives (int)(0.5 * 960) = 480.
		distance = (int)(0.5 * (getWindowManager().getDefaultDisplay().getHeight()/2));
		anim2 = AnimationUtils.loadAnimation(this, R.anim.danse_buttons);
		storyName = findViewById(R.id.storyName);
		storyTime = findViewById(R.id.storyTime);

		seekBar = findViewById(R.id.seekBar);
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the SeekBar still process the touch itself; seekChange just
				// copies the current progress into the player.
				seekChange(v);
				return false;
			}
		});

		mPlayer = findViewById(R.id.player);
		flySongImg = findViewById((R.id.fly_song_img));
		this.showPlayList();

		btPlay = findViewById(R.id.bt_play);
		Button
				btPrev = findViewById (R.id.bt_previous),
				btNext = findViewById(R.id.bt_next);
		btLoop = findViewById (R.id.bt_loop_song);
		btRndSong = findViewById(R.id.bt_rnd_song);
		btTime = findViewById( R.id.bt_time);
		btLikeList = findViewById(R.id.bt_like_list);
		btShowPlayer = findViewById(R.id.bt_hide_show_player);

		flySongImg.setOnClickListener(this);
		btPlay.setOnClickListener(this);
		btPrev.setOnClickListener(this);
		btNext.setOnClickListener(this);
		btLoop.setOnClickListener(this);
		btRndSong.setOnClickListener(this);
		btTime.setOnClickListener(this);
		btTime.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDialog(TIME_DIALOG_ID);
				return true;
			}
		});
		btLikeList.setOnClickListener(this);
		btLikeList.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				likeList = !likeList;
				// An empty list reverts the flag by toggling it a second time, so likeList ends
				// unchanged and only the toast is shown.
				if(adapter.getAdapter().getSongsArray().size() > 0) {
					if (!likeList) {
						btLikeList.setBackgroundResource(R.drawable.like_list_off);
					}else {
						btLikeList.setBackgroundResource(R.drawable.like_list_on);
					}
					refreshSongsAdapter();
				}else {
					likeList = !likeList;
					Toast.makeText(getApplicationContext(), "Список порожній. Додайте казок", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		btShowPlayer.setOnClickListener(this);
		btShowPlayer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mPlayer.getVisibility() == View.VISIBLE){
					mPlayer.setVisibility(View.GONE);
				}else {
					mPlayer.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		songsListArray = adapter.getAdapter().getSongsArray();
		// The shuffle order is a shuffled copy, so songsListArray keeps display order for next and
		// previous while random mode walks this copy.
		shuffleSongsListArray = (ArrayList<Model>) songsListArray.clone();
		Collections.shuffle(shuffleSongsListArray);
		songModel = songsListArray.get(0);

		setText();
	}

	// Rebinds the grid after a list-mode change, then rebuilds the shuffle copy from the new list.
	// It restarts shuffle at position 0 and makes the first song current, so the index lookups in
	// next and previous find songModel in the new list.
	private void refreshSongsAdapter() {
		this.songsList.setAdapter(this.adapter.getAdapter());
		this.songsList.invalidate();
		this.songsListArray = adapter.getAdapter().getSongsArray();
		this.shuffleSongsListArray.clear();
		this.shuffleSongsListArray = (ArrayList<Model>) songsListArray.clone();
		Collections.shuffle(this.shuffleSongsListArray);
		this.posSuffle = 0;
		this.songModel = songsListArray.get(0);
	}

	// Shows "number. name" with a 1-based number taken from getsNo(). With no player it shows the
	// model's stored time; otherwise it shows elapsed/total.
	private void setText() {
		storyName.setText(String.valueOf((songModel.getsNo() + 1))+
				". "+
				songModel.getSongName());
		storyTime.setText(songModel.getSongTime());

		if (mp != null) {
			double duration = mp.getDuration();
			double current = mp.getCurrentPosition();
			// Minutes and seconds are split without zero padding, e.g. 125000 ms gives 2 and 125 -
			// 120 = 5, shown as "2:5".
			storyTime.setText(String.format("%d:%d",
					TimeUnit.MILLISECONDS.toMinutes((long) current),
					TimeUnit.MILLISECONDS.toSeconds((long) current) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) current))
			)
					+ "/" +
					String.format("%d:%d",
					TimeUnit.MILLISECONDS.toMinutes((long) duration),
					TimeUnit.MILLISECONDS.toSeconds((long) duration) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
		}else {
			storyTime.setText(songModel.getSongTime());
		}

		flySongImg.setImageResource(songModel.getSongResID());

	}

	@Override
	public void onClick(View v) {
		// Editor.clear() marks every key of these preferences for removal at the next commit; the
		// commit in onDestroy applies the clear before its put, so only likeList survives it.
		ed.clear();
		switch (v.getId()) {
			case R.id.bt_like_list:
				Toast.makeText(this, "Необхідне тривале натискання кнопки", Toast.LENGTH_SHORT).show();
				break;

			case R.id.fly_song_img:
				setflyImg(false);
				break;

			case R.id.bt_play:
				if (playing) {
					onTrackPause();

				} else {
					onTrackPlay();
					playing = true;
					hidePlayList();
				}
				break;

			case R.id.bt_previous:
				onTrackPrevious();
				break;

			case R.id.bt_next:
				onTrackNext();
				break;

			case R.id.bt_loop_song:
				// Loop and random are kept mutually exclusive: turning either on switches the
				// other off and updates its button image.
				if (isLooping) {
					btLoop.setBackgroundResource(R.drawable.tb_loop_off);
				} else {
					btLoop.setBackgroundResource(R.drawable.tb_loop_on);
					btRndSong.setBackgroundResource(R.drawable.tb_rnd_off);
					randomSong = false;
				}
				isLooping = !isLooping;
				Toast.makeText(this, "Повтор казки", Toast.LENGTH_SHORT).show();
				break;

			case R.id.bt_rnd_song:
				if (randomSong) {
					btRndSong.setBackgroundResource(R.drawable.tb_rnd_off);
				} else {
					btRndSong.setBackgroundResource(R.drawable.tb_rnd_on);
					btLoop.setBackgroundResource(R.drawable.tb_loop_off);
					isLooping = false;
					posSuffle = 0;
				}
				randomSong = !randomSong;
				Toast.makeText(this, "Випадковий вибір казки", Toast.LENGTH_SHORT).show();
				break;

			case R.id.bt_time:
				Toast.makeText(this, "Необхідне тривале натискання кнопки", Toast.LENGTH_LONG).show();
				break;

			case R.id.bt_hide_show_player:
				if (mPlayer.getVisibility() == View.VISIBLE) {
					mPlayer.setVisibility(View.GONE);
				}else {
					Toast.makeText(this, "Необхідне тривале натискання кнопки", Toast.LENGTH_SHORT).show();
				}
				break;

		}
	}

	// true shows and animates the floating cover of the current song; false hides it with an exit
	// animation, but only if it is visible.
	void setflyImg(boolean b) {
		if(b) {
			flySongImg.clearAnimation();
			flySongImg.setVisibility(View.VISIBLE);
			flySongImg.setImageResource(songModel.getSongResID());
			flySongImg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fly_img));
		}else {
			if (flySongImg.getVisibility() == View.VISIBLE) {
				flySongImg.clearAnimation();
				flySongImg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gone_indot));
				flySongImg.setVisibility(View.GONE);
			}

		}
	}

	void hideShowPlayList() {
		if (songsList.getVisibility() == View.VISIBLE) {
			hidePlayList();
		}else {
			showPlayList();
		}
	}

	private void showPlayList() {
		songsList.setVisibility(View.VISIBLE);
	}

	private void hidePlayList() {
	}

	// Divides by density relative to 160 dpi, e.g. 300 px at 480 dpi gives 300 / 3 = 100 dp.
	public float pxToDp(float px) {
		float density = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		return px / (density / 160f);
	}

	// Without looping, advances to the next list index and wraps to 0 after the last. With
	// looping, p is left as is, so the same song stays current. Random mode then overrides the
	// choice with the next shuffle entry, e.g. size 5 and posSuffle 4 gives 4 + 1 >= 5, back to
	// entry 0.
	private void setNextSong() {
		int p = songsListArray.indexOf(songModel);
		if (!isLooping) {
			p++;
			if (p >= songsListArray.size()) {
				songModel = songsListArray.get(0);
			}else {
				songModel = songsListArray.get(p);
			}
		}

		if (randomSong) {
			if (posSuffle + 1 >= shuffleSongsListArray.size()){
				this.posSuffle = 0;
				this.songModel = shuffleSongsListArray.get(posSuffle);
			}else {
				posSuffle ++;
				songModel = shuffleSongsListArray.get(posSuffle);
			}
		}
	}

	public void play() {
		try {
			btPlay.setBackgroundResource(R.drawable.mp_pause);
			// An existing player is only resumed after pause(); a new one is built from the asset
			// named by the song number plus ".mp3".
			if (mp != null) {
				mp.start();
			} else {
				mp = new MediaPlayer();
				AssetFileDescriptor afd = getAssets().openFd(songModel.getsNo()+".mp3");
				mp.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
				afd.close();
				// Synchronous prepare, so getDuration() is valid for the seek bar maximum in
				// milliseconds, matching the getCurrentPosition() units used later.
				mp.prepare();
				seekBar.setMax(mp.getDuration());
				mp.start();
				// On completion, picks the next track by loop and shuffle rules, releases this
				// player and starts a new one, so playback chains through the list.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						setNextSong();
						stop();
						onTrackPlay();
					}
				});
			}
		} catch(Exception e) {
			// Any failure, such as a missing asset, is only logged; the progress updater still
			// runs and, finding mp null, falls back to stop().
			Log.d("result", "key CAN NOT load mp3 " );
		}
		startPlayProgressUpdater();
	}

	// Safe to call with no player. The text and seek bar are reset in every case, which is why
	// navigation methods call it even when nothing is playing.
	private void stop() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
			btPlay.setBackgroundResource(R.drawable.mp_play);
			playing = false;
		}
		setText();
		seekBar.setProgress(0);
	}

	private void pause() {
		setText();
		if (mp != null) {
			mp.pause();
			btPlay.setBackgroundResource(R.drawable.mp_play);
			playing = false;
		}
	}

	// Reschedules itself every 1000 ms while a player exists. Once mp is null it calls stop() and
	// posts nothing more, which ends the loop.
	public void startPlayProgressUpdater() {
		if (mp != null) {
			seekBar.setProgress(mp.getCurrentPosition());
			Runnable nextUpdate = new Runnable() {
				@Override
				public void run() {
					startPlayProgressUpdater();
				}
			};
			handler.postDelayed(nextUpdate,1000);
		}else {
			stop();
		}
		setText();
	}

	private void seekChange(View v){
		if(mp != null){
			SeekBar sb = (SeekBar)v;
			mp.seekTo(sb.getProgress());
		}
	}

	// Converts the picked time to minutes, e.g. 1:30 gives 90. It starts the countdown only when
	// none is running, otherwise only the remaining time changes.
	private TimePickerDialog.OnTimeSetListener timeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int min) {
					hour = hourOfDay;
					Player.this.min = min;
					timer = hour * 60 + Player.this.min;
					btTime.setText(getDigitTime(timer));
					if (view.isShown() && updTime == null) {
						startTimer();
					}
				}
			};

	@Override
	protected Dialog onCreateDialog(int id) {
		TimePickerDialog tpd = null;

		// Only the sleep-timer id builds a dialog; any other id returns null.
		if (id == TIME_DIALOG_ID) {
			tpd = new TimePickerDialog(this,
					timeSetListener, hour, min, true);
			tpd.setTitle("Час до зупинки");
		}
		return tpd;
	}

	// Called once to start and then by updTime every 60000 ms after decrementing timer. When it
	// reaches 0 with a countdown active, it stops playback, clears updTime and shows "00:00".
	public void startTimer(){
		btTime.setText(getDigitTime(timer));
		if (timer <=0 && updTime != null) {
			stop();
			updTime = null;
			btTime.setText("00:00");
		}else if (timer > 0) {
			if (updTime == null) {
				updTime = new Runnable() {
					@Override
					public void run() {
						timer--;
						startTimer();
					}
				};
			}
		}
		if (timer > 0 && updTime != null) {
			handler_time.postDelayed(updTime, 60000);
		}
	}

	// Formats minutes as zero-padded hours:minutes, e.g. 90 gives h = 1, m = 30, so "01:30".
	private String getDigitTime(int timer) {
		int h = timer / 60,
				m = timer - h * 60;
		String l_h = h <= 9 ? "0" + h : String.valueOf(h),
				l_m = m <= 9 ? "0" + m : String.valueOf(m);

		return  l_h + ":" + l_m;
	}

	private void parsKeyID() {
		key_id = StartActivity.keyID;
	}

	// Skipped when offline. The container becomes visible only after an ad loads, and the request
	// is tagged child-directed with a "G" content rating cap.
	private void setBunner() {
		if (checkInternetConnection()) {
			adView = new AdView(this);
			adView.setAdUnitId(key_id);
			adView.setAdSize(getAdSize());
			admobView.removeAllViews();
			admobView.addView(adView);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					admobView.setVisibility(View.VISIBLE);
				}
			});

			Bundle extras = new Bundle();
			extras.putString("max_ad_content_rating", "G");

			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.tagForChildDirectedTreatment(true).build();
			adView.loadAd(adRequest);
		}
	}

	private AdSize getAdSize() {
		//Определяем ширину AdView в виде 100% экрана
		Display dis = getWindowManager().getDefaultDisplay();
		DisplayMetrics out = new DisplayMetrics();
		dis.getMetrics(out);
		// The width is given in dp, e.g. 1080 px at density 2.625 gives 411.
		int adWidthPixels = (int) (out.widthPixels / out.density);

		return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidthPixels);
	}

	// True only when an active network exists and reports both available and connected.
	private boolean checkInternetConnection() {
		// получаем объект для работы с состоянием сети
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Проверка подключения к интернету
		return !(cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected());
	}

	@Override
	public void onDestroy() {
		// The like list is written before stop() and super.onDestroy(), so it is saved even though
		// the activity is closing.
		ed.putString("likeList", adapter.getStringFromLikeSongsArray());
		ed.commit();

		stop();
		// Cancels any pending sleep-timer step, so it cannot call stop() after the activity is
		// gone.
		handler_time.removeCallbacksAndMessages(null);
		if (adView != null) adView.destroy();
		super.onDestroy();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			notificationManager.cancelAll();
			unregisterReceiver(broadcastReceiver);
		}

	}

	private boolean doubleBackToExitPressedOnce = false;
	@Override
	public void onBackPressed() {
		// A second back press within 1200 ms of the first exits; otherwise the flag resets and the
		// next press only shows the toast again.
		if(doubleBackToExitPressedOnce) {
			super.onBackPressed();
            return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Натисніть ще раз для виходу", Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 1200);

	}

	// Assigned only in createChannel, so it is set only on API 26+, the same condition under which
	// onDestroy uses it.
	NotificationManager notificationManager;
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps the "actionname" extra from notification buttons onto the same track methods as
			// the on-screen buttons; unknown actions are ignored.
			String action = intent.getExtras().getString("actionname");
			switch (action){
				case "actionprevious":
					onTrackPrevious();
					break;
				case "actionplay":
					if(playing){
					    onTrackPause();
					}else{
					    onTrackPlay();
					}
					break;
				case "actionnext":
					onTrackNext();
					break;
			}
		}
	};

	private void createChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance keeps the media notification from making sound.
			NotificationChannel channel = new NotificationChannel("channel1", "KOD Dev", NotificationManager.IMPORTANCE_LOW);
			notificationManager = getSystemService(NotificationManager.class);
			if(notificationManager != null){
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	@Override
	public void onTrackPrevious() {
		// Wraps from the first song to the last, e.g. index 0 gives -1 and then size - 1. It only
		// selects and stops, so playback waits for play, and the notification shows a play icon.
		int indexPrev = this.songsListArray.indexOf(this.songModel) - 1;
		if (indexPrev < 0){
			this.songModel = this.songsListArray.get(this.songsListArray.size() - 1);
		}else {
			this.songModel = this.songsListArray.get(indexPrev);
		}
		this.stop();
		setflyImg(false);
		CreateNotification.createNotification(this, this.songModel, R.drawable.ic_play_arrow_black_24dp);
	}

	@Override
	public void onTrackPlay() {
		// The notification shows a pause icon because the track is about to play.
		CreateNotification.createNotification(this, this.songModel, R.drawable.ic_pause_black_24dp);
		this.play();
		this.playing = true;
	}

	@Override
	public void onTrackPause() {
		CreateNotification.createNotification(this, this.songModel, R.drawable.ic_play_arrow_black_24dp);
		this.pause();
		this.playing = false;
	}

	@Override
	public void onTrackNext() {
		// Wraps from the last song to index 0; like previous, it selects and stops without
		// starting playback.
		int indexNext = this.songsListArray.indexOf(this.songModel) + 1;
		if (indexNext >= this.songsListArray.size()){
			this.songModel = this.songsListArray.get(0);
		}else {
			this.songModel = this.songsListArray.get(indexNext);
		}
		this.stop();
		setflyImg(false);
		CreateNotification.createNotification(this, this.songModel, R.drawable.ic_play_arrow_black_24dp);
	}
}
