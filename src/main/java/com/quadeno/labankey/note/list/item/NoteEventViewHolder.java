/*
 * Shows an event message in one TextView and shrinks its font so that the widest line fits the
 * width given to setAvailableWidth. textWidth starts at 0, so setAvailableWidth has to be called
 * before setText. setText measures the text at the base size from the dimension resource, then
 * scales the size and sets padding from that measurement.
 */
package com.quadeno.labankey.note.list.item;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class NoteEventViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;
    private final static float[] fontScaleFactors = new float[]{0.25f, 0.3f, 0.4f, 0.45f};
    private int textWidth;
    private float textSize;


    public NoteEventViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.event_icon);
        textView = (TextView) itemView.findViewById(R.id.event_text);
        textView.setIncludeFontPadding(false);
        textSize = itemView.getContext().getResources().getDimension(R.dimen.event_message_text_size);
        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.event_message_padding);
    }

    public final void setText(String text ) {
        if (!TextUtils.isEmpty(text)) {
            // Reset the scale and the size to the base first, so a recycled holder that was shrunk
            // for earlier text is measured from the same starting point.
            textView.setTextScaleX(1.0f);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            String[] lines = text.split("\n");
            String lineHasMaxLength = "";
            float maxLineWidth = 0;
            TextPaint textPaint = textView.getPaint();
            // The widest line is chosen by its width in pixels, not by its number of characters.
            for (String line : lines) {
                if (measureTextWidth(line, textPaint) > maxLineWidth) {
                    maxLineWidth = measureTextWidth(line, textPaint);
                    lineHasMaxLength = line;
                }
            }

            // shrink the text so that the widest line fits the available width
            float f = measureTextWidth(lineHasMaxLength, textView.getPaint());
            float widthScaleFactor = textWidth / f;
            // Example: textWidth 300 and f 400 give a rate of 0.75 - 0.065 = 0.685, so the font
            // becomes 0.685 of the base size. With f 200 the rate is 1.5 - 0.065, which is capped
            // at 1.0. If every line is empty, f is 0, the float division gives Infinity, and the
            // rate caps at 1.0.
            float textSizeScaleRate = Math.min(widthScaleFactor - 0.065f, 1.0f);
            int padding = textView.getResources().getDimensionPixelSize(R.dimen.event_message_padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeScaleRate * textSize);
            // For a line narrower than the space, half of the unused width becomes left padding,
            // based on the width at the unscaled size. Example: textWidth 300 and f 200 give a
            // left padding of 50.
            if (textWidth > f ) {
                textView.setPadding((int) ((textWidth - f ) / 2.0f), padding, 0, padding);
            } else {
                textView.setPadding(padding, padding, padding, padding);
            }
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Returns 0 for empty or null text and for a null paint.
     */
    private static float measureTextWidth(String text, TextPaint textPaint) {
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            return textPaint.measureText(text);
        }
        return 0;
    }

    /**
     * Both padding dimensions are subtracted from the row width, which leaves the room that
     * setText fits the text into.
     */
    public final void setAvailableWidth(int maxWidth) {
        textWidth = maxWidth - textView.getResources().getDimensionPixelSize(R.dimen.event_message_padding)
                - textView.getResources().getDimensionPixelSize(R.dimen.event_message_default_padding);
    }
}
