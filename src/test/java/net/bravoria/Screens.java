package net.bravoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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

  /**
   * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped with its
   * whole subtree, so texts inside a gone group never appear. Each non-empty TextView adds its
   * text and " | ".
   */
  private static void texts(View v, StringBuilder sb) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      sb.append(((TextView) v).getText()).append(" | ");
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
  }

  /**
   * Advances the paused main looper's clock by millis and runs every task due in that span.
   * idle(0) runs only the tasks already due.
   */
  public static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Runs the action; a call to System.exit inside it ends the action instead of the JVM. */
  public static boolean trapExit(Runnable action) {
    // The previous manager is restored in finally, so later tests get it back even when the action
    // throws something other than a SecurityException.
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      // Every other permission check passes, so only an exit call throws.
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

  /** Lets the main looper and background work run until the condition holds (10 s at most). */
  public static void until(BooleanSupplier condition) {
    // The deadline is wall-clock, 10 000 ms from now. A condition that already holds returns at
    // once without idling the looper.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try {
        // The 20 ms sleep gives background threads time to progress. The idle after it runs what
        // they posted to the main thread.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The text of the latest toast, plain or with a view of its own. */
  public static String toast() {
    Toast t = ShadowToast.getLatestToast();
    if (t == null) return null;
    // A toast built from text reports it directly. A toast with its own view reports null, so the
    // texts on that view are collected instead. With the separators dropped, "A | B | " becomes
    // "AB".
    if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
    StringBuilder sb = new StringBuilder();
    texts(t.getView(), sb);
    return sb.toString().replace(" | ", "");
  }

  /** Waits for a toast with this text. */
  public static void toast(String text) {
    // text must not be null. This fails after 10 s if the latest toast never shows it.
    until(() -> text.equals(toast()));
  }

  /** Types into a field, which takes the focus as a user's tap gives it. */
  public static void type(Activity activity, int id, String text) {
    // requestFocus moves the view's focus. The shadow's current focus is what getCurrentFocus
    // returns under Robolectric, so both calls are needed.
    activity.findViewById(id).requestFocus();
    shadowOf(activity).setCurrentFocus(activity.findViewById(id));
    ((TextView) activity.findViewById(id)).setText(text);
  }

  public static String text(Activity activity, int id) {
    return text(activity.findViewById(id));
  }

  public static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  /** Texts of a view group's children (label chips, radio buttons). */
  public static java.util.List<String> texts(ViewGroup group) {
    java.util.List<String> out = new java.util.ArrayList<>();
    // Every child must be a TextView, or the cast throws.
    for (int i = 0; i < group.getChildCount(); i++) out.add(((TextView) group.getChildAt(i)).getText().toString());
    return out;
  }

  public static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
  }

  /** Opens the entry with this label in MainActivity's list, as a user taps it. */
  public static void entry(Activity main, int title) {
    ListView list = (ListView) main.findViewById(R.id.left_drawer);
    for (int i = 0; i < list.getCount(); i++) {
      // The drawer's items are Maps with a "title" key. They are compared with the resolved
      // string, not the resource id.
      if (((Map<?, ?>) list.getItemAtPosition(i)).get("title").equals(main.getString(title))) {
        // The click passes no view and uses the position as the id. The idle then runs the work
        // the click posted before the method returns.
        list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no entry " + main.getString(title));
  }

  /** The activity embedded (LocalActivityManager) as page i of a ViewPager: the owner of a view with this id. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T page(Activity host, int pager, int i, int viewInPage) {
    // The view with id viewInPage must lie in the embedded activity's window, so its context is
    // that activity. The unchecked cast to T fails only where the caller uses the result.
    View decor = ((ViewGroup) host.findViewById(pager)).getChildAt(i);
    return (T) decor.findViewById(viewInPage).getContext();
  }

  /** Drags down from the top of a view by the distance, in two moves, as a finger does. */
  public static void pull(View v, float distance) {
    // All four events share down time t and come 30 ms apart. x stays at 10 and y moves 10,
    // 10+d/2, 10+d. With d = 300, y is 10, 160 and 310, relative to the view.
    long t = android.os.SystemClock.uptimeMillis();
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, 10, 10 + distance, 0));
  }

  /** The embedded page, once its list shows a row. */
  public static <T extends Activity> T loadedPage(Activity host, int pager, int i, int listId) {
    T page = page(host, pager, i, listId);
    ListView list = (ListView) page.findViewById(listId);
    // An adapter alone is not enough; at least one row that is not a header or footer must show.
    until(() -> list.getAdapter() != null && rows(list) > 0);
    return page;
  }

  /** A list's rows, headers and footers left out. */
  public static int rows(ListView list) {
    // Example: a count of 7 with 1 header and 1 footer gives 5 rows.
    return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
  }

  /** The texts of one view of each row, in order. */
  public static java.util.List<String> column(ListView list, int textId) {
    java.util.List<String> out = new java.util.ArrayList<>();
    for (int i = 0; i < rows(list); i++) {
      // Positions are offset past the headers. Each row is built afresh with a null convertView. A
      // row without textId gives null here, and text(null) throws.
      out.add(text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(textId)));
    }
    return out;
  }

  /** The row whose view shows this text. */
  public static View row(ListView list, int textId, String value) {
    int i = column(list, textId).indexOf(value);
    if (i < 0) throw new AssertionError("no row " + value);
    // Only the first matching row is used. It is rebuilt from the adapter, not taken from the
    // screen.
    return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
  }

  /** True when a row shows the text; false too while the list still shows rows without that view. */
  public static boolean hasRow(ListView list, int textId, String value) {
    try {
      return list.getAdapter() != null && column(list, textId).contains(value);
    } catch (RuntimeException e) {
      return false;
    }
  }

  /** The alert dialog shown last, once the looper has run. */
  public static android.app.AlertDialog alertDialog() {
    // Running due looper work first lets a dialog posted by the last click be shown. The result is
    // null when no dialog exists.
    idle(0);
    return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
  }

  /** Presses a list row long, as a user does. */
  public static void longPress(ListView list, int position) {
    // Calls the listener directly with no view and the position as the id. It throws when the list
    // has no long-click listener.
    list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    idle(0);
  }

  /** Waits until the screen has started another activity. */
  public static void waitStart(Activity from) {
    // Peeking leaves the intent queued, so a later next or open still gets it.
    until(() -> shadowOf(from).peekNextStartedActivity() != null);
  }

  /** Builds the activity that the screen started last, checking its class. */
  public static <T extends Activity> T open(Activity from, Class<T> screen) {
    // next removes the intent from the queue, so each started activity can be opened once. The
    // intent must name a component.
    Intent intent = next(from);
    if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
      throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
    }
    // setup drives the new activity through create, start, resume and visible.
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  public static Intent next(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }
}
