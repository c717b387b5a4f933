// Stand-in for the object-storage SDK's Kotlin service builder (what cosService { configuration; credentialProvider } fills).
package com.tencent.cos.xml.ktx

import android.content.Context
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

class COSServiceBuilder(val context: Context) {
    var cosXmlConfig: CosXmlServiceConfig? = null
    var cp: (() -> SessionQCloudCredentials)? = null

    fun configuration(init: CosXmlServiceConfig.Builder.() -> Unit) {
        cosXmlConfig = CosXmlServiceConfig.Builder().apply(init).builder()
    }

    fun credentialProvider(init: () -> Any?) {
        init()
    }

    fun lifecycleCredentialProvider(provider: () -> SessionQCloudCredentials): () -> SessionQCloudCredentials {
        cp = provider
        return provider
    }
}
