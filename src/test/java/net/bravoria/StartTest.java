/*
 * Walks a first launch from the launcher intent through the intro pager and the language chooser
 * MuYu into MainActivity, and checks what MuYu stores in the myType preferences. choose is the
 * shared step: it ticks checkboxes in the study and explanation rows by child index, checks an
 * interface radio button when ui is not negative, then presses bnttxt1. Screens.next pops each
 * intent a screen started, and the next screen is built from it with Robolectric.
 */
package net.bravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.io.File;
import net.bravoria.UI.FirstActivity;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.MuYu;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
  /** Picks study 英语+日语, explanation 简体中文+繁體中文, interface 简体中文 (indexes in R.array.yytype). */
  static void choose(MuYu muYu, int[] study, int[] expl, int ui) {
    // Indexes count children of the LinearLayout, so they follow the layout's order of checkboxes;
    // setChecked(true) only adds ticks and never clears one left by an earlier call.
    for (int i : study) ((CheckBox) ((LinearLayout) muYu.findViewById(R.id.xxyyll)).getChildAt(i)).setChecked(true);
    for (int i : expl) ((CheckBox) ((LinearLayout) muYu.findViewById(R.id.sxyyll)).getChildAt(i)).setChecked(true);
    // A ui of -1 leaves the radio group untouched, which the refusal test uses to keep the
    // interface language unchosen.
    if (ui >= 0) ((RadioButton) ((RadioGroup) muYu.findViewById(R.id.rg1)).getChildAt(ui)).setChecked(true);
    muYu.findViewById(R.id.bnttxt1).performClick();
  }

  @Test
  public void launcherWalksIntroToMuYuAndMainActivity() {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage("net.bravoria");
    assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
    FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
    ViewPager pager = (ViewPager) first.findViewById(R.id.contentPager);
    // Three intro pages; the open button stays GONE until the last one is reached.
    assertEquals(3, pager.getAdapter().getCount());
    System.out.println("[FirstActivity] intro pages: " + pager.getAdapter().getCount());
    View open = first.findViewById(R.id.open);
    assertEquals(View.GONE, open.getVisibility());
    pager.setCurrentItem(2);
    // Runs 600 ms of the main looper's clock, so the page change and whatever the pager posts
    // finish before visibility is read.
    Screens.idle(600);
    assertEquals(View.VISIBLE, open.getVisibility());
    System.out.println("[FirstActivity] last page, open button shown");
    // Pressing open ends in System.exit; trapExit turns that into a return of true, and the MuYu
    // start is already recorded by then.
    assertTrue(Screens.trapExit(open::performClick));
    Intent toMuYu = Screens.next(first);
    assertEquals(MuYu.class.getName(), toMuYu.getComponent().getClassName());

    MuYu muYu = Robolectric.buildActivity(MuYu.class, toMuYu).setup().get();
    Screens.show(muYu);
    // Study children 2 and 3 and explanation children 0 and 1 give the values asserted below; each
    // choice is stored twice, as comma-joined labels and as comma-joined codes.
    choose(muYu, new int[] {2, 3}, new int[] {0, 1}, 0);
    SharedPreferences sp = app.getSharedPreferences("myType", Context.MODE_PRIVATE);
    assertEquals("英语,日语", sp.getString("xxtype", null));
    assertEquals("en,jp", sp.getString("zmsxtype", null));
    assertEquals("简体中文,繁體中文", sp.getString("types", null));
    assertEquals("zhs,zht", sp.getString("sxzmtype", null));
    assertEquals("zhs", sp.getString("jmyy", null));
    assertTrue(muYu.isFinishing());
    Intent toMain = Screens.next(muYu);
    assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    assertNotNull(main.getActionBar());
    assertNotNull(main.findViewById(R.id.content_frame));
    Screens.show(main);
  }

  @Test
  public void withNoChoiceSavedTheDictionaryAndTheWordBooksOpenMuYu() {
    // Built with no intent and no choice saved, MainActivity starts MuYu once its looper idles,
    // and the word-books entry starts it again.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Screens.idle(0);
    assertEquals(MuYu.class.getName(), Screens.next(main).getComponent().getClassName());
    Screens.entry(main, R.string.mywords);
    assertEquals(MuYu.class.getName(), Screens.next(main).getComponent().getClassName());
  }

  @Test
  public void muYuRefusesAnEmptyChoiceAndShowsTheSavedOne() throws Exception {
    MuYu muYu = Robolectric.buildActivity(MuYu.class).setup().get();
    // Each refusal names the first missing choice in turn (study, then explanation, then
    // interface), and MuYu stays open through all three.
    choose(muYu, new int[] {}, new int[] {}, -1);
    assertEquals(muYu.getString(R.string.qxzyxxdyy), ShadowToast.getTextOfLatestToast());
    choose(muYu, new int[] {2}, new int[] {}, -1);
    assertEquals(muYu.getString(R.string.qxzysxyy), ShadowToast.getTextOfLatestToast());
    choose(muYu, new int[] {}, new int[] {0}, -1);
    assertEquals(muYu.getString(R.string.qxzjmyy), ShadowToast.getTextOfLatestToast());
    assertFalse(muYu.isFinishing());

    // A saved choice shows again; changing the languages drops the cached language pairs.
    File pairs = new File(Environment.getExternalStorageDirectory(), "LeNeng/hyyylx.txt");
    // The pairs file is created beforehand, so its removal by the save can be seen.
    pairs.getParentFile().mkdirs();
    pairs.createNewFile();
    // Boxes ticked by the earlier calls stay ticked, so this call adds only the interface choice
    // and the save holds study index 2 and explanation index 0.
    choose(muYu, new int[] {}, new int[] {}, 0);
    assertTrue(muYu.isFinishing());
    assertFalse(pairs.exists());
    // A new MuYu reads the saved choice back into its boxes: index 2 ticked, index 3 not.
    MuYu again = Robolectric.buildActivity(MuYu.class).setup().get();
    assertTrue(((CheckBox) ((LinearLayout) again.findViewById(R.id.xxyyll)).getChildAt(2)).isChecked());
    assertFalse(((CheckBox) ((LinearLayout) again.findViewById(R.id.xxyyll)).getChildAt(3)).isChecked());
  }
}
