package com.blogspot.calrefen.swrvigilance;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the app's HttpClient 4.5 classes taken from the test classpath rather than
 * the few old org.apache.http classes inside android-all.
 */
public class SwrTestRunner extends RobolectricTestRunner {
    public SwrTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Robolectric's instrumenting class loader leaves org.apache.http. classes to the normal
        // test class loader, so the app and tests load the 4.5 versions instead of the android-all
        // copies.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
