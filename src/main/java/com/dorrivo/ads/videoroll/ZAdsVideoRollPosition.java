/*
 * Tags each parse result and load report with the playback slot its ads belong to.
 */
package com.dorrivo.ads.videoroll;

public enum ZAdsVideoRollPosition {
  PRE_ROLL,
  MID_ROLL,
  POST_ROLL;
}
