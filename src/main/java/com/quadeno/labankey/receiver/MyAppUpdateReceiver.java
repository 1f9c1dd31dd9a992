/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.quadeno.labankey.receiver;

public class MyAppUpdateReceiver {}
