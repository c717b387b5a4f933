/*
 * Subclass of AndroidX FileProvider that adds nothing to its behavior.
 */
package com.tencent.docs.app.provider;

import androidx.core.content.FileProvider;

public class CameraFileProvider extends FileProvider {
}
