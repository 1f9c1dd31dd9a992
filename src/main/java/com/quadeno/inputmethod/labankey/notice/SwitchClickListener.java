/*
 * One click listener serving three actions chosen by mode. Mode 0 expires a notice and closes its
 * popup, while mode 1 and other values ask a color picker builder to dismiss a bottom sheet dialog
 * or popup and notify. The four-argument constructor takes the mode and stores its last two
 * arguments swapped into third and second. The three-argument one fixes mode 2 for a color picker
 * popup.
 */
package com.quadeno.inputmethod.labankey.notice;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.labankey.themestore.customization.colorpicker.ColorPickerDialogBuilder;

import java.util.ArrayList;

public final class SwitchClickListener implements View.OnClickListener {
  public final int mode;
  public final Object first;
  public final Object third;
  public final Object second;
  /**
   * p2 lands in third and p3 in second, so a notice close button passes context, 0, notice and
   * window, as NoticeUtils does.
   */
  public SwitchClickListener(Object p1, int mode, Object p2, Object p3) {
    this.mode = mode;
    this.first = p1;
    this.third = p2;
    this.second = p3;
  }
  @Override
  public final void onClick(View v) {
    int mode2 = mode;
    Object third = this.third;
    Object second = this.second;
    Object first = this.first;
    switch (mode2) {
      case 0:
        Notice notice = (Notice) third;
        PopupWindow window = (PopupWindow) second;
        NoticeDb.getInstance((Context) first).markExpired(notice.getNoticeId());
        window.dismiss();
        return;
      case 1:
        ((ColorPickerDialogBuilder) first).dismissAndNotify((BottomSheetDialog) third, (ArrayList) second);
        return;
      // Any mode other than 0 or 1 reads the slots the other way round, second the popup and third
      // the list, matching the three-argument constructor.
      default:
        ((ColorPickerDialogBuilder) first).dismissPopupAndNotify((PopupWindow) second, (ArrayList) third);
        return;
    }
  }
    public SwitchClickListener(ColorPickerDialogBuilder builder, PopupWindow popupWindow,
                               ArrayList colorHistory) {
        mode = 2;
        first = builder;
        second = popupWindow;
        third = colorHistory;
    }
}
