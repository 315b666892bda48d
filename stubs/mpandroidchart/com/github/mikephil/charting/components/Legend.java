/*
 * Stand-in for MPAndroidChart's components.Legend: only switched on or off by the app; the stand-in
 * charts draw no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
