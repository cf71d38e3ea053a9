/*
 * Robolectric tests of the dictionary screen, driven through MainActivity and the activities it
 * starts: looking words up, the history list, audio, correcting an entry, adding sentences, word
 * books, recording, labels, the course page and refusals. Most tests open a fresh MainActivity
 * with openMain, type into R.id.word and press R.id.query, then check views, toasts and the
 * records the backend keeps (Dictionary.EDITS, Dictionary.USER_SENTENCES, Recordings.ALL,
 * WordBooks.books). Contributions need logIn first. The whileDown blocks make one server path fail
 * and expect a toast instead of a crash.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static net.bravoria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import backend.Dictionary;
import backend.Recordings;
import backend.WordBooks;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.Dialog_Add_Label;
import net.bravoria.UI.fragment.Dialogtj_Activity;
import net.bravoria.UI.fragment.DuoXuanWord;
import net.bravoria.UI.fragment.FragmentChaci;
import net.bravoria.UI.fragment.Rec_DialogActivity;
import net.bravoria.UI.fragment.molde.LableFlowLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DictionaryTest extends AppTest {
  /**
   * Types the word and presses query, then returns only once cctxt1 shows that same word, so later
   * asserts read a finished entry. It fits words with a single entry: "bank" opens a picker
   * instead, so that test drives the query by hand.
   */
  private static void lookUp(MainActivity main, String word) {
    type(main, R.id.word, word);
    click(main, R.id.query);
    Screens.until(() -> word.equals(text(main, R.id.cctxt1)));
  }

  @Test
  public void lookUpShowsTheEntryPicksOneOfSeveralAndReportsUnknownWords() {
    MainActivity main = openMain();
    lookUp(main, "hello");
    assertEquals("/həˈləʊ/", text(main, R.id.cctxt2));
    assertEquals("你好；喂", text(main, R.id.cctxt3));
    assertEquals("hi", text(main, R.id.dcxgtxt1));
    // The chips are the entry's labels followed by one trailing "添加标签" chip;
    // addLabelShowsTheTagsFromHttps clicks that last child.
    assertEquals(List.of("口语", "问候", "添加标签"), Screens.texts((LableFlowLayout) main.findViewById(R.id.fragment_chaci_flowlayout)));
    assertEquals(1, ((ListView) main.findViewById(R.id.listView1)).getCount());
    // A found entry puts R.string.bj on xcimg1, while an unknown word leaves "添加" there (see the
    // qwerty case below).
    assertEquals(main.getString(R.string.bj), text(main, R.id.xcimg1));

    type(main, R.id.word, "bank");
    click(main, R.id.query);
    // A word with two entries starts DuoXuanWord for a result, so the test waits for that intent
    // rather than for cctxt1.
    Screens.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
    IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
    DuoXuanWord several = Robolectric.buildActivity(DuoXuanWord.class, pick.intent).setup().get();
    ListView rows = (ListView) several.findViewById(R.id.yllv);
    assertEquals(2, rows.getCount());
    // Row index 1 is the second of the two entries; its meaning "河岸" is what cctxt3 must show once
    // the result comes back.
    rows.getAdapter().getView(1, null, rows).performClick();
    // Hands the picker's result code and intent back to main, as the system would when DuoXuanWord
    // finishes.
    shadowOf(main).receiveResult(pick.intent, shadowOf(several).getResultCode(), shadowOf(several).getResultIntent());
    Screens.idle(50); // the layout pass the result asks for, as before a user's next tap
    assertEquals("河岸", text(main, R.id.cctxt3));

    lookUp(main, "qwerty");
    assertEquals(main.getString(R.string.zwcdcdsyhlj), Screens.toast());
    assertEquals("添加", text(main, R.id.xcimg1));
  }

  @Test
  public void historyListsLookUpsLooksUpAgainAndClears() throws Exception {
    lookUp(openMain(), "hello");
    // The history file holds "word-meaning" followed by the literal characters "/n", not a
    // newline.
    assertEquals("hello-你好；喂/n", read("lishi.txt"));
    // A second MainActivity must build its history list from lishi.txt, which the first lookup
    // wrote.
    MainActivity main = openMain();
    ListView history = (ListView) main.findViewById(R.id.lslv);
    assertEquals(1, history.getCount());
    // Position 0 is the only history row; clicking it must look "hello" up again.
    history.performItemClick(null, 0, 0);
    Screens.until(() -> "hello".equals(text(main, R.id.cctxt1)));
    click(main, R.id.lstxt2);
    // Confirming the clear dialog must delete lishi.txt and hide the history layout lsll.
    Screens.alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Screens.idle(0);
    assertFalse(new File(SD + "lishi.txt").exists());
    assertEquals(View.GONE, main.findViewById(R.id.lsll).getVisibility());
  }

  @Test
  public void playButtonHandsTheAudioAddressToTheMediaPlayer() throws Exception {
    // A one-element array lets the create listener, which cannot assign a local, hand back the
    // player it sees.
    MediaPlayer[] created = new MediaPlayer[1];
    ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
    // Every data source reports a 1000 ms duration and no preparation delay, so the player accepts
    // the address.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    MainActivity main = openMain();
    lookUp(main, "hello");
    assertEquals(View.VISIBLE, main.findViewById(R.id.ccbf).getVisibility());
    click(main, R.id.ccbf);
    String url = "http://dictionary.example/audio/hello-en.mp3";
    // The play button must pass exactly this address to the MediaPlayer it creates.
    assertEquals(DataSource.toDataSource(url), shadowOf(created[0]).getDataSource());
    // The same address must serve content that mentions the word.
    assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("hello"));
  }

  @Test
  public void correctAnEntryAndAddASentenceWhenLoggedIn() throws Exception {
    // logIn returns the user's id, which must come back as user_id in the edit the dialog sends.
    String id = logIn("gus_7", "Pass7");
    MainActivity main = openMain();
    lookUp(main, "hello");
    click(main, R.id.xcimg1);
    AlertDialog edit = Screens.alertDialog();
    assertEquals("/həˈləʊ/", Screens.text(edit.findViewById(R.id.xctxt1)));
    assertEquals("int.", Screens.text(edit.findViewById(R.id.xctxt2)));
    ((android.widget.EditText) edit.findViewById(R.id.xctxt3)).setText("你好（问候语）");
    edit.findViewById(R.id.dilxiubnt1).performClick();
    Screens.toast(main.getString(R.string.tjcg));
    // The edit just sent is the last element of Dictionary.EDITS. ori_id "1" is the id of "hello",
    // the same word_id the word book and the recording use.
    Map<String, String> sent = Dictionary.EDITS.get(Dictionary.EDITS.size() - 1);
    assertEquals(id, sent.get("user_id"));
    assertEquals("1", sent.get("ori_id"));
    assertEquals("你好（问候语）", sent.get("zhs"));
    assertEquals("0", sent.get("is_verify"));

    // Clears recorded toasts so the next tjcg check is about the sentence and not the earlier
    // edit.
    ShadowToast.reset();
    click(main, R.id.xcimg2);
    AlertDialog add = Screens.alertDialog();
    ((android.widget.EditText) add.findViewById(R.id.jieshite1)).setText("Hello there!");
    ((android.widget.EditText) add.findViewById(R.id.jieshite2)).setText("你好啊！");
    add.findViewById(R.id.jieshibnt1).performClick();
    Screens.toast(main.getString(R.string.tjcg));
    Map<String, String> sentence = Dictionary.USER_SENTENCES.get(Dictionary.USER_SENTENCES.size() - 1);
    assertEquals("Hello there!", sentence.get("sentence"));
    assertEquals("你好啊！", sentence.get("translation"));
    // A sentence added from an English entry is sent with source "en" and target "zhs".
    assertEquals("en", sentence.get("source"));
    assertEquals("zhs", sentence.get("target"));

    // an entry the server fails to take gets the fallback answer, not a crash
    whileDown("/api/word.php", () -> {
      ShadowToast.reset();
      click(main, R.id.xcimg1);
      // Resubmits the edit dialog while word.php is down. The expected answer is the ctzzshz
      // toast.
      Screens.alertDialog().findViewById(R.id.dilxiubnt1).performClick();
      Screens.toast(main.getString(R.string.ctzzshz));
    });
  }

  @Test
  public void addTheWordToAWordBook() throws Exception {
    String id = logIn("hal_8", "Pass8");
    // Creates the word book "日常" for this user on the server before the UI opens, so the dialog
    // has exactly one book to offer.
    post("http://notes.example/api/note_upload.php", "user_id", id, "action", "addlist", "lan", "en", "list", "日常");
    MainActivity main = openMain();
    lookUp(main, "hello");
    click(main, R.id.cctjwimg);
    Dialogtj_Activity add = Screens.open(main, Dialogtj_Activity.class);
    ViewGroup books = (ViewGroup) add.findViewById(R.id.benll);
    // The book names arrive after the dialog opens. The first child of benll is a RadioGroup with
    // one button per book.
    Screens.until(() -> books.getChildCount() > 0);
    RadioGroup names = (RadioGroup) books.getChildAt(0);
    assertEquals(List.of("日常"), Screens.texts(names));
    ((RadioButton) names.getChildAt(0)).setChecked(true);
    ((RadioButton) ((RadioGroup) add.findViewById(R.id.tjrgp1)).getChildAt(2)).setChecked(true);
    type(add, R.id.tjedtxt1, "打招呼");
    click(add, R.id.tjbnt2);
    // The save finishes in the background, so the test waits until the "日常" book holds an entry.
    Screens.until(() -> !WordBooks.books(id, "en").get("日常").isEmpty());
    assertEquals(Map.of("word_id", "1", "word", "hello", "tab", "打招呼", "easy", "熟悉"),
        WordBooks.books(id, "en").get("日常").get(0));
  }

  private static Rec_DialogActivity record(MainActivity main, byte[] audio) throws Exception {
    click(main, R.id.xclytxt);
    Rec_DialogActivity rec = Screens.open(main, Rec_DialogActivity.class);
    click(rec, R.id.recbnt1);
    // Two presses on recbnt1 must leave its label reading "重录".
    click(rec, R.id.recbnt1);
    assertEquals("重录", text(rec, R.id.recbnt1));
    // The test writes into the newest file starting with "recorderFile" in the audios folder. At
    // least one must exist, or files[0] fails.
    File[] files = new File(SD + "audios").listFiles((d, n) -> n.startsWith("recorderFile"));
    File newest = files[0];
    // Using >= makes a later file in the array win a tie on lastModified.
    for (File f : files) if (f.lastModified() >= newest.lastModified()) newest = f;
    try (FileOutputStream out = new FileOutputStream(newest)) { // the microphone's bytes
      out.write(audio);
    }
    // recbnt3 sends the file with the bytes just written.
    click(rec, R.id.recbnt3);
    return rec;
  }

  @Test
  public void recordAndUploadThenOverwrite() throws Exception {
    String id = logIn("ivy_9", "Pass9");
    MainActivity main = openMain();
    lookUp(main, "hello");
    Rec_DialogActivity rec = record(main, "first take".getBytes());
    Screens.toast(rec.getString(R.string.sccg));
    Map<String, String> mine = null;
    // The loop keeps the last recording made by this user, which here is the only one.
    for (Map<String, String> r : Recordings.ALL) if (r.get("user_id").equals(id)) mine = r;
    assertEquals("1", mine.get("word_id"));
    assertEquals("en", mine.get("lan"));
    // The stored address must serve exactly the bytes written into the recorder file.
    assertEquals("first take", new String(new URL(mine.get("url")).openStream().readAllBytes()));
    int count = Recordings.ALL.size();

    ShadowToast.reset();
    // Recording the same word a second time must first ask, with R.string.lywjycz, whether to
    // replace the file.
    Rec_DialogActivity again = record(main, "second take".getBytes());
    String ask = again.getString(R.string.lywjycz);
    Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && ask.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    ShadowToast.reset();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Screens.toast(again.getString(R.string.sccg));
    // Replacing keeps the number of recordings, and the old address now serves the new bytes.
    assertEquals(count, Recordings.ALL.size());
    assertEquals("second take", new String(new URL(mine.get("url")).openStream().readAllBytes()));
  }

  @Test
  public void addLabelShowsTheTagsFromHttps() {
    MainActivity main = openMain();
    lookUp(main, "hello");
    LableFlowLayout chips = (LableFlowLayout) main.findViewById(R.id.fragment_chaci_flowlayout);
    // The last chip is the trailing add-label chip. Clicking it opens Dialog_Add_Label.
    chips.getChildAt(chips.getChildCount() - 1).performClick();
    Dialog_Add_Label labels = Screens.open(main, Dialog_Add_Label.class);
    LableFlowLayout tags = (LableFlowLayout) labels.findViewById(R.id.dialog_table_flowlayout);
    Screens.until(() -> tags.getChildCount() > 0);
    assertTrue(Screens.texts(tags).containsAll(List.of("口语", "问候", "金融", "地理")));

    // Started directly with lan "jp" and the word "水", the dialog must list only that language's
    // labels.
    Dialog_Add_Label japanese = Robolectric.buildActivity(Dialog_Add_Label.class,
        new Intent().putExtra("lan", "jp").putExtra("word", "水")).setup().get();
    LableFlowLayout jpTags = (LableFlowLayout) japanese.findViewById(R.id.dialog_table_flowlayout);
    Screens.until(() -> jpTags.getChildCount() > 0);
    assertEquals(List.of("学习", "生活"), Screens.texts(jpTags)); // the word's own language's labels
  }

  @Test
  public void coursePageLoadsAndBackReturnsToTheDictionary() throws Exception {
    MainActivity main = openMain();
    // Opening the R.string.jc entry must load the R.string.jcdz address into the jcweb WebView.
    Screens.entry(main, R.string.jc);
    WebView web = (WebView) main.findViewById(R.id.jcweb);
    String url = main.getString(R.string.jcdz);
    assertEquals(url, shadowOf(web).getLastLoadedUrl());
    assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("教程"));
    // The webfh button must put FragmentChaci back into content_frame.
    click(main, R.id.webfh);
    Screens.idle(0);
    assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentChaci);
  }

  @Test
  public void emptySearchAndLoggedOutContributionsAreRefused() {
    MainActivity main = openMain();
    // Pressing query with an empty word must neither show the entry layout ccll1 nor start any
    // activity.
    click(main, R.id.query);
    Screens.idle(100);
    assertEquals(View.GONE, main.findViewById(R.id.ccll1).getVisibility());
    assertNull(shadowOf(main).peekNextStartedActivity());
    lookUp(main, "hello");
    // Without logIn, each of the four contribution buttons must answer with the nwdlqxdl toast and
    // open nothing.
    for (int id : new int[] {R.id.xcimg1, R.id.xcimg2, R.id.xclytxt, R.id.cctjwimg}) {
      ShadowToast.reset();
      click(main, id);
      assertEquals(main.getString(R.string.nwdlqxdl), Screens.toast());
    }
    assertNull(shadowOf(main).peekNextStartedActivity());

    // a lookup the server fails is reported, not a crash
    whileDown("/api/select_word3.php", () -> {
      ShadowToast.reset();
      // "water" while select_word3.php is down must give the wlqqcchzwzdc toast.
      type(main, R.id.word, "water");
      click(main, R.id.query);
      Screens.toast(main.getString(R.string.wlqqcchzwzdc));
    });
  }

  @Test
  public void typingJapaneseTurnsAPairIntoJapaneseAround() {
    MainActivity main = openMain();
    ((TextView) main.findViewById(R.id.ccyylltxt)).setText("汉-日");
    type(main, R.id.word, "みず");
    assertEquals("日-汉", text(main, R.id.ccyylltxt));
  }
}
