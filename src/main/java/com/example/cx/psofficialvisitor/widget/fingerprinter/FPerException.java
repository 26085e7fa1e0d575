package com.example.cx.psofficialvisitor.widget.fingerprinter;

/**
 * Why a fingerprint check cannot go on (no sensor, nothing enrolled, locked out, …), in words
 * that can be shown to the user.
 */
public class FPerException extends Exception {

    /**
     * Same text as getMessage(); this is what the caller shows to the user.
     */
    private final String displayMessage;

    public FPerException(String displayMessage) {
        super(displayMessage);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
