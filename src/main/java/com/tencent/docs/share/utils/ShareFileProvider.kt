/*
 * Subclasses AndroidX FileProvider unchanged, so the app has its own provider class.
 */
package com.tencent.docs.share.utils

import androidx.core.content.FileProvider

class ShareFileProvider : FileProvider() {
}
