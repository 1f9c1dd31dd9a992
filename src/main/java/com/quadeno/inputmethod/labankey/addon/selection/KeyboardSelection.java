/*
 * Builds the keyboard's text-selection panel and connects it to a KeyboardSelectionInvoker, which
 * does the actual selection work. createView inflates the panel and keeps its context and
 * selection view. attachListener must run after createView because it uses both: it builds the
 * invoker from them, passes on the enabled flag and computes the first mode. The header back
 * button reports through the attached listener.
 */
package com.quadeno.inputmethod.labankey.addon.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionView;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

public class KeyboardSelection extends KeyboardAddOn implements View.OnClickListener
{
    private KeyboardSelectionView selectionView;
    private KeyboardSelectionInvoker invoker;
    private Context context;
    /**
     * Set at construction and handed to each invoker that attachListener creates.
     */
    private boolean selectionEnabled;

    public KeyboardSelection(boolean selectionEnabled)
    {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container)
    {
        // Kept so that attachListener can build the invoker with this context.
        context = container.getContext();
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.keyboard_selection_holder, container, false);
        rootView.findViewById(R.id.header_back).setOnClickListener(this);
        // The true flag is passed to a shared add-on setup helper along with the inflated root.
        AddOnUtils.setupView(context, rootView, true);

        selectionView = (KeyboardSelectionView) rootView.findViewById(R.id.keyboard_selection_view);
        KeyboardTheme theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        if (theme instanceof ExternalKeyboardTheme)
        {
            // External themes need no extra styling of the selection view.
        }
        return rootView;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo editorInfo)
    {
        super.attachListener(listener, editorInfo);
        // A new invoker is made on every attach, so state from an earlier attach is discarded,
        // such as a pending select-all or the navigated flag.
        invoker = new KeyboardSelectionInvoker(context, listener);
        invoker.setAllowSelection(selectionEnabled);
        selectionView.setInvoker(invoker);
        // Runs last, once the view already holds the invoker, so the first mode is computed from
        // the editor's current text.
        invoker.refreshMode();
    }

    @Override
    public final void detachListener()
    {

    }

    public final KeyboardSelectionInvoker getInvoker()
    {
        return invoker;
    }

    @Override
    public final void onClick(View view)
    {
        // Copied into a local so the null check and the call use the same reference.
        AddOnActionListener actionListener = listener;
        if (actionListener != null)
        {
            actionListener.canHandle(31);
        }
    }
}
