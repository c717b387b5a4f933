/*
 * Supplies the given activity as the Koin ViewModelOwner, so view models resolved with it live in
 * that activity's store.
 */
package com.evrovan.iot.voice.doc.business.detail

import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * 以当前 Activity 作为 ViewModel 的持有者。
 */
class RecordDetailOwnerA(
    private val activity: AppCompatActivity
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(activity)
}
