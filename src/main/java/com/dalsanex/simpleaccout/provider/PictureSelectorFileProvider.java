/*
 * Subclasses FileProvider unchanged, adding no members or behaviour of its own.
 */
package com.dalsanex.simpleaccout.provider;

import androidx.core.content.FileProvider;

public class PictureSelectorFileProvider extends FileProvider {

}
