package com.quadeno.inputmethod.labankey.inputlogics.state;

import android.view.inputmethod.EditorInfo;

public class CurrentEditorInfo {
    private EditorInfo editorInfo;

    public final void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    public final String getPackageName() {
        return this.editorInfo.packageName;
    }

    /**
     * True only if editor info is set and the action id in the low 8 bits of imeOptions is 2 or 3.
     */
    public final boolean hasGoOrDoneAction() {
        EditorInfo editorInfo = this.editorInfo;
        return editorInfo != null && ((editorInfo == null ? -1 : editorInfo.imeOptions & 0xFF) == 3 || (editorInfo != null ? (editorInfo.imeOptions & 0xFF) : -1) == 2);
    }
}
