/*
 * Declares the callbacks an observer receives as the input method starts and finishes input, shows
 * and hides its window, learns the target application, and attaches or detaches add-ons. It also
 * supplies two ready-made implementations. KeyboardLifeCycleObserverImpl ignores every event, and
 * KeyboardLifeCycleLogger writes each event to the error log. Both mark every callback final, so a
 * subclass can add members but cannot change how any event is handled.
 */
package com.quadeno.inputmethod.labankey;

import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import android.view.inputmethod.ExtractedText;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;

/**
 * Observes life cycle events of the input method service and its add-ons.
 */
public interface KeyboardLifeCycleObserver {

    public void onStartInput(final EditorInfo editorInfo, final boolean restarting);
    public void onFinishInput();
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting);
    public void onFinishInputView();
    public void onTargetApplicationKnown(final ApplicationInfo appInfo);
    public void onSetInputView();
    public void onWindowShown();
    public void onWindowHidden();
    /**
     * The add-on object itself is passed, so an observer can tell which one changed; the logger
     * reports only the simple name of its runtime class.
     */
    public void onAddOnAttached(final KeyboardAddOn keyboardAddOn);
    public void onAddOnDetached(final KeyboardAddOn keyboardAddOn);

    /** The configuration changed (orientation, night mode); nothing to do by default. */
    default void onConfigChanged() {
    }

    /** The editor's extracted text changed; nothing to do by default. */
    default void onUpdateExtractedText(final ExtractedText text) {
    }

    /* -----------------------------------------------------------------------------
     * A no-op implementation of every callback.
     * ---------------------------------------------------------------------------*/

    class KeyboardLifeCycleObserverImpl implements KeyboardLifeCycleObserver {

        /**
         * Every body is empty, so a subclass overrides only the callbacks it needs.
         */
        @Override public void onStartInput(EditorInfo editorInfo, boolean restarting){}
        @Override public void onFinishInput(){}
        @Override public void onStartInputView(EditorInfo editorInfo, boolean restarting){}
        @Override public void onFinishInputView(){}
        @Override public void onTargetApplicationKnown(ApplicationInfo appInfo){}

        @Override public void onSetInputView(){}
        @Override public void onWindowShown(){}
        @Override public void onWindowHidden(){}

        @Override public void onAddOnAttached(KeyboardAddOn keyboardAddOn){}
        @Override public void onAddOnDetached(KeyboardAddOn keyboardAddOn){}
    }

    /* -----------------------------------------------------------------------------
     * A default class for debug purpose only.
     * ---------------------------------------------------------------------------*/

    class KeyboardLifeCycleLogger implements KeyboardLifeCycleObserver {
        /**
         * Appears in brackets inside each message, while every entry is written at error level
         * under the separate tag "DEVUSER".
         */
        private static final String TAG = "LatinIME obs";
        /**
         * Calls toString on editorInfo, so a null editor info throws NullPointerException here
         * instead of being logged.
         */
        @Override public final void onStartInput(EditorInfo editorInfo, boolean restarting){Log.e("DEVUSER", "["+TAG+"] onStartInput "+restarting+"/"+editorInfo.toString());}
        @Override public final void onFinishInput(){Log.e("DEVUSER", "["+TAG+"] onFinishInput");}
        @Override public final void onStartInputView(EditorInfo editorInfo, boolean restarting){Log.e("DEVUSER", "["+TAG+"] onStartInputView "+restarting+"/"+editorInfo.toString());}
        @Override public final void onFinishInputView(){Log.e("DEVUSER", "["+TAG+"] onFinishInputView");}
        /**
         * Reads appInfo.packageName directly, so a null appInfo throws rather than logging.
         */
        @Override public final void onTargetApplicationKnown(ApplicationInfo appInfo){Log.e("DEVUSER", "["+TAG+"] onTargetApplicationKnown: "+appInfo.packageName);}

        @Override public final void onSetInputView(){Log.e("DEVUSER", "["+TAG+"] onSetInputView");}
        @Override public final void onWindowShown(){Log.e("DEVUSER", "["+TAG+"] onWindowShown");}
        @Override public final void onWindowHidden(){Log.e("DEVUSER", "["+TAG+"] onWindowHidden");}

        /**
         * Calls getClass on the add-on, so a null add-on throws; onAddOnDetached behaves the same
         * way.
         */
        @Override public final void onAddOnAttached(KeyboardAddOn keyboardAddOn){Log.e("DEVUSER", "["+TAG+"] onAddOnAttached: "+keyboardAddOn.getClass().getSimpleName());}
        @Override public final void onAddOnDetached(KeyboardAddOn keyboardAddOn){Log.e("DEVUSER", "["+TAG+"] onAddOnDetached: "+keyboardAddOn.getClass().getSimpleName());}
    }
}
