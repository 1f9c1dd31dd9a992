/*
 * Forwards a notice link click to KeyboardVoice.handleLinkClicked with the stored owner; the
 * clicked URL itself is ignored.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import com.quadeno.inputmethod.labankey.notice.NoticeUtils;

public final class KeyboardVoiceLinkListener implements NoticeUtils.OnLinkClicked {
    public final KeyboardVoice owner;

    public KeyboardVoiceLinkListener(KeyboardVoice owner) {
        this.owner = owner;
    }

    @Override
    public final void onLinkClicked(String url) {
        KeyboardVoice.handleLinkClicked(owner);
    }
}
