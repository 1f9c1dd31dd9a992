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
