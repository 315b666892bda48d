/*
 * Declares an empty class with no fields or methods.
 */
package com.dalsanex.simpleaccout.manager;

public class PropertyManager {
}
