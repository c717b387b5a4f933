package app.container

import androidx.annotation.UiThread

interface ContainerHost {
    /**
     * The container host could notify all its page when being detached.
     */
    interface ContainerHostListener {
        fun onAttached(containerHost: ContainerHost)

        fun onDetached()
    }

    /**
     * Must be called on the UI thread.
     */
    @UiThread
    fun refresh()
}
