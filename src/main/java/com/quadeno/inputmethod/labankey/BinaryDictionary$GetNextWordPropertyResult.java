/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.quadeno.inputmethod.labankey;

public class BinaryDictionary$GetNextWordPropertyResult {}
