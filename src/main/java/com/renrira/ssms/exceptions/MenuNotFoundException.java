package com.renrira.ssms.exceptions;

/**
 * Thrown when the user's application data has no menu of the asked name.
 */
public class MenuNotFoundException extends RuntimeException {

    public MenuNotFoundException() {
        super("Menu not found");
    }
}
