/*
 * Robolectric tests of the volunteer pages reached from MainActivity's R.string.volunteers entry:
 * the word list with its search, sentences, corrections and the user's own edits, and the sentence
 * translation list with the user's translations. Each test logs in a new user whose name carries
 * System.nanoTime(). This lets records in Dictionary.EDITS and Dictionary.USER_SENTENCES be picked
 * out by that user's id even when other tests left records behind. firstTab clicks a row on the
 * volunteers screen and returns the loaded first page of Vol_MainRecord's pager.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static net.bravoria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import backend.Dictionary;
import java.util.Map;
import java.util.Set;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.VolFanYiActivity;
import net.bravoria.UI.fragment.VolJieShi;
import net.bravoria.UI.fragment.VolXinCiXiu;
import net.bravoria.UI.fragment.VolXinLiJu;
import net.bravoria.UI.fragment.VolXiuWord;
import net.bravoria.UI.fragment.Vol_MainRecord;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ImproveTest extends AppTest {
  private String id;
  private MainActivity main;

  @Before
  public void openVolunteers() throws Exception {
    // A name made unique by nanoTime keeps this test's contributions apart from those of every
    // other test.
    id = logIn("ray_" + System.nanoTime(), "Pass18");
    main = openMain();
    Screens.entry(main, R.string.volunteers);
  }

  /**
   * Clicks the volunteers row, then returns page 0 of the pager in the Vol_MainRecord it opened,
   * once listId is loaded. T is whatever type the caller assigns to.
   */
  private <T extends Activity> T firstTab(int row, int listId) {
    click(main, row);
    return Screens.loadedPage(Screens.open(main, Vol_MainRecord.class), R.id.pager, 0, listId);
  }

  @Test
  public void improveWordsSearchSentencesCorrectAndMyEdits() throws Exception {
    VolXiuWord en = firstTab(R.id.volll2, R.id.xiulv);
    ListView list = (ListView) en.findViewById(R.id.xiulv);
    // Set.copyOf ignores row order and repeats, so only which words are listed is checked.
    assertEquals(Set.of("bank", "book", "hello", "water"), Set.copyOf(Screens.column(list, R.id.xiutxt1)));

    type(en, R.id.word, "book");
    click(en, R.id.volxcquery);
    // A search result appears in the volxcwll layout, with the meaning in voltxt3.
    Screens.until(() -> en.findViewById(R.id.volxcwll).getVisibility() == View.VISIBLE);
    assertEquals("书", text(en, R.id.voltxt3));
    click(en, R.id.volxcbnt1);
    VolXinLiJu sentences = Screens.open(main, VolXinLiJu.class);
    ListView lines = (ListView) sentences.findViewById(R.id.yllv);
    // The search result "book" must have exactly one sentence in VolXinLiJu.
    Screens.until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);

    Screens.row(list, R.id.xiutxt1, "water").findViewById(R.id.xiubnt1).performClick();
    // "water" is clicked from the list, not from the search box, and it has no sentence yet.
    VolXinLiJu none = Screens.open(main, VolXinLiJu.class); // no sentence yet: it offers to add one
    Screens.until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
    // sbnt2 in that dialog opens VolJieShi from the sentence page, where the new sentence is
    // typed.
    ShadowAlertDialog.getLatestDialog().findViewById(R.id.sbnt2).performClick();
    VolJieShi add = Screens.open(none, VolJieShi.class);
    type(add, R.id.jieshite1, "Water is life.");
    type(add, R.id.jieshite2, "水是生命。");
    click(add, R.id.jieshibnt1);
    Screens.until(() -> Dictionary.USER_SENTENCES.stream().anyMatch(s -> s.get("user_id").equals(id) && s.get("sentence").equals("Water is life.")));

    click(en, R.id.volxcbnt2); // correct the word found through the search box
    VolXinCiXiu correct = Screens.open(main, VolXinCiXiu.class);
    type(correct, R.id.xctxt2, "n.");
    type(correct, R.id.xctxt3, "书；书籍");
    click(correct, R.id.dilxiubnt1);
    // The correction's effect is polled for because it is sent in the background.
    Screens.until(() -> Dictionary.EDITS.stream().anyMatch(e -> e.get("user_id").equals(id) && e.get("word").equals("book")));
    Map<String, String> sent = null;
    // The last edit from this user is taken. At this point the only one is the "book" correction
    // sent just above.
    for (Map<String, String> e : Dictionary.EDITS) if (e.get("user_id").equals(id)) sent = e;
    assertEquals("en", sent.get("lan"));
    assertEquals("书；书籍", sent.get("zhs"));
    // The part of speech typed into xctxt2 is sent as "label" and the meaning under "zhs".
    assertEquals("n.", sent.get("label"));

    click(en, R.id.volxcxgtxt1);
    // volxcxgtxt1 switches the list to this user's own edits: exactly one row, shown in the
    // volxcll layout.
    Screens.until(() -> list.getAdapter().getCount() == 1 && en.findViewById(R.id.volxcll).getVisibility() == View.VISIBLE);
    View mine = list.getAdapter().getView(0, null, list);
    assertEquals("book", text(mine.findViewById(R.id.yltxt1)));
    assertEquals(en.getString(R.string.wsh), text(mine.findViewById(R.id.yldc1)));
    // A fresh edit shows the R.string.wsh status and "0.00RMB".
    assertEquals("0.00RMB", text(mine.findViewById(R.id.yldc2)));

    // a French meaning goes under its own language's name
    VolXinCiXiu french = Robolectric.buildActivity(VolXinCiXiu.class,
        new Intent(correct.getIntent()).putExtra("syyy", "fr").putExtra("str", "water")).setup().get();
    type(french, R.id.xctxt3, "eau");
    click(french, R.id.dilxiubnt1);
    // With syyy "fr", the meaning must arrive under the "fr" key and not under "zhs".
    Screens.until(() -> Dictionary.EDITS.stream().anyMatch(e -> e.get("user_id").equals(id) && "eau".equals(e.get("fr"))));

    whileDown("/api/select_word2.php", () -> { // a search the server fails closes its progress dialog
      type(en, R.id.word, "hello");
      click(en, R.id.volxcquery);
      // The test passes once the latest dialog is no longer showing.
      Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    });
  }

  @Test
  public void translateSentencesAndMyTranslations() throws Exception {
    VolFanYiActivity en = firstTab(R.id.volll3, R.id.xiulv);
    ListView list = (ListView) en.findViewById(R.id.xiulv);
    assertTrue(Screens.column(list, R.id.jietxt1).contains("I read a book every week."));
    // jiebnt2 on that sentence's row opens VolJieShi for a translation.
    Screens.row(list, R.id.jietxt1, "I read a book every week.").findViewById(R.id.jiebnt2).performClick();
    VolJieShi translate = Screens.open(main, VolJieShi.class);
    type(translate, R.id.jieshite2, "我每个星期读一本书。");
    click(translate, R.id.jieshibnt1);
    Screens.until(() -> Dictionary.USER_SENTENCES.stream().anyMatch(s -> s.get("user_id").equals(id)));
    Map<String, String> sent = null;
    for (Map<String, String> s : Dictionary.USER_SENTENCES) if (s.get("user_id").equals(id)) sent = s;
    // The translation is tied to the listed sentence by its sentence_id, "2".
    assertEquals("2", sent.get("sentence_id"));
    assertEquals("我每个星期读一本书。", sent.get("translation"));

    click(en, R.id.volxcxgtxt1);
    // The list counts as switched once its single row has the fytxt1 view of the translations
    // layout.
    Screens.until(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getView(0, null, list).findViewById(R.id.fytxt1) != null);
    View mine = list.getAdapter().getView(0, null, list);
    assertEquals("I read a book every week.", text(mine.findViewById(R.id.fytxt1)));
    assertEquals("我每个星期读一本书。", text(mine.findViewById(R.id.fytxt2)));
    assertEquals(en.getString(R.string.wsh), text(mine.findViewById(R.id.fytxt5)));
    assertEquals("0.00RMB", text(mine.findViewById(R.id.fytxt6)));
  }
}
