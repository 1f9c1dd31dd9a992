/*
 * Records which image types the current editor accepts, as bit flags: 1 for GIF and 2 for PNG. The
 * flags come from the editor's content MIME types. parseMimeTypes resets and refills the flags,
 * while setEditorInfo and update also keep the EditorInfo that canCommitContent requires. The
 * remaining queries forward to supportsImages, supportsPng or canCommitContent, with isRestricted
 * negating the last.
 */
package com.quadeno.labankey.sticker;

import android.content.ClipDescription;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.inputmethod.EditorInfoCompat;

public class StickerSpec {
   private int flags;
   private EditorInfo editorInfo;

   /**
    * This leaves editorInfo untouched, so after this call alone canCommitContent stays false.
    */
   public final StickerSpec parseMimeTypes(EditorInfo editorInfo) {
      // Reset first, so types accepted by a previous editor do not carry over.
      this.flags = 0;
      String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
      int count = mimeTypes.length;

      for(int index = 0; index < count; ++index) {
         String mimeType = mimeTypes[index];
         // The if-else lets one declared type set at most one flag; both flags need two entries.
         if (ClipDescription.compareMimeTypes(mimeType, "image/png")) {
            this.addFlag(2);
         } else if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
            this.addFlag(1);
         }
      }

      return this;
   }

   private void addFlag(int flag) {
      this.flags |= flag;
   }

   private boolean hasFlag(int flag) {
      boolean result;
      // With flags 3, hasFlag(2) computes 3 & 2 = 2 and returns true.
      if ((this.flags & flag) == flag) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final boolean supportsImages() {
      // True when either bit is set; for example, flags 1 (GIF only) gives true.
      return !this.hasFlag(1) && !this.hasFlag(2) ? false : true;
   }

   public final StickerSpec detectMimeTypes(EditorInfo editorInfo) {
      return parseMimeTypes(editorInfo);
   }

   public final boolean supportsAnyImage() {
      return supportsImages();
   }

   public final boolean supportsPng() {
      return this.hasFlag(2);
   }

   public final void setEditorInfo(EditorInfo editorInfo) {
      this.editorInfo = editorInfo;
      // A null EditorInfo keeps the old flags but clears the stored editor, so canCommitContent
      // becomes false.
      if (editorInfo != null) {
         parseMimeTypes(editorInfo);
      }
   }

   public final void update(EditorInfo editorInfo) {
      setEditorInfo(editorInfo);
   }

   /** The editor takes image content, so a sticker can be committed instead of shared. */
   public final boolean canCommitContent() {
      // Needs both a stored EditorInfo and at least one accepted image type.
      return editorInfo != null && supportsImages();
   }

   /** The editor takes no image content: stickers can only be shared through another app. */
   public final boolean isRestricted() {
      return !canCommitContent();
   }

   public final boolean isSearchAllowed() {
      return canCommitContent();
   }

   public final boolean isShareSupported() {
      return canCommitContent();
   }

   public final boolean acceptsPng() {
      return supportsPng();
   }

   public final boolean isPngSupported() {
      return supportsPng();
   }
}
