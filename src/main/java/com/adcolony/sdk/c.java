package com.adcolony.sdk;

/**
 * View controller of a full-screen ad: its size and the id of its view.
 */
class c {
    int a;
    int b;
    int d;
}
