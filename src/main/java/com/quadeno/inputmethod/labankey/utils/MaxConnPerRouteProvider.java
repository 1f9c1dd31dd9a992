/*
 * Caps Apache HttpClient connection pooling at 10 connections for every route, whatever its host.
 */
package com.quadeno.inputmethod.labankey.utils;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

public final class MaxConnPerRouteProvider implements ConnPerRoute {
    public final int getMaxForRoute(HttpRoute httpRoute) {
        return 10;
    }
}
