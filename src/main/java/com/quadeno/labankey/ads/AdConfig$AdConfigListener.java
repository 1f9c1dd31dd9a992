package com.quadeno.labankey.ads;
