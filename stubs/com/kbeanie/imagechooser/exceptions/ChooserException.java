/* Stand-in for image-chooser (com.kbeanie.imagechooser, not served): the picker could not be opened. */
package com.kbeanie.imagechooser.exceptions;

public class ChooserException extends Exception {
    public ChooserException(String message) {
        super(message);
    }

    public ChooserException(Exception cause) {
        super(cause);
    }
}
