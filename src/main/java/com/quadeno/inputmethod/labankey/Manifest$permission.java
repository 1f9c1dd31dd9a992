/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.quadeno.inputmethod.labankey;

public final class Manifest$permission
{
}
