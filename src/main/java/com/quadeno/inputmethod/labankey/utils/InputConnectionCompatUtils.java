package com.quadeno.inputmethod.labankey.utils;

import android.view.inputmethod.InputConnection;

import com.android.inputmethod.compat.CompatUtils$ClassWrapper;
import com.android.inputmethod.compat.CompatUtils$ToBooleanMethodWrapper;

public final class InputConnectionCompatUtils {
  // Note: InputConnection.CURSOR_UPDATE_IMMEDIATE and
  //       InputConnection.CURSOR_UPDATE_MONITOR are available in API level 21.
  private static final CompatUtils$ClassWrapper classWrapper = new CompatUtils$ClassWrapper();
  private static final CompatUtils$ToBooleanMethodWrapper methodWrapper =
      classWrapper.getRequestCursorUpdates(int.class);
  private static final int CURSOR_UPDATE_IMMEDIATE = 0x1;
  private static final int CURSOR_UPDATE_MONITOR = 0x2;

  // This returns true only when the input connection indicates that the latest cursor
  // information will always be sent to the input method.
  public static boolean callWithFlags(final InputConnection inputConnection) {
    // IMMEDIATE | MONITOR = 0x1 | 0x2 = 3, asking for the current cursor info now and on every
    // later change.
    final int flag = CURSOR_UPDATE_IMMEDIATE | CURSOR_UPDATE_MONITOR;
    // When the wrapper is null, the connection is never called and the result is false.
    return methodWrapper != null && methodWrapper.invoke(inputConnection, flag);
  }
}
