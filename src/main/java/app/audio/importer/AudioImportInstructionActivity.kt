/*
 * Offers two import routes on one screen: third-party import, started at once, and local import,
 * which first needs storage permissions. onCreate inflates the binding, shows it, then wires both
 * buttons. The local button launches a permission request, and its result callback either opens
 * local import or shows a dialog that can lead to the app's settings.
 */
package app.audio.importer

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.doc.transfer.awaitMessageDialog
import com.evrovan.iot.voice.doc.BaseActivity
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.nav.Navigation
import databinding.AudioImportInstructionBinding
import kotlinx.coroutines.launch

class AudioImportInstructionActivity : BaseActivity() {
    private lateinit var binding: AudioImportInstructionBinding
    /**
     * Registered as a property initializer, so it exists before the activity is started, which
     * registerForActivityResult requires.
     */
    private val storagePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ::onStoragePermissionResult)

    fun requestStoragePermission(v: View?) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        storagePermissionLauncher.launch(permissions)
    }

    // Opens the local import once every storage permission is granted; otherwise offers the app's settings page.
    private fun onStoragePermissionResult(result: Map<String, Boolean>) {
        // Keeps the names of permissions that were refused. For example, READ true and WRITE false
        // gives [WRITE], which is enough to block the import.
        val denied = result.filter { !it.value }.keys.toList()
        if (denied.isNotEmpty()) {
            // The dialog suspends, so it runs in lifecycleScope and ends with the activity.
            lifecycleScope.launch {
                val toSetting = awaitMessageDialog(
                    getString(R.string.permission_dialog_title),
                    getString(R.string.permission_storage_hint),
                    getString(R.string.setting),
                    getString(R.string.cancel),
                    false
                )
                if (toSetting) {
                    toSelfSetting(this@AudioImportInstructionActivity)
                }
            }
        } else {
            Navigation.startLocalImport(this)
        }
    }

    fun onThirdImportClick(v: View?) {
        Navigation.startThirdImport(this)
    }

    fun initView() {
        binding.btnImportLocal.setOnClickListener(::requestStoragePermission)
        binding.btnImportThird.setOnClickListener(::onThirdImportClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, since reading the lateinit binding earlier throws.
        binding = AudioImportInstructionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }
}
