/*
 * Returns the held activity as Koin's ViewModelOwner whenever invoked, tying view model lifetimes
 * to that activity.
 */
package com.evrovan.iot.voice.doc.business.detail

import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.viewmodel.ViewModelOwner

class RecordDetailOwnerC(
    private val activity: AppCompatActivity
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(activity)
}
