package com.quadeno.inputmethod.labankey.inputlogics;

// Base for the work run on the RIC, carrying the gesture text and its flags.
abstract class GestureLogic$WorkWithInputOnRIC implements GestureLogic$WorkOnRIC {
    protected boolean addSpaceAfter;
    protected boolean deletePrevious;
    /**
     * Empty until a gesture word is set; both flags start false.
     */
    protected String text = "";
}
