/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

class DialogAdsView$1 {
}
