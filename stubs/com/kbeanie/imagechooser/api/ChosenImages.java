/* Stand-in for image-chooser (com.kbeanie.imagechooser, not served): the pictures of a multiple choice (the app only
 * chooses one picture at a time, so this chooser never hands one over). */
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
