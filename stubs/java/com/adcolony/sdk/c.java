/* Stand-in, written for the build, for c of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

/**
 * View controller of a full-screen ad: its size and the id of its view.
 */
class c {
    int a;
    int b;
    int d;
}
