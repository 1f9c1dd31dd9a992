/*
 * Empty package-private class that declares no fields, methods or state.
 */
package com.quadeno.labankey;

class DemoKeyboard$1 {}
