/*
 * Empty public interface with no methods, so any class can implement it as a marker.
 */
package com.ralravel.zalo.zalosdk.oauth;

public interface ZaloQueryService$ResultCallback {
}
