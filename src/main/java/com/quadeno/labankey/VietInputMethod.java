/*
 * Names six Vietnamese input methods as enum constants, in declaration order.
 */
package com.quadeno.labankey;

public enum VietInputMethod
{
    UkTelex,
    UkVni,
    UkViqr,
    UkMsVi,
    UkUsrIM,
    UkSimpleTelex;

    private VietInputMethod() { }
}
