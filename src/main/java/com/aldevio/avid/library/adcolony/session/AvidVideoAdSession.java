package com.aldevio.avid.library.adcolony.session;

import android.view.View;

/**
 * Session the host gets for a video ad.
 */
public class AvidVideoAdSession extends AbstractAvidAdSession<View> {
}
