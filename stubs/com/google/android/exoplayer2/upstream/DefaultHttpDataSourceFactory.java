// Stand-in for ExoPlayer 2.9 DefaultHttpDataSourceFactory
// (com.google.android.exoplayer2:exoplayer-core).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    /**
     * This stub ignores userAgent, unlike ExoPlayer, which sends it with its HTTP requests.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
