/*
 * Robolectric tests of the reading section reached from MainActivity's R.string.read entry:
 * categories per study language, article lists that refresh and load more, articles with pictures
 * cached under SD + "lenengpc", and an empty category or a missing picture. Each test logs in a
 * new user, then goes through page to get a pager page, openCategory to get an article list, and
 * loadMore to scroll for the next batch. Activities that need a prepared intent are built directly
 * with Robolectric.buildActivity.
 */
package net.bravoria;

import static net.bravoria.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import java.io.File;
import java.util.List;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.FragmentRead;
import net.bravoria.UI.fragment.ReadListActivity;
import net.bravoria.UI.fragment.ReadNeiRong_2Activity;
import net.bravoria.UI.fragment.YiChangActivity;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReadingTest extends AppTest {
  private MainActivity main;

  @Before
  public void openReading() throws Exception {
    logIn("lee_" + System.nanoTime(), "Pass11");
    main = openMain();
    Screens.entry(main, R.string.read);
  }

  /**
   * Returns pager page i only once its readlv list has an adapter and at least one category.
   */
  private FragmentRead page(int i) {
    FragmentRead page = Screens.page(main, R.id.viewPager, i, R.id.readlv);
    ListView list = (ListView) page.findViewById(R.id.readlv);
    Screens.until(() -> list.getAdapter() != null && list.getCount() > 0);
    return page;
  }

  @Test
  public void categoriesOfEachStudyLanguageAreKeptLocally() {
    // Page 0 and page 1 hold different languages' categories: three and two of them.
    assertEquals(List.of("音乐", "阅读", "笑话"), Screens.column((ListView) page(0).findViewById(R.id.readlv), R.id.rdtxt1));
    assertEquals(List.of("阅读", "健康"), Screens.column((ListView) page(1).findViewById(R.id.readlv), R.id.rdtxt1));
    main = openMain();
    Screens.entry(main, R.string.read); // the second time from the local table
    assertEquals(List.of("音乐", "阅读", "笑话"), Screens.column((ListView) page(0).findViewById(R.id.readlv), R.id.rdtxt1));
  }

  private ReadListActivity openCategory(String name) {
    FragmentRead en = page(0);
    ListView list = (ListView) en.findViewById(R.id.readlv);
    // Clicks the category by its position in the rdtxt1 column. indexOf returns -1 for an unknown
    // name.
    list.performItemClick(null, Screens.column(list, R.id.rdtxt1).indexOf(name), 0);
    ReadListActivity articles = Screens.open(en, ReadListActivity.class);
    ListView lv = (ListView) articles.findViewById(R.id.mListView);
    Screens.until(() -> !Screens.column(lv, R.id.readtxt).isEmpty());
    return articles;
  }

  /**
   * Scrolls ten times by 200 px, then sends an idle scroll state, which must start loading the
   * next batch. It waits until the list has exactly expected rows and the progress view is no
   * longer VISIBLE (0).
   */
  private static void loadMore(SingleLayoutListView lv, int expected) {
    for (int i = 0; i < 10; i++) lv.scrollListBy(200); // the user scrolls to the end
    lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    Screens.until(() -> Screens.column(lv, R.id.readtxt).size() == expected && lv.findViewById(R.id.pull_to_refresh_progress).getVisibility() != 0);
  }

  @Test
  public void categoryPagesRefreshAndLoadMoreUntilTheEnd() {
    ReadListActivity articles = openCategory("阅读");
    SingleLayoutListView lv = (SingleLayoutListView) articles.findViewById(R.id.mListView);
    assertEquals(List.of("Two Rivers", "The Baker", "Rainy Days"), Screens.column(lv, R.id.readtxt));
    // A 590 px pull must refresh: the header shows a last-updated text and the list still has 3
    // rows.
    Screens.pull(lv, 590);
    Screens.until(() -> text(lv.findViewById(R.id.head_lastUpdatedTextView)).length() > 0);
    assertEquals(3, Screens.column(lv, R.id.readtxt).size());
    // 3 rows become 6, then 7. A further loadMore to 7 shows the list has ended and gains no row.
    loadMore(lv, 6);
    assertEquals("The Lost Map", Screens.column(lv, R.id.readtxt).get(3));
    loadMore(lv, 7);
    loadMore(lv, 7);
    assertEquals("The Old Library", Screens.column(lv, R.id.readtxt).get(6));
  }

  @Test
  public void articleShowsItsPictureThenFromTheCache() {
    ReadListActivity articles = openCategory("阅读");
    SingleLayoutListView lv = (SingleLayoutListView) articles.findViewById(R.id.mListView);
    loadMore(lv, 6);
    lv.getAdapter().getView(lv.getHeaderViewsCount() + 5, null, lv).performClick(); // A Letter Home
    // Screens.next supplies the intent the article row started, and the article activity is built
    // from it.
    Intent open = Screens.next(articles);
    ReadNeiRong_2Activity article = Robolectric.buildActivity(ReadNeiRong_2Activity.class, open).setup().get();
    assertEquals("A Letter Home", text(article, R.id.mwtxt1));
    assertEquals("阅读", text(article, R.id.nrtxt));
    File cached = new File(SD + "lenengpc/city.png");
    // The picture must be downloaded into lenengpc/city.png before the ImageView has a drawable.
    Screens.until(cached::exists);
    assertNotNull(((ImageView) article.findViewById(R.id.rdnrimg)).getDrawable());
    // The count of shown dialogs is recorded, then compared after opening the same article again.
    int shown = ShadowDialog.getShownDialogs().size();
    ReadNeiRong_2Activity again = Robolectric.buildActivity(ReadNeiRong_2Activity.class, open).setup().get();
    assertNotNull(((ImageView) again.findViewById(R.id.rdnrimg)).getDrawable());
    assertEquals(shown, ShadowDialog.getShownDialogs().size()); // no download this time
    // The same article with txt2 "5" must also show its picture.
    Intent five = new Intent(open).putExtra("txt2", "5"); // a category whose cached picture fills the page too
    ReadNeiRong_2Activity category5 = Robolectric.buildActivity(ReadNeiRong_2Activity.class, five).setup().get();
    Screens.idle(0);
    assertNotNull(((ImageView) category5.findViewById(R.id.rdnrimg)).getDrawable());
  }

  @Test
  public void emptyCategoryAndMissingPictureAreCoped() {
    // Category "电影" with txt2 "2" and language "en" must give a list with an adapter and no rows.
    ReadListActivity empty = Robolectric.buildActivity(ReadListActivity.class, new Intent()
        .putExtra("txt1", "电影").putExtra("txt2", "2").putExtra("yytype", "en")).setup().get();
    ListView lv = (ListView) empty.findViewById(R.id.mListView);
    Screens.until(() -> lv.getAdapter() != null);
    assertTrue(Screens.column(lv, R.id.readtxt).isEmpty());

    ReadListActivity articles = openCategory("阅读");
    SingleLayoutListView list = (SingleLayoutListView) articles.findViewById(R.id.mListView);
    loadMore(list, 6);
    list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list).performClick(); // The Lost Map
    ReadNeiRong_2Activity article = Screens.open(articles, ReadNeiRong_2Activity.class);
    Screens.waitStart(article);
    // An article whose picture cannot be fetched must start YiChangActivity and cache no file.
    assertEquals(YiChangActivity.class.getName(), Screens.next(article).getComponent().getClassName());
    assertFalse(new File(SD + "lenengpc/lost.png").exists());
  }
}
