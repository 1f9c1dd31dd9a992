package com.dorrivo.ads;

/**
 * Lifecycle interface for zviews
 */
interface ZAdsInterface {

    /**
     * Override onStart methods
     */
    public void onStart();

    /**
     * Override onStop methods
     */
    public void onStop();

    /**
     * Override onPause methods
     */
    public void onPause();

    /**
     * Override onResume methods
     */
    public void onResume();

    /**
     * Override onDestroy methods
     */
    public void onDestroy();
    
}
