/*
 * Tests the word-book screens against the notes server and the local SQLite database leneng_db.db.
 * Setup logs in a new user, posts two en books and one jp book plus two words into the en book 日常
 * straight to the server, then opens the word-books entry and waits until both pages list them.
 * Books are read three ways: from the list items' txt1 values, from the local myword tables
 * through query, and from the server through WordBooks.books keyed by book name. Each change a
 * test makes is checked in the places it touches, waiting with Screens.until for the work the app
 * does off the main thread.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import backend.WordBooks;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.Dialog_add_WordBook;
import net.bravoria.UI.fragment.FragmentNewword;
import net.bravoria.UI.fragment.FragmentNewwordd;
import net.bravoria.UI.fragment.MyNewWordActivity;
import net.bravoria.UI.fragment.MyWordBookActivity;
import net.bravoria.UI.fragment.WordActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WordBookTest extends AppTest {
  /**
   * Server id of this test's user, sent with every setup post and used to read WordBooks.
   */
  private String id;
  /**
   * Pages 0 and 1 of MainActivity's viewPager, found as the owners of their book lists; they list
   * the en and jp books.
   */
  private FragmentNewwordd en;
  private FragmentNewwordd jp;

  /**
   * Notes endpoint for setup; each post names the user_id and an action such as addlist or add.
   */
  private static final String NOTES = "http://notes.example/api/note_upload.php";

  @Before
  public void booksOnTheServer() throws Exception {
    id = logIn("kim_" + System.nanoTime(), "Pass10");
    for (String[] b : new String[][] {{"en", "日常"}, {"en", "考试"}, {"jp", "旅行"}}) {
      post(NOTES, "user_id", id, "action", "addlist", "lan", b[0], "list", b[1]);
    }
    post(NOTES, "user_id", id, "action", "add", "lan", "en", "list", "日常", "word_id", "1", "word", "hello", "tab", "打招呼", "easy", "熟悉");
    // The second word carries an empty tab, so only hello has a note; difficulties 熟悉 and 一般 are
    // what the word screen reads back.
    post(NOTES, "user_id", id, "action", "add", "lan", "en", "list", "日常", "word_id", "4", "word", "book", "tab", "", "easy", "一般");
    MainActivity main = openMain();
    Screens.entry(main, R.string.mywords);
    en = Screens.page(main, R.id.viewPager, 0, R.id.fragment_newword_listView);
    jp = Screens.page(main, R.id.viewPager, 1, R.id.fragment_newword_listView);
    // Waits until both pages show the posted books; the tests then rely on the order they were
    // posted in.
    Screens.until(() -> books(en).size() == 2 && books(jp).size() == 1);
  }

  private static List<String> books(FragmentNewwordd page) {
    ListView list = (ListView) page.findViewById(R.id.fragment_newword_listView);
    List<String> names = new ArrayList<>();
    // Each list item is a map holding the book name under txt1; String.valueOf turns a missing key
    // into "null" rather than throwing.
    for (int i = 0; i < list.getCount(); i++) names.add(String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get("txt1")));
    return names;
  }

  /** The first column of a query on the word books' database. */
  private static List<String> query(FragmentNewwordd page, String sql) {
    // Flag 0 is SQLiteDatabase.OPEN_READWRITE; the cursor is closed by try-with-resources before
    // the database itself.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(page.getDatabasePath("leneng_db.db").getPath(), null, 0);
    List<String> names = new ArrayList<>();
    try (Cursor c = db.rawQuery(sql, null)) {
      while (c.moveToNext()) names.add(c.getString(0));
    }
    db.close();
    return names;
  }

  private static List<String> table(FragmentNewwordd page, String lan) {
    // Each study language has its own table (myworden, mywordjp) whose word column holds book
    // names, not words, as the assertions show.
    return query(page, "select word from myword" + lan);
  }

  private static List<String> tables(FragmentNewwordd page) {
    // sqlite_master lists every table, including the one made for each book.
    return query(page, "select name from sqlite_master where type = 'table'");
  }

  @Test
  public void aFailedFirstDownloadIsTriedAgain() throws Exception {
    // Clearing wordcount makes the next opening a first one: while note_upload.php fails the page
    // must show an empty list, and the opening after that must download the books.
    en.getSharedPreferences("wordcount", 0).edit().clear().commit(); // as on a new install
    whileDown("/api/note_upload.php", () -> {
      MainActivity main = openMain();
      Screens.entry(main, R.string.mywords);
      FragmentNewwordd page = Screens.page(main, R.id.viewPager, 0, R.id.fragment_newword_listView);
      ListView list = (ListView) page.findViewById(R.id.fragment_newword_listView);
      // Waits only for an adapter, since the failed download leaves no rows to wait for.
      Screens.until(() -> list.getAdapter() != null);
      assertEquals(List.of(), books(page));
    });
    MainActivity again = openMain();
    Screens.entry(again, R.string.mywords);
    FragmentNewwordd page = Screens.page(again, R.id.viewPager, 0, R.id.fragment_newword_listView);
    Screens.until(() -> books(page).equals(List.of("日常", "考试")));
  }

  @Test
  public void eachStudyLanguageListsTheUsersBooks() {
    assertEquals(List.of("日常", "考试"), books(en));
    assertEquals(List.of("旅行"), books(jp));
    assertEquals(List.of("日常", "考试"), table(en, "en"));
    assertEquals(List.of("旅行"), table(jp, "jp"));
  }

  @Test
  public void createRenameClearAndDeleteABook() {
    click(en, R.id.scbtjtxt);
    AlertDialog add = Screens.alertDialog();
    ((EditText) add.findViewById(R.id.newword)).setText("新 书");
    // xjbnt2 closes the dialog at once, while the server and the list are updated later.
    add.findViewById(R.id.xjbnt2).performClick();
    assertFalse(add.isShowing());
    Screens.until(() -> WordBooks.books(id, "en").containsKey("新 书"));
    assertEquals(List.of("日常", "考试", "新 书"), books(en));
    assertTrue(tables(en).contains("en新书")); // the book's own table: no space, its Chinese kept

    ListView list = (ListView) en.findViewById(R.id.fragment_newword_listView);
    // Row 1 is 考试; its long press opens the book's menu dialog.
    assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1)); // consumed: no item click
    // edite_textview opens a second dialog that asks for the new name through the same newword
    // field and xjbnt2 button.
    Screens.alertDialog().findViewById(R.id.edite_textview).performClick();
    AlertDialog rename = Screens.alertDialog();
    ((EditText) rename.findViewById(R.id.newword)).setText("考试二");
    rename.findViewById(R.id.xjbnt2).performClick();
    Screens.until(() -> WordBooks.books(id, "en").containsKey("考试二"));
    // The renamed book keeps its place in the server's key order and in the local table, between
    // the other two.
    assertEquals(List.of("日常", "考试二", "新 书"), new ArrayList<>(WordBooks.books(id, "en").keySet()));
    assertEquals(List.of("日常", "考试二", "新 书"), table(en, "en"));

    Screens.longPress(list, 0);
    // clear_imageview empties 日常 on the server while the book itself stays on the server, in the
    // list and in the local table.
    Screens.alertDialog().findViewById(R.id.clear_imageview).performClick();
    Screens.until(() -> WordBooks.books(id, "en").containsKey("日常") && WordBooks.books(id, "en").get("日常").isEmpty());
    Screens.idle(0); // the delete's own refresh of the list
    assertTrue(books(en).contains("日常")); // emptied, still listed
    assertTrue(table(en, "en").contains("日常"));

    Screens.longPress(list, books(en).indexOf("考试二"));
    Screens.alertDialog().findViewById(R.id.clear_textview).performClick(); // the label clears as the icon does
    // Clearing leaves the local book row in place at once, and the server and list still hold the
    // book after the work ends.
    assertTrue(table(en, "en").contains("考试二"));
    Screens.until(() -> books(en).contains("考试二") && WordBooks.books(id, "en").containsKey("考试二"));

    Screens.longPress(list, books(en).indexOf("新 书"));
    Screens.alertDialog().findViewById(R.id.delete_imageview).performClick();
    // delete_imageview removes the book from the server, the list and the local table.
    Screens.until(() -> !WordBooks.books(id, "en").containsKey("新 书") && !books(en).contains("新 书"));
    assertFalse(table(en, "en").contains("新 书"));
  }

  private MyNewWordActivity openBook(String name) {
    ListView list = (ListView) en.findViewById(R.id.fragment_newword_listView);
    // Tapping a row starts MyNewWordActivity from the en page, with the position taken from the
    // book's index in the list.
    list.performItemClick(null, books(en).indexOf(name), 0);
    return Screens.open(en, MyNewWordActivity.class);
  }

  @Test
  public void openABookAndDeleteAWord() {
    MyNewWordActivity book = openBook("日常");
    ListView words = (ListView) book.findViewById(R.id.wordlist);
    // 日常 holds the two words posted in setup.
    Screens.until(() -> words.getAdapter() != null && words.getCount() == 2);
    android.view.View row = words.getAdapter().getView(0, null, words);
    assertEquals("hello", text(row.findViewById(R.id.mwtxt1)));
    // Phonetics and explanation are not in the setup posts, so they come from the app's dictionary
    // data.
    assertEquals("/həˈləʊ/", text(row.findViewById(R.id.mwtxt2)));
    assertEquals("你好；喂", text(row.findViewById(R.id.mwtxt3)));
    Screens.longPress(words, 1);
    // Row 1 is the second word; sbnt2 confirms its deletion, after which the server keeps one word
    // and the list shows one row.
    Screens.alertDialog().findViewById(R.id.sbnt2).performClick();
    Screens.until(() -> WordBooks.books(id, "en").get("日常").size() == 1);
    assertEquals(1, words.getCount());
  }

  @Test
  public void openAWordAndChangeDifficultyAndNote() {
    MyNewWordActivity book = openBook("日常");
    ListView words = (ListView) book.findViewById(R.id.wordlist);
    Screens.until(() -> words.getAdapter() != null && words.getCount() == 2);
    words.performItemClick(null, 0, 0);
    WordActivity word = Screens.open(book, WordActivity.class);
    ListView sentences = (ListView) word.findViewById(R.id.wordll);
    // Opening hello waits until its one example sentence row is shown before the fields are read.
    Screens.until(() -> sentences.getAdapter() != null && sentences.getCount() == 1);
    assertEquals("熟悉", text(word, R.id.wtxt3));
    assertEquals("打招呼", text(word, R.id.bztxt));

    click(word, R.id.wtxt3);
    AlertDialog difficulty = Screens.alertDialog();
    ((RadioButton) difficulty.findViewById(R.id.rbnt1)).setChecked(true);
    difficulty.findViewById(R.id.knbnt2).performClick();
    Screens.toast(word.getString(R.string.xgcg));
    // Without this reset the second wait for xgcg would pass on the first toast before the note is
    // saved.
    ShadowToast.reset();
    click(word, R.id.mimg);
    AlertDialog note = Screens.alertDialog();
    ((EditText) note.findViewById(R.id.bet1)).setText("见面时说");
    note.findViewById(R.id.bbnt2).performClick();
    Screens.toast(word.getString(R.string.xgcg));
    // Entry 0 of 日常 is hello, so both changes must have reached the same word on the server.
    Map<String, String> kept = WordBooks.books(id, "en").get("日常").get(0);
    assertEquals("陌生", kept.get("easy"));
    assertEquals("见面时说", kept.get("tab"));
  }

  @Test
  public void otherVersionsOfTheBookScreensAddCloseAndList() {
    // Built directly with word, language and word id extras, Dialog_add_WordBook lists the user's
    // en books as radio buttons in benll's first child.
    Dialog_add_WordBook add = Robolectric.buildActivity(Dialog_add_WordBook.class,
        new Intent().putExtra("word", "water").putExtra("xxyy", "en").putExtra("wid", "5")).setup().get();
    RadioGroup names = (RadioGroup) ((ViewGroup) add.findViewById(R.id.benll)).getChildAt(0);
    assertEquals(List.of("日常", "考试"), Screens.texts(names));
    ((RadioButton) names.getChildAt(1)).setChecked(true);
    click(add, R.id.dialog_add_wordbook_tureButton);
    Screens.toast(add.getString(R.string.tjcg));
    assertEquals("water", WordBooks.books(id, "en").get("考试").get(0).get("word"));

    MyWordBookActivity book = Robolectric.buildActivity(MyWordBookActivity.class, new Intent()
        .putExtra("tableName", "考试").putExtra("UserID", id).putExtra("studyLanguageType", "en")).setup().get();
    click(book, R.id.mywordbook_imageview);
    assertTrue(book.isFinishing());

    // FragmentNewword, built with language extras, is done loading once its expandable list shows
    // two groups.
    FragmentNewword books = Robolectric.buildActivity(FragmentNewword.class, new Intent()
        .putExtra("type", "zhs,zht").putExtra("type1", "en").putExtra("activitynum", "1")).setup().get();
    ExpandableListView groups = (ExpandableListView) books.findViewById(R.id.fragment_newword_expandableListView);
    Screens.until(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
  }

  @Test
  public void emptyBookAndEmptyNameAreReported() {
    // 考试 has no words, so opening it shows the myscqtj toast.
    MyNewWordActivity book = openBook("考试");
    Screens.toast(book.getString(R.string.myscqtj));
    click(en, R.id.scbtjtxt);
    AlertDialog add = Screens.alertDialog();
    // Confirming with an empty name shows wlyc and creates no book, and the existing books stay.
    add.findViewById(R.id.xjbnt2).performClick();
    Screens.toast(en.getString(R.string.wlyc));
    assertFalse(WordBooks.books(id, "en").containsKey(""));
    assertTrue(WordBooks.books(id, "en").containsKey("考试"));
  }
}
