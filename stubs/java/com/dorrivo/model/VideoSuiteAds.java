/* Stand-in, written for the build, for VideoSuiteAds of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.model;

import java.util.ArrayList;

/**
 * The ads planned around one video: before it, in it and after it (AdInfo items).
 */
public class VideoSuiteAds {
    public ArrayList<Object> preRollAds;
    public ArrayList<Object> midRollAds;
    public ArrayList<Object> postRollAds;
}
