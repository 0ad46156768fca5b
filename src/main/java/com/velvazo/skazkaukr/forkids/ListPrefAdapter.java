/*
 * Builds one Model per story from parallel resource arrays, each marked liked from the saved
 * string. getAdapter filters that list for display, and getStringFromLikeSongsArray writes the
 * likes back in the same order, so one index means one story in both directions.
 */
package com.velvazo.skazkaukr.forkids;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

/**
 * Builds the story catalogue from the resources, with the likes saved under "likeList" as one
 * character a story ('1' liked, '0' not), and hands Player a ListviewAdapter over it.
 */
public class ListPrefAdapter {
	private Activity activity;
	/**
	 * Every story in resource order; a Model's index here matches its character in the likes
	 * string.
	 */
	private ArrayList<Model> songs = new ArrayList<>();

	public ListPrefAdapter(Activity activity, SharedPreferences preferens) {
		this.activity = activity;
		Resources res = activity.getResources();
		String[] names = res.getStringArray(R.array.story_names);
		String[] times = res.getStringArray(R.array.story_times);
		TypedArray images = res.obtainTypedArray(R.array.story_images);
		// Empty when nothing is saved; any story past the string's end counts as not liked.
		String likes = preferens.getString("likeList", "");
		for (int i = 0; i < names.length; i++) {
			// The pictures are reused in turn.
			songs.add(new Model(i, names[i], times[i], images.getResourceId(i % images.length(), 0),
					i < likes.length() && likes.charAt(i) == '1'));
		}
		images.recycle();
	}

	// While Player.likeList is set, only the liked stories are listed; both lists share the Models.
	public ListviewAdapter getAdapter() {
		ArrayList<Model> list = new ArrayList<>();
		for (Model m : songs) {
			if (!Player.likeList || m.isLikeSong()) list.add(m);
		}
		return new ListviewAdapter(activity, list);
	}

	/**
	 * Five stories with the second and third liked give "01100".
	 */
	public String getStringFromLikeSongsArray() {
		StringBuilder likes = new StringBuilder();
		for (Model m : songs) {
			likes.append(m.isLikeSong() ? '1' : '0');
		}
		return likes.toString();
	}
}
