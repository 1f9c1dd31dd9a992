/* Stand-in, written for the build, for e of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

/**
 * Base of the SDK's listeners of native ad views.
 */
abstract class e {
}
