/* Stand-in for image-chooser (com.kbeanie.imagechooser, not served): what the chooser reports, from its worker thread. */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
