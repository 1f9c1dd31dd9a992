/*
 * A banner event: EventBase with no fields or behaviour of its own.
 */
package com.quadeno.labankey.themestore.model;

public class EventBanner extends EventBase {
}
