/*
 * TrustStrategy implementation that declares no members of its own.
 */
package com.quadeno.labankey.report.actionloglib.https;

public class TrustSelfSignedStrategy implements TrustStrategy {
}
