/*
 * Subclasses FileProvider without adding any behaviour, so it is registered under its own class
 * name.
 */
package com.tencent.docs.provider;

import androidx.core.content.FileProvider;

public class CameraFileProvider extends FileProvider {
}
