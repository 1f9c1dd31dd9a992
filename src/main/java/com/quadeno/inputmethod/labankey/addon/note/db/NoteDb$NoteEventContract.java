package com.quadeno.inputmethod.labankey.addon.note.db;
