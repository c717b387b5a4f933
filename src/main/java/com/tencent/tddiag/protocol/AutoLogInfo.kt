package com.tencent.tddiag.protocol

import kotlin.jvm.JvmField

/**
 * @param label 上报日志的标题
 * @param summary 上报日志的概述
 */
class AutoLogInfo(@JvmField var label: String,
                  @JvmField var summary: String?)
