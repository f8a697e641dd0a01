// Stand-in for ExoPlayer 2.9 DefaultTrackSelector (com.google.android.exoplayer2:exoplayer-core).
// The stand-in player has no tracks to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
