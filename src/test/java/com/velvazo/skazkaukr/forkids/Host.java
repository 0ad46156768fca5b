/*
 * Called first by each test class so that MediaPlayer sources report 60 000 ms and are ready
 * without delay.
 */
package com.velvazo.skazkaukr.forkids;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part under Robolectric: it tells MediaPlayer that every clip lasts a minute. */
class Host {
    static final int CLIP_MS = 60000;

    static void mediaFacts() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }
}
