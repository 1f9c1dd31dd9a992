/*
 * Runs on a background thread. It closes the Suggest's current emoji mapper, if there is one, and
 * sets the field to a newly built EmojiMapper for the stored context.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

class Suggest$1 extends Thread {
   final Suggest suggest;
   final Context context;

   Suggest$1(Suggest suggest, Context context) {
      super("doResetEmoji");
      this.suggest = suggest;
      this.context = context;
   }

   @Override
   public final void run() {
      Suggest suggest = this.suggest;
      if(suggest.emojiMapper != null) {
         suggest.emojiMapper.close();
         suggest.emojiMapper = null;
      }

      suggest.emojiMapper = new EmojiMapper(context);
   }
}
