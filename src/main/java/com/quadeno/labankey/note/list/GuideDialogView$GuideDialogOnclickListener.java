/*
 * Callbacks for the guide dialog's confirm and cancel buttons.
 */
package com.quadeno.labankey.note.list;

public interface GuideDialogView$GuideDialogOnclickListener {
    void onConfirm();

    void onCancel();
}
