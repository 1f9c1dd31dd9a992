/* Stand-in, written for the build, for AdErrorType of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.core;

/**
 * Why a partner could not show an ad: nothing to fill the slot, or the ad failed to load or render.
 */
public enum AdErrorType {
    AD_NO_FILL_ERROR,
    AD_RENDER_ERROR
}
