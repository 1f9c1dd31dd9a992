package com.quadeno.inputmethod.labankey;
