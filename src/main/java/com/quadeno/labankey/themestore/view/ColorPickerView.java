/*
 * Draws a palette from a resource array as a 12-column grid of square cells and lets the user pick
 * one by touch. selectColor places the highlight from code through a color-to-index map, and
 * onTouch turns touch coordinates into a cell and reports its color to the listener. Both set
 * selectedRow and selectedColumn and call invalidate so that onDraw outlines the chosen cell.
 */
package com.quadeno.labankey.themestore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.R;

import java.util.HashMap;

public class ColorPickerView extends View implements View.OnTouchListener {

    private final int columnCount = 12;
    private final int rowCount;
    private final RectF selectionRect;
    private ColorPickerView$SelectedColorListener colorListener;
    /**
     * Maps each palette color to its array index; if a color appears twice, the later index wins
     * because put overwrites.
     */
    private final HashMap colorIndexMap = new HashMap();
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final int[] colors;
    private int selectedRow = -1;
    private int selectedColumn = -1;

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        colors = context.getResources().getIntArray(R.array.palette_colors);
        for (int i = 0; i < colors.length; i++) {
            colorIndexMap.put(colors[i], i);
        }
        // Integer division, so colors past the last full row are never drawn or selectable; for
        // example, 100 colors give 8 rows holding 96 cells.
        rowCount = colors.length / columnCount;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setShadowLayer(1, 1, 1, 0xFF5C5C5C);

        selectionRect = new RectF();
        setOnTouchListener(this);
    }

    public final void setColorListener(final ColorPickerView$SelectedColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Highlights the cell holding the given color, or clears the highlight (-1, -1) when the color
     * is not in the palette; the listener is not notified.
     */
    public final void selectColor(final int color) {
        if (colorIndexMap.containsKey(color)) {
            final int id = (int) colorIndexMap.get(color);
            selectedRow = id / columnCount;
            selectedColumn = id % columnCount;
        } else {
            selectedColumn = selectedRow = -1;
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int padding = 2;
        // The grid is inset by twice the padding on each side
        final float cellSide = (getWidth() - padding * 4) / (float) columnCount;

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                final int color = colors[row * columnCount + col];
                final float left = col * cellSide + padding * 2;
                final float top = row * cellSide + padding * 2;
                fillPaint.setColor(color);
                canvas.drawRect(left, top, left + cellSide, top + cellSide, fillPaint);
            }
        }
        // The outline starts 2 px left of the cell and ends at its right edge, while its top and
        // bottom match the cell.
        if (selectedColumn >= 0 && selectedRow >= 0) {
            selectionRect.top = selectedRow * cellSide + padding * 2;
            selectionRect.left = selectedColumn * cellSide + padding;
            selectionRect.bottom = selectionRect.top + cellSide;
            selectionRect.right = selectionRect.left + cellSide + padding;
            canvas.drawRoundRect(selectionRect, 2f, 2f, strokePaint);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width so the cells come out square; for example, width 360 with 8 rows
        // gives 360*8/12 = 240.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = (measuredWidth * rowCount) / columnCount;
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }


    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // onTouchDown is sent before any selection change and onTouchUp after it, so the color
        // callback for a down or up event falls between them.
        if (event.getAction() == MotionEvent.ACTION_DOWN && colorListener != null) {
            colorListener.onTouchDown();
        }
        final int padding = 2;
        final float cellSide = (getWidth() - padding * 4) / (float) columnCount;
        // Example: width 400 gives cellSide (400-8)/12 ≈ 32.67, and a touch at x=100 maps to
        // column (100-2)/32.67 = 3. Small negative offsets truncate to 0.
        final int col = (int) ((event.getX() - padding) / cellSide);
        final int row = (int) ((event.getY() - padding) / cellSide);
        if (col >= 0 && row >= 0 && row < rowCount) {
            // Touches past the right edge clamp to the last column; rows below the grid are
            // ignored.
            final int safeCol = col >= columnCount ? columnCount - 1 : col;
            final int index = row * columnCount + safeCol;

            if (index < colors.length) {
                selectedColumn = safeCol;
                selectedRow = row;
                final int selectedColor = colors[index];
                invalidate();
                if (colorListener != null) {
                    // Fires for every event inside the grid, moves included, so dragging gives
                    // repeated calls.
                    colorListener.onColorSelected(selectedColor);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && colorListener != null) {
            colorListener.onTouchUp();
        }
        // Returning true claims the gesture so move and up events keep arriving.
        return true;
    }
}
