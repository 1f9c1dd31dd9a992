package com.aldevio.avid.library.adcolony.session;

import android.view.View;

/**
 * Session the host gets for a display ad.
 */
public class AvidDisplayAdSession extends AbstractAvidAdSession<View> {
}
