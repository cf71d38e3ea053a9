package net.bravoria;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Work-arounds for framework paths that Robolectric 4.18.1 does not stub on SDK 35. */
public final class Sdk35Shadows {
  private Sdk35Shadows() {}

  /** ShareActionProvider -> PackageMonitor.register -> registerPackageMonitorCallback is unsupported. */
  @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
  public static class ShadowPackageMonitor {
    /**
     * With both calls empty, no package-change callbacks are registered or removed under test.
     */
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {}

    @Implementation
    protected void unregister() {}
  }

  /** LocalActivityManager.startActivity -> SdkSandboxActivityAuthority with a null system context. */
  @Implements(
      className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
      isInAndroidSdk = false)
  public static class ShadowSdkSandboxActivityAuthority {
    /**
     * Always false, so every intent is started as an ordinary activity and the system context is
     * never read.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
      return false;
    }
  }
}
