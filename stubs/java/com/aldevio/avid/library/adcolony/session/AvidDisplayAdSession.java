/* Stand-in, written for the build, for AvidDisplayAdSession of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.session;

import android.view.View;

/**
 * Session the host gets for a display ad.
 */
public class AvidDisplayAdSession extends AbstractAvidAdSession<View> {
}
