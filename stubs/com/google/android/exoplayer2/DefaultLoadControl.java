// Stand-in for ExoPlayer 2.9 DefaultLoadControl (com.google.android.exoplayer2:exoplayer-core).
// The stand-in player buffers nothing, so there is nothing to control.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
