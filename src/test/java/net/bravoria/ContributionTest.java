/*
 * Tests the user's contribution pages, recordings and sentences, reached from the centre screen.
 * Setup seeds twelve recordings and two sentences for a fresh user through the server API. It then
 * marks one of each with is_verify -1 by editing the backend's in-memory lists, and captures each
 * MediaPlayer the app creates. Each test finds its page inside MainFragment's myfragment
 * container, waits on row counts, and compares row texts, playback sources and server records.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import backend.Dictionary;
import backend.Recordings;
import java.util.Map;
import net.bravoria.UI.ContributionFragment.MainFragment;
import net.bravoria.UI.ContributionFragment.RecordFragment;
import net.bravoria.UI.ContributionFragment.SentenceFragment;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.Rec_DialogActivity;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ContributionTest extends AppTest {
  private String id;
  private String token;
  private MainFragment mine;
  /**
   * A one-element array lets the create listener store a player from inside a lambda; each new
   * MediaPlayer replaces the last one.
   */
  private final MediaPlayer[] played = new MediaPlayer[1];

  @Before
  public void contributionsOnTheServer() throws Exception {
    id = logIn("quinn_" + System.nanoTime(), "Pass17");
    token = new MD5().md5(id + new MD5().md5("Pass17"));
    // Uploads take word_ids 101 to 112. The recordings page shows ten rows at first, so the last
    // two arrive only with the scroll-triggered load.
    for (int i = 1; i <= 12; i++) {
      upload("http://recordings.example/api/upload_mp3.php", ("take " + i).getBytes(), "user_id", id, "token", token,
          "word", "word" + i, "num", "1", "lan", "en", "word_id", String.valueOf(100 + i));
    }
    for (String[] s : new String[][] {{"Good morning.", "早上好。"}, {"See you.", "再见。"}}) {
      post("http://dictionary.example/api/sentence.php", "user_id", id, "token", token, "action", "add3", "source", "en",
          "target", "zhs", "sentence", s[0], "translation", s[1], "sentence_id", "0");
    }
    // A record with is_verify -1 is shown with the R.string.shwtg status and a visible gxtxt4
    // action. After an edit the sentence is checked back at 0, which shows R.string.wsh.
    for (Map<String, String> r : Recordings.ALL) if (r.get("user_id").equals(id) && r.get("word").equals("word1")) r.put("is_verify", "-1");
    for (Map<String, String> s : Dictionary.USER_SENTENCES) if (s.get("user_id").equals(id) && s.get("sentence").equals("See you.")) s.put("is_verify", "-1");
    // Every media source reports a duration of 1000 ms with no preparation delay, so the app can
    // prepare and play without waiting.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
    MainActivity main = openMain();
    Screens.entry(main, R.string.center);
    click(main, R.id.conll4);
    mine = Screens.open(main, MainFragment.class);
  }

  /**
   * The list with listId lives in the first child of the myfragment container, and its context is
   * the page's activity. The cast to T is unchecked: a wrong T fails only where the result is
   * used.
   */
  private static <T> T page(MainFragment host, int listId) {
    View decor = ((ViewGroup) host.findViewById(R.id.myfragment)).getChildAt(0);
    @SuppressWarnings("unchecked") T page = (T) decor.findViewById(listId).getContext();
    return page;
  }

  private static int rows(SingleLayoutListView lv) {
    return Screens.rows(lv);
  }

  private static View row(SingleLayoutListView lv, String word) {
    return Screens.row(lv, R.id.gxtxt1, word);
  }

  @Test
  public void myRecordingsPageRefreshPlayAndRecordARejectedOneAgain() {
    RecordFragment records = page(mine, R.id.gxlv);
    SingleLayoutListView lv = (SingleLayoutListView) records.findViewById(R.id.gxlv);
    Screens.until(() -> lv.getAdapter() != null && rows(lv) == 10);
    View pending = row(lv, "word2");
    assertEquals(records.getString(R.string.wsh), text(pending.findViewById(R.id.gxtxt5)));
    assertEquals("0.00", text(pending.findViewById(R.id.gxtxt6)));
    assertTrue(text(pending.findViewById(R.id.gxtxt7)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    // Scrolling 2000 px reaches the end of the list, but the scroll state never becomes idle by
    // itself. The test calls onScrollStateChanged directly, which makes the list load the next
    // page and reach 12 rows.
    for (int i = 0; i < 10; i++) lv.scrollListBy(200);
    lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    Screens.until(() -> rows(lv) == 12);
    for (int i = 0; i < 10; i++) lv.scrollListBy(-200); // back to the top
    // From the top, pulling down 590 px triggers a refresh. This reloads only the first page, so
    // the count drops back to 10.
    Screens.pull(lv, 590);
    Screens.until(() -> rows(lv) == 10);

    row(lv, "word2").findViewById(R.id.yltxt4).performClick();
    // Playback creates a player and then sets its source; the test waits for both before comparing
    // the source with the server's URL for word2.
    Screens.until(() -> played[0] != null && shadowOf(played[0]).getDataSource() != null);
    String url = null;
    for (Map<String, String> r : Recordings.ALL) if (r.get("user_id").equals(id) && r.get("word").equals("word2")) url = r.get("url");
    assertEquals(DataSource.toDataSource(url), shadowOf(played[0]).getDataSource());

    View rejected = row(lv, "word1");
    assertEquals(records.getString(R.string.shwtg), text(rejected.findViewById(R.id.gxtxt5)));
    assertEquals(View.VISIBLE, rejected.findViewById(R.id.gxtxt4).getVisibility());
    rejected.findViewById(R.id.gxtxt4).performClick();
    Rec_DialogActivity again = Screens.open(records, Rec_DialogActivity.class);
    // The recording screen gets the recording's word_id as its id extra: 101 for word1, the first
    // upload.
    assertEquals("101", again.getIntent().getStringExtra("id"));
    assertEquals("word1", text(again, R.id.recdtxt1));
  }

  @Test
  public void mySentencesARejectedOneIsEditedAndPendingAgain() {
    ((android.widget.RadioButton) mine.findViewById(R.id.radio_monotor)).performClick();
    SentenceFragment sentences = page(mine, R.id.gxlv);
    SingleLayoutListView lv = (SingleLayoutListView) sentences.findViewById(R.id.gxlv);
    Screens.until(() -> lv.getAdapter() != null && rows(lv) == 2);
    assertEquals(sentences.getString(R.string.wsh), text(row(lv, "Good morning.").findViewById(R.id.gxtxt5)));
    View rejected = row(lv, "See you.");
    assertEquals(sentences.getString(R.string.shwtg), text(rejected.findViewById(R.id.gxtxt5)));
    rejected.findViewById(R.id.gxtxt4).performClick();
    AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) edit.findViewById(R.id.xgdcet3)).setText("回头见。");
    edit.findViewById(R.id.xgdctxt2).performClick();
    Screens.toast(sentences.getString(R.string.xgcg));
    Map<String, String> sent = null;
    for (Map<String, String> s : Dictionary.USER_SENTENCES) if (s.get("user_id").equals(id) && s.get("sentence").equals("See you.")) sent = s;
    assertEquals("回头见。", sent.get("translation"));
    // The edit saves the new translation and also puts the sentence back to is_verify 0; the row
    // then shows the pending status again.
    assertEquals("0", sent.get("is_verify"));
    assertEquals(sentences.getString(R.string.wsh), text(row(lv, "See you.").findViewById(R.id.gxtxt5)));
  }

  @Test
  public void filterByLanguageFromTheActionBarGrid() throws Exception {
    // Adds one zh2 recording and one zht sentence, so the filtered pages have exactly one entry
    // each to show.
    upload("http://recordings.example/api/upload_mp3.php", "take".getBytes(), "user_id", id, "token", token,
        "word", "書", "num", "1", "lan", "zh2", "word_id", "300");
    post("http://dictionary.example/api/sentence.php", "user_id", id, "token", token, "action", "add3", "source", "zht",
        "target", "zhs", "sentence", "早安。", "translation", "早上好。", "sentence_id", "0");
    View button = mine.getWindow().getDecorView().findViewById(R.id.menubnt);
    button.performClick();
    GridView grid = (GridView) shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mygv);
    assertEquals(2, grid.getCount());
    // Clicking the second grid item opens a new MainFragment whose sxzmyy extra is zht. Its pages
    // then list only the entries added just above.
    grid.performItemClick(null, 1, 1);
    MainFragment filtered = Screens.open(mine, MainFragment.class);
    assertEquals("zht", filtered.getIntent().getStringExtra("sxzmyy"));
    RecordFragment records = page(filtered, R.id.gxlv);
    SingleLayoutListView recorded = (SingleLayoutListView) records.findViewById(R.id.gxlv);
    Screens.until(() -> recorded.getAdapter() != null && rows(recorded) > 0);
    assertEquals(java.util.List.of("書"), Screens.column(recorded, R.id.gxtxt1));
    ((android.widget.RadioButton) filtered.findViewById(R.id.radio_monotor)).performClick();
    SentenceFragment sentencePage = page(filtered, R.id.gxlv);
    SingleLayoutListView sentences = (SingleLayoutListView) sentencePage.findViewById(R.id.gxlv);
    Screens.until(() -> sentences.getAdapter() != null && rows(sentences) > 0);
    assertEquals(java.util.List.of("早安。"), Screens.column(sentences, R.id.gxtxt1));
    // the other version of the grid's provider builds its button too
    org.junit.Assert.assertNotNull(new net.bravoria.UI.ContributionFragment.MyActionProvider(mine).onCreateActionView());
  }
}
