/*
 * Declares an empty class with no fields or methods.
 */
package com.norteren.dadedynasty.utils;

public class CameraPermission {
}
