/*
 * Robolectric tests of the review tab pages (PingGuActivity inside Vol_MainRecord), where a
 * logged-in user reviews other users' word edits, sentences and recordings. The @Before step
 * registers another user and sends one edit, one sentence and one recording straight to the
 * server. It then logs in the reviewer and opens the review screen. phone and boils carry
 * System.nanoTime(), so each test finds its own rows among those left by others. The tests switch
 * tabs with pgzbnt1, pgzbnt2 and pgzbnt3, page through them, and vote through the row dialog, with
 * vote counts read from Votes.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import backend.Dictionary;
import backend.Votes;
import java.util.Map;
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.PingGuActivity;
import net.bravoria.UI.fragment.Vol_MainRecord;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReviewTest extends AppTest {
  private PingGuActivity review;
  /**
   * JUnit creates a new instance for each test, so these unique values differ per test.
   */
  private final String phone = "/w" + System.nanoTime() + "/";
  private final String boils = "Water boils at " + System.nanoTime() + " degrees.";
  private SingleLayoutListView lv;

  /** Another user's word edit, sentence and recording, sent through the server's own pages (each test its own). */
  @Before
  public void othersContributionsWaitForReview() throws Exception {
    String[] user = anotherUser("sam_");
    String other = user[0];
    String token = user[1];
    // The edit is marked by phone, which the words tab shows in pgtxt2. ori_id "5" is the word the
    // recording below also uses.
    post("http://dictionary.example/api/word.php", "user_id", other, "token", token, "lan", "en", "ori_id", "5",
        "word", "water" + phone, "phone", phone, "label", "n.", "zhs", "水；开水");
    post("http://dictionary.example/api/sentence.php", "user_id", other, "token", token, "action", "add3",
        "source", "en", "target", "zhs", "sentence", boils, "translation", "水在一百度沸腾。", "sentence_id", "0");
    upload("http://recordings.example/api/upload_mp3.php", "water".getBytes(), "user_id", other, "token", token,
        "word", "water", "num", "1", "lan", "en", "word_id", "5");
    // The reviewer is a different, newly made user, so the other user's contributions are the ones
    // awaiting review.
    logIn("tia_" + System.nanoTime(), "Pass20");
    openMain(); // the languages chosen in MuYu
    review = openReview();
    lv = (SingleLayoutListView) review.findViewById(R.id.pglv);
  }

  /** Registers and logs in another user on the server: its id and token. */
  private static String[] anotherUser(String prefix) throws Exception {
    String name = prefix + System.nanoTime();
    String hash = new MD5().md5("Pass19");
    post("http://service.example/api/register.php", "name", name, "pwd", hash);
    String other = post("http://dictionary-server.example/api/login.php", "name", name, "pwd", hash);
    // The token is the MD5 of the returned id followed by the password hash, the same form the
    // posts above send.
    return new String[] {other, new MD5().md5(other + hash)};
  }

  private static PingGuActivity openReview() {
    // Extras "activity" and "str" pick the review pages. Page 0 of the pager is the PingGuActivity
    // holding pglv.
    Vol_MainRecord tabs = Robolectric.buildActivity(Vol_MainRecord.class,
        new Intent().putExtra("activity", "PingGuActivity").putExtra("str", "评估")).setup().get();
    return Screens.page(tabs, R.id.pager, 0, R.id.pglv);
  }

  private int rows() {
    return Screens.rows(lv);
  }

  private View row(int textId, String value) {
    return Screens.row(lv, textId, value);
  }

  @Test
  public void reviewWordsSentencesAndRecordingsWithRefreshAndLoadMore() {
    Screens.until(() -> lv.getAdapter() != null && rows() > 0);
    row(R.id.pgtxt2, phone);
    Screens.pull(lv, 590);
    Screens.until(() -> text(lv.findViewById(R.id.head_lastUpdatedTextView)).length() > 0);
    int before = rows();
    // After the refresh, an idle scroll state at the end must end with the progress view hidden
    // and no rows added.
    lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the end: no further page
    Screens.until(() -> lv.findViewById(R.id.pull_to_refresh_progress).getVisibility() != View.VISIBLE);
    assertEquals(before, rows());

    click(review, R.id.pgzbnt2);
    Screens.until(() -> rows() > 0 && hasRow(R.id.pgljtxt1, boils));
    click(review, R.id.pgzbnt3);
    Screens.until(() -> rows() > 0 && hasRow(R.id.pglytxt1, "water"));
  }

  private int columnSize(int textId) {
    try {
      return Screens.column(lv, textId).size();
    } catch (RuntimeException e) { // rows of another tab
      return -1;
    }
  }

  @Test
  public void eachTabPagesOnItsOwnAndOpensOnItsFirstPage() throws Exception {
    String[] user = anotherUser("uma_");
    String other = user[0];
    String token = user[1];
    // Eleven edits and eleven sentences give each tab more than one page. The first page must show
    // exactly 10.
    for (int i = 0; i < 11; i++) {
      post("http://dictionary.example/api/word.php", "user_id", other, "token", token, "lan", "en", "ori_id", "5",
          "word", "water" + i + phone, "phone", phone + i, "label", "n.", "zhs", "水");
      post("http://dictionary.example/api/sentence.php", "user_id", other, "token", token, "action", "add3",
          "source", "en", "target", "zhs", "sentence", i + boils, "translation", "水。", "sentence_id", "0");
    }
    review = openReview();
    lv = (SingleLayoutListView) review.findViewById(R.id.pglv);
    Screens.until(() -> columnSize(R.id.pgtxt2) == 10);
    // The first page's first row is kept to check that the words tab opens on its first page
    // again.
    String first = Screens.column(lv, R.id.pgtxt2).get(0);

    click(review, R.id.pgzbnt2);
    Screens.until(() -> columnSize(R.id.pgljtxt1) == 10);
    for (int i = 0; i < 10; i++) lv.scrollListBy(200); // the user scrolls to the end: the next sentences
    lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    // More than 10 sentences means the sentences tab loaded its second page.
    Screens.until(() -> columnSize(R.id.pgljtxt1) > 10);

    click(review, R.id.pgzbnt1);
    // Going back to the words tab must show 10 rows again, starting with the same first row.
    Screens.until(() -> columnSize(R.id.pgtxt2) == 10 && first.equals(Screens.column(lv, R.id.pgtxt2).get(0)));
  }

  private boolean hasRow(int textId, String value) {
    return Screens.hasRow(lv, textId, value);
  }

  @Test
  public void supportOrOpposeChangesTheCountsAndASecondSameVoteIsAlreadyCounted() throws Exception {
    Screens.until(() -> lv.getAdapter() != null && hasRow(R.id.pgtxt2, phone));
    // A second review screen, loaded before any vote, is used at the end to send the same vote
    // again.
    SingleLayoutListView stale = (SingleLayoutListView) openReview().findViewById(R.id.pglv); // loaded before the vote
    Screens.until(() -> Screens.hasRow(stale, R.id.pgtxt2, phone));
    String id = null;
    // Votes are keyed by "word:" plus the edit's server id, found here by its unique phone.
    for (Map<String, String> e : Dictionary.EDITS) if (phone.equals(e.get("phone"))) id = e.get("id");
    Object words = lv.getAdapter();
    row(R.id.pgtxt2, phone).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.pgibnt1).performClick();
    Screens.toast("感谢亲的赞哦");
    assertEquals(1, Votes.support("word:" + id));
    // A different adapter object shows the list was reloaded, and the edit's row is still there.
    Screens.until(() -> lv.getAdapter() != words && hasRow(R.id.pgtxt2, phone)); // reloaded: the same first page

    click(review, R.id.pgzbnt2);
    Screens.until(() -> hasRow(R.id.pgljtxt1, boils));
    String sentence = null;
    for (Map<String, String> c : Dictionary.USER_SENTENCES) if (c.get("sentence").equals(boils)) sentence = c.get("id");
    row(R.id.pgljtxt1, boils).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.pgibnt2).performClick();
    // An effectively final copy lets the lambda below use the sentence id.
    String opposed = sentence;
    Object sentences = lv.getAdapter();
    Screens.until(() -> Votes.oppose("sentence:" + opposed) == 1);
    Screens.until(() -> lv.getAdapter() != sentences && hasRow(R.id.pgljtxt1, boils));

    // the same vote again from the screen loaded before it: the server answers "already"
    Screens.row(stale, R.id.pgtxt2, phone).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.pgibnt1).performClick();
    Screens.toast("单词已赞过了");
    // The repeated support gets the "单词已赞过了" toast and leaves the count at 1.
    assertEquals(1, Votes.support("word:" + id));
  }
}
