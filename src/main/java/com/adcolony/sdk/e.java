package com.adcolony.sdk;

/**
 * Base of the SDK's listeners of native ad views.
 */
abstract class e {
}
