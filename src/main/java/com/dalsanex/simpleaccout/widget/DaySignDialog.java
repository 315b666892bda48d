/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.dalsanex.simpleaccout.widget;

public class DaySignDialog {
}
