/*
 * Declares an empty public class in the ad service package; it has no members.
 */
package com.quadeno.labankey.service.ad;

public class AdvertisementConstant {
}
