/*
 * Runs two overridable hooks, init and then initDefaultConfigration, from the constructor; because
 * they run during construction, a subclass override runs before that subclass's own field
 * initializers.
 */
package com.evrovan.speech.android.core.components.base;

public abstract class BaseConvector {
    public BaseConvector() {
        init();
        initDefaultConfigration();
    }

    public void initDefaultConfigration() {

    }

    public void init() {

    }
}
