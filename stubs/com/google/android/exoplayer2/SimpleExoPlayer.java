// Stand-in for ExoPlayer 2.9 SimpleExoPlayer (com.google.android.exoplayer2:exoplayer-core).
// A plain player that decodes nothing: it keeps the media source it was prepared with until it is
// released.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {
    private ExtractorMediaSource mMediaSource;

    SimpleExoPlayer() {
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        mMediaSource = mediaSource;
    }

    public void release() {
        mMediaSource = null;
    }

    /**
     * The source given to prepare, or null after release. Read by tests; the app does not call it.
     */
    @Nullable
    public ExtractorMediaSource getMediaSource() {
        return mMediaSource;
    }
}
