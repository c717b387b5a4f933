/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.tencent.docs.biz.ad

import androidx.core.content.FileProvider

class GDTFileProvider : FileProvider()
