package net.bravoria;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.molde.LableFlowLayout;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class HelpersTest {
  @Test
  public void md5GivesLowerCaseHexOfUtf8Bytes() {
    MD5 md5 = new MD5();
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.md5(""));
    assertEquals("e99a18c428cb38d5f260853678922e03", md5.md5("abc123"));
    assertEquals("a7bac2239fcdcb3a067903d8077c4a07", md5.md5("中文"));
  }

  private final int[] calls = new int[2];

  private SingleLayoutListView list(boolean enabled) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SingleLayoutListView lv = new SingleLayoutListView(activity, null);
    lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
    lv.setOnRefreshListener(() -> calls[0]++);
    lv.setOnLoadListener(() -> calls[1]++);
    lv.setCanRefresh(enabled);
    lv.setCanLoadMore(enabled);
    lv.setAutoLoadMore(true);
    activity.setContentView(lv);
    Screens.idle(10);
    return lv;
  }


  @Test
  public void pullPastHeaderRefreshesAndEndOrFooterLoadsMore() {
    SingleLayoutListView lv = list(true);
    Screens.pull(lv, 20);
    assertEquals(0, calls[0]);
    Screens.pull(lv, 400);
    assertEquals(1, calls[0]);
    lv.onRefreshComplete();
    lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    assertEquals(1, calls[1]);
    lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    assertEquals(1, calls[1]); // still loading
    lv.onLoadMoreComplete();
    ViewGroup foot = (ViewGroup) lv.findViewById(R.id.load_more).getParent();
    foot.performClick();
    assertEquals(2, calls[1]);

    SingleLayoutListView off = list(false);
    Screens.pull(off, 400);
    off.onScrollStateChanged(off, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    assertEquals(1, calls[0]);
    assertEquals(2, calls[1]);
  }

  @Test
  public void flowLayoutWrapsAChipThatDoesNotFit() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LableFlowLayout flow = new LableFlowLayout(activity, null);
    View[] chips = new View[3];
    for (int i = 0; i < 3; i++) {
      chips[i] = new View(activity);
      ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(40, 20);
      lp.rightMargin = 5;
      flow.addView(chips[i], lp);
    }
    flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    flow.layout(0, 0, 100, flow.getMeasuredHeight());
    assertEquals(40, flow.getMeasuredHeight());
    assertEquals(45, chips[1].getLeft());
    assertEquals(0, chips[2].getLeft());
    assertEquals(20, chips[2].getTop());
  }
}
