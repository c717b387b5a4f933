/*
 * Empty type that ServiceTransfer.supportLang accepts but never reads.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

@Keep
class SupportLangRequest
