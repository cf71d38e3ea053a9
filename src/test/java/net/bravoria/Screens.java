package net.bravoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.security.Permission;
import java.time.Duration;

/** Test helpers: what a screen shows, the main looper, and a trap for System.exit. */
public final class Screens {
  private Screens() {}

  /** Prints the screen's name and every text shown on it. */
  public static String show(Activity activity) {
    StringBuilder sb = new StringBuilder();
    texts(activity.getWindow().getDecorView(), sb);
    System.out.println("[" + activity.getClass().getSimpleName() + "] " + sb);
    return sb.toString();
  }

  private static void texts(View v, StringBuilder sb) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      sb.append(((TextView) v).getText()).append(" | ");
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
  }

  public static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Runs the action; a call to System.exit inside it ends the action instead of the JVM. */
  public static boolean trapExit(Runnable action) {
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) {}
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      action.run();
      return false;
    } catch (SecurityException e) {
      return true;
    } finally {
      System.setSecurityManager(old);
    }
  }

  public static Intent next(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }
}
