/*
 * Exercises the volunteers section: the per-language recording tabs of Vol_MainRecord, looking up
 * and recording a word, playing and deleting it under my recordings, the about screen, and lookups
 * that fail or find nothing. Before each test a new user is logged in, with a name made unique by
 * System.nanoTime, and MainActivity opens the volunteers entry. Recordings.ALL is read as the
 * server's record of uploads. ShadowMediaPlayer is given a fixed duration and a create listener,
 * so the test can see which source a row plays.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static net.bravoria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import backend.Recordings;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.About_volActivity;
import net.bravoria.UI.fragment.Rec_DialogActivity;
import net.bravoria.UI.fragment.Vol_MainRecord;
import net.bravoria.UI.fragment.Voluntary_record;
import net.bravoria.UI.fragment.YiChangActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VolunteerTest extends AppTest {
  /**
   * Server id of this test's user, matched against the user_id of uploaded recordings.
   */
  private String id;
  private MainActivity main;
  /**
   * Set by recordingTab, then used to reach other pages of the same pager.
   */
  private Vol_MainRecord tabs;

  @Before
  public void openVolunteers() throws Exception {
    id = logIn("mia_" + System.nanoTime(), "Pass12");
    main = openMain();
    Screens.entry(main, R.string.volunteers);
  }

  /**
   * Opens the recording tabs from the volunteers screen and returns page i once its vollv list
   * shows a row; loadedPage gives up after 10 s.
   */
  private Voluntary_record recordingTab(int i) {
    click(main, R.id.volll1);
    tabs = Screens.open(main, Vol_MainRecord.class);
    return Screens.loadedPage(tabs, R.id.pager, i, R.id.vollv);
  }

  /**
   * Rows are compared as a set because their order is not asserted; duplicate rows collapse into
   * one entry.
   */
  private static Set<String> words(ListView list, int textId) {
    return Set.copyOf(Screens.column(list, textId));
  }

  @Test
  public void recordingTabsListWordsToRecordPerLanguage() {
    Voluntary_record en = recordingTab(0);
    assertEquals(Set.of("bank", "book", "hello", "water"), words((ListView) en.findViewById(R.id.vollv), R.id.voltxt1));
    Voluntary_record jp = Screens.page(tabs, R.id.pager, 1, R.id.vollv);
    ListView jpList = (ListView) jp.findViewById(R.id.vollv);
    // The Japanese page loads on its own, so this waits for exactly two rows rather than for any
    // row.
    Screens.until(() -> jpList.getAdapter() != null && jpList.getAdapter().getCount() == 2);
    assertEquals(Set.of("本", "水"), words(jpList, R.id.voltxt1));
    ListView list = (ListView) en.findViewById(R.id.vollv);
    Object before = list.getAdapter();
    // svoltxt2 installs a new adapter; comparing identity with the old one shows the reload
    // happened before its five entries are counted.
    click(en, R.id.svoltxt2);
    Screens.until(() -> list.getAdapter() != before);
    assertEquals(5, list.getAdapter().getCount());
  }

  @Test
  public void lookUpAndRecordAWordThenPlayAndDeleteItInMyRecordings() throws Exception {
    Voluntary_record en = recordingTab(0);
    type(en, R.id.word, "book");
    click(en, R.id.vollyquery);
    // volwll turns visible once the lookup has answered, and its texts then hold the word and its
    // explanation.
    Screens.until(() -> en.findViewById(R.id.volwll).getVisibility() == View.VISIBLE);
    assertEquals("book", text(en, R.id.volt1));
    assertEquals("书", text(en, R.id.volt3));
    click(en, R.id.volrbnt1);
    // The record button starts Rec_DialogActivity from the main screen, so its intent is popped
    // from main.
    Rec_DialogActivity rec = Screens.open(main, Rec_DialogActivity.class);
    click(rec, R.id.recbnt1);
    click(rec, R.id.recbnt1);
    File[] files = new File(SD + "audios").listFiles((d, n) -> n.startsWith("recorderFile"));
    // After two presses of recbnt1 a recorderFile file exists in audios; it is filled with known
    // bytes before the upload button is pressed.
    try (FileOutputStream out = new FileOutputStream(files[0])) { // the microphone's bytes
      out.write("book audio".getBytes());
    }
    click(rec, R.id.recbnt3);
    Screens.toast(rec.getString(R.string.sccg));
    // The upload appends to Recordings.ALL, so the last entry belongs to this user; book is
    // expected as word id 4 in language en.
    Map<String, String> mine = Recordings.ALL.get(Recordings.ALL.size() - 1);
    assertEquals(id, mine.get("user_id"));
    assertEquals("4", mine.get("word_id"));
    assertEquals("en", mine.get("lan"));

    // Every source reports a 1000 ms duration, and the create listener keeps the player made by
    // the row, so its data source can be compared with the uploaded url.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    MediaPlayer[] played = new MediaPlayer[1];
    ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
    click(en, R.id.svoltxt1);
    ListView list = (ListView) en.findViewById(R.id.vollv);
    // svoltxt1 switches to my recordings; the switch has happened once its label reads fh and the
    // list holds the single upload.
    Screens.until(() -> list.getAdapter().getCount() == 1 && text(en, R.id.svoltxt1).equals(en.getString(R.string.fh)));
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("book", text(row.findViewById(R.id.yltxt1)));
    assertEquals(en.getString(R.string.wsh), text(row.findViewById(R.id.yldc1)));
    assertEquals("0.00RMB", text(row.findViewById(R.id.yldc2)));
    row.findViewById(R.id.yltxt4).performClick();
    Screens.until(() -> played[0] != null && shadowOf(played[0]).getDataSource() != null);
    assertEquals(DataSource.toDataSource(mine.get("url")), shadowOf(played[0]).getDataSource());

    Screens.longPress(list, 0);
    // Confirming the dialog must remove the recording from the list and every server entry of this
    // user.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Screens.toast(en.getString(R.string.sccgl));
    assertEquals(0, list.getAdapter().getCount());
    for (Map<String, String> r : Recordings.ALL) assertTrue(!r.get("user_id").equals(id));
  }

  @Test
  public void readAboutTheVolunteerProgramme() {
    click(main, R.id.volll5);
    About_volActivity about = Screens.open(main, About_volActivity.class);
    // The about screen must show gnjjnr, and abimg closes it.
    assertTrue(Screens.show(about).contains(about.getString(R.string.gnjjnr)));
    click(about, R.id.abimg);
    assertTrue(about.isFinishing());
  }

  @Test
  public void unknownWordAndNoRecordingsYet() {
    Voluntary_record en = recordingTab(0);
    // With nothing uploaded yet, switching to my recordings shows the wjl toast.
    click(en, R.id.svoltxt1);
    Screens.toast(en.getString(R.string.wjl));
    ListView list = (ListView) en.findViewById(R.id.vollv);
    Object mine = list.getAdapter();
    click(en, R.id.svoltxt1); // back to the words: a long press deletes nothing there
    Screens.until(() -> list.getAdapter() != mine);
    // The word list sets no long-press listener, so no delete dialog can open there.
    assertNull(list.getOnItemLongClickListener());

    whileDown("/api/select_word2.php", () -> { // a query the server fails closes its progress dialog
      type(en, R.id.word, "book");
      click(en, R.id.vollyquery);
      Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    });
    // A word the server does not know starts YiChangActivity, and nothing else is started after
    // it.
    type(en, R.id.word, "qwerty");
    click(en, R.id.vollyquery);
    Screens.waitStart(main);
    Intent error = Screens.next(main);
    assertEquals(YiChangActivity.class.getName(), error.getComponent().getClassName());
    assertNull(Screens.next(main));
  }
}
