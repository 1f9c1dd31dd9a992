/* Stand-in, written for the build, for InternalAvidManagedVideoAdSession of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.session.internal;

import android.content.Context;

import com.aldevio.avid.library.adcolony.base.AvidBaseListenerImpl;
import com.aldevio.avid.library.adcolony.session.ExternalAvidAdSessionContext;
import com.aldevio.avid.library.adcolony.session.internal.jsbridge.AvidBridgeManager;
import com.aldevio.avid.library.adcolony.video.AvidVideoPlaybackListener;

/**
 * Session of a video ad whose playback the host reports through getVideoPlaybackListener():
 * each event goes to the measurement script while the session is not ended.
 */
public class InternalAvidManagedVideoAdSession extends InternalAvidVideoAdSession {
    private final PlaybackListener playbackListener;

    public InternalAvidManagedVideoAdSession(Context context, String sessionId, ExternalAvidAdSessionContext sessionContext) {
        super(context, sessionId, sessionContext);
        playbackListener = new PlaybackListener(this, getBridgeManager());
    }

    public final AvidVideoPlaybackListener getVideoPlaybackListener() {
        return playbackListener;
    }

    private static final class PlaybackListener extends AvidBaseListenerImpl implements AvidVideoPlaybackListener {
        PlaybackListener(InternalAvidAdSession session, AvidBridgeManager bridgeManager) {
            super(session, bridgeManager);
        }

        private void record(String event) {
            ensureSessionActive();
            getBridgeManager().publishEvent(event);
        }

        @Override
        public void recordAdImpressionEvent() {
            record("AdImpression");
        }

        @Override
        public void recordAdStartedEvent() {
            record("AdStarted");
        }

        @Override
        public void recordAdPausedEvent() {
            record("AdPaused");
        }

        @Override
        public void recordAdPlayingEvent() {
            record("AdPlaying");
        }

        @Override
        public void recordAdCompleteEvent() {
            record("AdVideoComplete");
        }

        @Override
        public void recordAdStoppedEvent() {
            record("AdStopped");
        }
    }
}
