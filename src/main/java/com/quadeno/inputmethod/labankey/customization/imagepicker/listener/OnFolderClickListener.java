/*
 * Single-method callback that is handed the Folder that was clicked.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.listener;

import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Folder;

public interface OnFolderClickListener {
    void onFolderClick(Folder folder);
}
