/*
 * Stand-in for MPAndroidChart's components.Description: only switched off by the app; the stand-in
 * charts draw no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
