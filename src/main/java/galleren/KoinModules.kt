/*
 * Binds the detail-view and record-view interfaces to their implementations in a Koin module, with
 * a new instance made on each request.
 */
package galleren

import com.evrovan.iot.voice.doc.provider.DetailViewInterface
import com.evrovan.iot.voice.doc.provider.RecordViewInterface
import org.koin.dsl.module

private val MODULE = module {
    factory {
        DocDetailInterfaceImpl() as DetailViewInterface
    }

    factory {
        RecordViewImpl() as RecordViewInterface
    }
}

fun getModule() = MODULE
