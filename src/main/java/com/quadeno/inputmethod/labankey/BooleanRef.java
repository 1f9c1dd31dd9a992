/*
 * Mutable holder for one boolean, so a flag can be changed by reference.
 */
package com.quadeno.inputmethod.labankey;

class BooleanRef {
	public boolean value;
}
