// Stand-in for ExoPlayer 2.9 DataSource (com.google.android.exoplayer2:exoplayer-core). The
// stand-in player loads no data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
