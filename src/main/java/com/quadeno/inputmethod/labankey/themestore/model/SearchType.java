/*
 * Selects what a search targets: themes or users.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

public enum SearchType {
  THEME, USER;
}
