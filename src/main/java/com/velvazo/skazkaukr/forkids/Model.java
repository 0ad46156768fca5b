/*
 * Holds one song entry: its number, full and shortened names, duration text, drawable resource ID
 * and liked flag. The shortened name is built once in the constructor, while the liked flag can be
 * toggled and is mapped to a heart icon.
 */
package com.velvazo.skazkaukr.forkids;

public class Model {
		private int songNumber, songResID;
		private String songName, songTime, songText, songShortName;
		private boolean isLikeSong;
	public Model(int songNumber, String songName, String songTime, int songResID, boolean isLikeSong) {
		super();
		this.songNumber = songNumber;
		this.songName = songName;
		// trimSong reads songNumber, so songNumber must be assigned first or the prefix would use
		// the default 0.
		this.songShortName= trimSong(songName);
		this.songTime = songTime;
		this.songResID = songResID;
		this.isLikeSong=isLikeSong;
	}
	/**
	 * Prefixes the name with songNumber plus one and a dot; names of 31 or more characters keep
	 * their first 31 and gain "..". Number 0 with "Kolobok" gives "1.Kolobok".
	 */
	private String trimSong(String name) {
		String str;
		if(name.length()>=31)
			 str = (Integer.toString(songNumber+1)+ '.'+name.substring(0, 31)+"..");
		else str = (Integer.toString(songNumber+1)+ '.'+name);
		return str;
	}
	public int getsNo() {
		return songNumber;
	}
	public String getSongName() {
		return songName;
	}
	public  String getSongTime() {
		return songTime;
	}
	public String getShortSongName(){
		return songShortName;
	}
	public int getSongResID() {
		return songResID;
	}
	public boolean isLikeSong() {
		return isLikeSong;
	}
	public void swichLikeSong() {
		this.isLikeSong = !isLikeSong;
	}
	public int getLikeSongDraw(){
		if(isLikeSong())
			return R.drawable.hart_on;
		else 
			return R.drawable.hart_off;
	}
}
