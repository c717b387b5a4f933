/*
 * Service-provider interface for building the built-ins package fragment provider. The
 * implementation is found through ServiceLoader using this interface's own class loader, and the
 * first provider listed wins.
 */
package builtins

import java.util.ServiceLoader
import lock.StorageManager
import descriptors.ModuleDescriptor
import descriptors.PackageFragmentProvider
import deserialization.AdditionalClassPartsProvider
import deserialization.ClassDescriptorFactory
import deserialization.PlatformDependentDeclarationFilter

interface BuiltInsLoader {

    companion object {
        /**
         * With PUBLICATION mode, concurrent first accesses may each run the lookup, but only one
         * result is kept. If no provider is found, the lookup throws, nothing is stored, and the
         * next access tries again.
         */
        val instance: BuiltInsLoader by lazy(LazyThreadSafetyMode.PUBLICATION) {
            ServiceLoader
                .load(BuiltInsLoader::class.java, BuiltInsLoader::class.java.classLoader)
                .firstOrNull()
                ?: throw IllegalStateException(
                    "No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager"
                )
        }
    }

    /**
     * All arguments are passed through to the implementation; isFallback is not interpreted here.
     */
    fun createPackageFragmentProvider(
        storageManager: StorageManager,
        builtInsModule: ModuleDescriptor,
        classDescriptorFactories: Iterable<ClassDescriptorFactory>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        isFallback: Boolean
    ): PackageFragmentProvider
}
