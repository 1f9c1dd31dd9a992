/*
 * Declares an empty package-private class with no members.
 */
package com.quadeno.labankey.themestore.activity;

class NotificationActivity$1 {
}
