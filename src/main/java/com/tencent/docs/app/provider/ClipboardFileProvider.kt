/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.tencent.docs.app.provider

import androidx.core.content.FileProvider

class ClipboardFileProvider : FileProvider()
