/*
 * Inherits FileProvider's behaviour unchanged under its own class name.
 */
package com.talnelio.downtubeplus.Helpers;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
