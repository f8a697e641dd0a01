// Stand-in for ExoPlayer 2.9 ExtractorMediaSource (com.google.android.exoplayer2:exoplayer-core):
// the media at one URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {
    private final Uri mUri;

    private ExtractorMediaSource(Uri uri) {
        mUri = uri;
    }

    /**
     * Read by tests; the app does not call it.
     */
    public Uri getUri() {
        return mUri;
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
