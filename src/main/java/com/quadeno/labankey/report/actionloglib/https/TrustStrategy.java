/*
 * Empty interface whose instances SSLSocketFactory passes into TrustManagerDecorator.
 */
package com.quadeno.labankey.report.actionloglib.https;

public interface TrustStrategy {

}
