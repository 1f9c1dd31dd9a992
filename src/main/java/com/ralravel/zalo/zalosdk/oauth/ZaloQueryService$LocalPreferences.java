/*
 * Empty package-private holder type; ZaloQueryService keeps a field of it that stays null.
 */
package com.ralravel.zalo.zalosdk.oauth;

class ZaloQueryService$LocalPreferences {
    ZaloQueryService$LocalPreferences() {
    }
}
