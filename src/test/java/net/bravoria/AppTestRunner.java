package net.bravoria;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that loads org.apache.http.* from httpclient/httpcore 4.5 (the test
 * classpath) instead of the stale org.apache.http classes inside android-all, which the sandbox
 * class loader would otherwise prefer. Without this, https through DefaultHttpClient fails. The
 * stand-in backend (package backend) is loaded once, outside the sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {
  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    // Starts from the default configuration and only adds exclusions. The prefixes end in a dot so
    // they match those packages and their subpackages only.
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http.")
        .doNotAcquirePackage("backend.")
        .build();
  }
}
