/*
 * A scrolling grid of EmojiKeyView cells for one emoji category. The constructor reads the
 * keyboard background and key visual attributes from styles. showCategory loads the category's
 * keys and sizes the cells: width comes from resource fractions of the keyboard or screen width,
 * and height from the keyboard height. It then sets a column count, a grid layout and an adapter
 * that binds each key with the shared drawParams and one scale.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.EmojiCategory;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ResourceUtils;

import java.util.List;

public class EmojiKeyboardRecyclerView extends RecyclerView {
    private final KeyVisualAttributes keyAttributes;
    /**
     * Template for the cell backgrounds; the recycler itself draws none.
     */
    final Drawable background;
    @NonNull
    final KeyDrawParams drawParams = new KeyDrawParams();
    List<EmojiKeyView$EmojiKey> emojiKeys;

    public EmojiKeyboardRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public EmojiKeyboardRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A TypedArray must be recycled after use, so each one is released right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        background = a.getDrawable(19);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        keyAttributes = KeyVisualAttributes.newInstance(a);
        a.recycle();

        setBackgroundDrawable(null);

        // Placeholder layout until showCategory installs a grid.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public final void showCategory(@NonNull EmojiCategory category, int id, @NonNull EmojiKeyboardRecyclerView$OnKeyClickListener clickListener, boolean ignoreUserKeypressScale) {
        final List<EmojiKeyView$EmojiKey> keys = category.getKeys(getContext(), id);
        // Without keys, the previous category, adapter and layout stay as they were.
        if (keys == null) return;
        emojiKeys = keys;

        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(getResources());
        final int keyboardHeight = SettingsValues.getKeyboardHeight(getContext(), false, false);

        int width;
        int height;

        final int orientation = getResources().getConfiguration().orientation;
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Text and emoji categories use different width fractions; in landscape the fraction
        // applies to the screen width instead of the keyboard width.
        if (EmojiCategory.isTextCategory(id)) {
            width = (int) (orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? getResources().getFraction(2131296265, screenWidth, screenWidth)
                    : getResources().getFraction(2131296265, keyboardWidth, keyboardWidth));

            // For example, a 120 px cell becomes 240 px for this id.
            if (id == 21) width *= 2;
        } else {
            width = (int) (orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? getResources().getFraction(2131296266, screenWidth, screenWidth)
                    : getResources().getFraction(2131296266, keyboardWidth, keyboardWidth));
        }

        height = (int) (getResources().getFraction(SettingsValues.getInstance()
                .useTallEmojiKeys(getResources().getConfiguration().orientation)
                ? R.fraction.emoji_height_single_tab
                : R.fraction.emoji_height, keyboardHeight, keyboardHeight));

        // Text categories and callers that ask to ignore it get scale 1; other categories use the
        // user keypress scale for the orientation.
        final float scale = ignoreUserKeypressScale || EmojiCategory.isTextCategory(id)
                ? 1f
                : SettingsValues.getKeypressScale(orientation);

        // Updated once here, before any bind, so every cell reads the same params for the new
        // height.
        drawParams.updateParams(height, keyAttributes);

        // Columns always come from the keyboard width: 1080 / 120 gives 9, and 1080 / 240 gives 4.
        final int spanCount = keyboardWidth / width;

        setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        final int cellWidth = width;
        setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                EmojiKeyView view = new EmojiKeyView(getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, height));
                // Each cell gets its own drawable copy; a single shared Drawable would have its
                // bounds and state set by every cell.
                view.setBackgroundDrawable(background == null || background.getConstantState() == null
                        ? background
                        : background.getConstantState().newDrawable(getResources()).mutate());
                view.setClickListener(clickListener);
                return new EmojiViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((EmojiViewHolder) holder).keyView.bindKey(emojiKeys.get(position), drawParams, scale);
            }

            @Override
            public int getItemCount() {
                // Reads the field, which showCategory sets to the same list just before creating
                // the adapter.
                return emojiKeys.size();
            }

            class EmojiViewHolder extends RecyclerView.ViewHolder {
                final EmojiKeyView keyView;

                EmojiViewHolder(EmojiKeyView keyView) {
                    super(keyView);
                    this.keyView = keyView;
                }
            }
        });
    }

    @NonNull
    public final KeyDrawParams getDrawParams() {
        return drawParams;
    }
}
