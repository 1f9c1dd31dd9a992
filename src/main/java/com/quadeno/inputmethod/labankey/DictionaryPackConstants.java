/*
 * Declares an empty class with no members.
 */
package com.quadeno.inputmethod.labankey;

public class DictionaryPackConstants
{
}
