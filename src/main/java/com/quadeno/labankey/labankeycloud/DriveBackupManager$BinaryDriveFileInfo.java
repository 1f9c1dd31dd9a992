package com.quadeno.labankey.labankeycloud;
