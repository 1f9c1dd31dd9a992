/*
 * Declares no members, so it carries no state or behaviour.
 */
package com.quadeno.labankey;

final class VietIme$Charset {
}
