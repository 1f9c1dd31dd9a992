package com.quadeno.inputmethod.labankey;

public class NewFormatSpec {
}
