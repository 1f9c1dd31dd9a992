/*
 * Ad categories with their codes; setType maps 1 and 2, and anything else becomes NONE_KEYWORD.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

public enum Advertisement$AdsType {
    NONE_KEYWORD(0),
    KEYWORD(1),
    START_INPUT(2);

    public int code;
    Advertisement$AdsType(int c){
        this.code = c;
    }
}
