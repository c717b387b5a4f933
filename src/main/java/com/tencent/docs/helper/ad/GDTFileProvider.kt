/*
 * A FileProvider subclass declared under its own name, adding no behaviour.
 */
package com.tencent.docs.helper.ad

import androidx.core.content.FileProvider

class GDTFileProvider: FileProvider() {
}
