/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.quadeno.labankey.ads.displayer;

class DialogAdsView$1 {}
