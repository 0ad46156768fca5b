/*
 * Play and pause are separate calls, though the notification offers one play action.
 */
package com.velvazo.skazkaukr.forkids.Services;

/**
 * The player controls that the notification's actions reach.
 */
public interface Playable {
	void onTrackPrevious();
	void onTrackPlay();
	void onTrackPause();
	void onTrackNext();
}
