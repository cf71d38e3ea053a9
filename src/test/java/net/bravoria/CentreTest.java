/*
 * Tests drive the personal-centre screens of MainActivity with Robolectric against the server in
 * the backend package. They cover picking, cropping and uploading an avatar, changing the phone
 * number with an SMS code, the personal settings menu, and managing delivery addresses. Each test
 * logs in a fresh user through AppTest.logIn, opens the centre, and waits with Screens.until for
 * effects that arrive after network work. Results are checked in two places: on screen, and in
 * server state read through Accounts, Addresses and Sms. The tests build each activity started for
 * a result from its captured intent, then hand its result code and intent back with receiveResult.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.text;
import static net.bravoria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import backend.Accounts;
import backend.Addresses;
import backend.Sms;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.MuYu;
import net.bravoria.UI.fragment.Centre;
import net.bravoria.UI.fragment.GeRenSheZhi;
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.Set_xgmmActivity;
import net.bravoria.UI.fragment.ShouHuoDiZi;
import net.bravoria.UI.fragment.YongHuShouJiGengHuan;
import net.bravoria.UI.fragment.shouhuodizhi_tibj;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CentreTest extends AppTest {
  @Before
  public void picturesDecodeAsOnADevice() {
    ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null
  }

  /**
   * openMain first saves the language preferences; Screens.entry then selects the entry labelled
   * R.string.center, and the conll ids the tests click belong to that screen.
   */
  private MainActivity openCentre() {
    MainActivity main = openMain();
    Screens.entry(main, R.string.center);
    return main;
  }

  /**
   * The app may start the activity only after background work, so this polls with peek, which
   * leaves the intent queued. The get that follows takes that same intent off the queue, so the
   * next call waits for a new start.
   */
  private static IntentForResult nextForResult(Activity a) {
    Screens.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
    return shadowOf(a).getNextStartedActivityForResult();
  }

  @Test
  public void avatarFromTheGalleryIsSavedShownUploadedAndFetchedBack() throws Exception {
    // The nanoTime suffix gives each run its own user name, so registering never collides with a
    // user made by an earlier test on the same server.
    String id = logIn("ned_" + System.nanoTime(), "Pass13");
    MainActivity main = openCentre();
    File head = new File(SD + "img/head.jpg");
    Screens.until(head::exists); // the server's default picture, on first opening
    click(main, R.id.conll1);
    ShadowDialog.getLatestDialog().findViewById(R.id.txtptxt).performClick();
    IntentForResult gallery = nextForResult(main);
    assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
    // The content URI is arbitrary. Registering a stream for it makes the content resolver return
    // the encoded PNG when the app opens the picked picture.
    Uri picked = Uri.parse("content://media/external/images/media/7");
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    // The source picture is 300 by 200; the crop request must still ask for an output width of
    // 150, whatever size was picked.
    Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    shadowOf(main.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
    shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    IntentForResult crop = nextForResult(main); // the cropping starts; the picked picture is not shown or sent
    assertNotEquals(main.getString(R.string.ggtx), text(main, R.id.txtxt));
    assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
    assertEquals(150, crop.intent.getIntExtra("outputX", 0));
    Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
    // Clearing earlier toasts makes Screens.toast wait for the success message from this upload
    // instead of matching one shown before.
    ShadowToast.reset();
    shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    Screens.toast(main.getString(R.string.sccg));
    assertEquals(main.getString(R.string.ggtx), text(main, R.id.txtxt));
    byte[] saved = Files.readAllBytes(head.toPath());
    // The token is md5 of the id followed by md5 of the password, the same value the app sends.
    // The head_pic URL from getinfo must then serve exactly the bytes saved in head.jpg.
    String url = post("http://dictionary-service.example/api/user.php", "action", "getinfo", "user_id", id,
        "token", new MD5().md5(id + new MD5().md5("Pass13")));
    String headUrl = new org.json.JSONObject(url).getString("head_pic");
    assertTrue(java.util.Arrays.equals(saved, new URL(headUrl).openStream().readAllBytes()));

    head.delete(); // a new install: the picture comes back from the server
    MainActivity again = openCentre();
    Screens.until(head::exists);
    assertTrue(java.util.Arrays.equals(saved, Files.readAllBytes(head.toPath())));

    // a profile load and an upload that the server fails leave the screen as it is
    head.delete();
    // whileDown makes user.php answer 500 for the whole block and restores it in a finally, so the
    // server recovers even when an assertion inside fails.
    whileDown("/api/user.php", () -> {
      MainActivity offline = openCentre();
      click(offline, R.id.conll1);
      ShadowDialog.getLatestDialog().findViewById(R.id.txtptxt).performClick();
      IntentForResult pick = nextForResult(offline);
      shadowOf(offline).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
      IntentForResult crop2 = nextForResult(offline);
      shadowOf(offline).receiveResult(crop2.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
      // With the server failing there is no toast or file to wait for. The test therefore lets one
      // second pass while Screens.until keeps polling, so background requests can finish before
      // the label is checked.
      long end = System.currentTimeMillis() + 1000;
      Screens.until(() -> System.currentTimeMillis() > end);
      assertEquals(offline.getString(R.string.ggtx), text(offline, R.id.txtxt));
    });
  }

  /**
   * Builds the change-phone screen from the intent Centre started, types the number and taps
   * sjghtxt1 to send a code. It returns once the SMS log holds a code for that number; callers
   * then type the code and tap the same button again to submit.
   */
  private YongHuShouJiGengHuan changePhone(Centre centre, String tel) {
    click(centre, R.id.xgxgtxt);
    IntentForResult change = nextForResult(centre);
    YongHuShouJiGengHuan screen = Robolectric.buildActivity(YongHuShouJiGengHuan.class, change.intent).setup().get();
    type(screen, R.id.sjghed1, tel);
    click(screen, R.id.sjghtxt1);
    Screens.until(() -> Sms.lastCode(tel) != null);
    return screen;
  }

  /**
   * Creates a phone account in two server calls: reg.php sends a code, and check_tel.php confirms
   * it with Sms.lastCode and the md5 of the password. logIn then writes the login files with the
   * phone as the name. Waiting until centxt2 shows the phone means the profile has finished
   * loading.
   */
  private Centre openProfile(String phone) throws Exception {
    post("http://dictionary-api.example/api/user/reg.php", "tel", phone, "pic_code", "from_app");
    post("http://dictionary-api.example/api/user/check_tel.php", "tel", phone, "code", Sms.lastCode(phone), "pwd", new MD5().md5("Tel14"));
    logIn(phone, "Tel14");
    MainActivity main = openCentre();
    click(main, R.id.conll2);
    Centre centre = Screens.open(main, Centre.class);
    Screens.until(() -> phone.equals(text(centre, R.id.centxt2)));
    return centre;
  }

  @Test
  public void changeMyPhoneWithTheSmsCodeThenLogInWithIt() throws Exception {
    Centre centre = openProfile("13600136001");
    YongHuShouJiGengHuan screen = changePhone(centre, "13600136009");
    type(screen, R.id.sjghed3, Sms.lastCode("13600136009"));
    click(screen, R.id.sjghtxt1);
    Screens.toast(screen.getString(R.string.sjhmghcg));
    shadowOf(centre).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    assertEquals("13600136009", text(centre, R.id.centxt2));
    // Logging in with the new number must return the id first registered under the old one. This
    // shows the change updated the same account and did not create a new one.
    assertEquals(Accounts.byName("13600136001").id, post("http://dictionary-server.example/api/login2.php",
        "phone_mail", "13600136009", "pwd", new MD5().md5("Tel14")));
  }

  /**
   * Three refusals, each checked by its own toast: a five-digit number fails before any code is
   * sent, a wrong code is refused, and the account's current number is refused even with a valid
   * code.
   */
  @Test
  public void phoneChangeMistakesAreRefused() throws Exception {
    Centre centre = openProfile("13600136002");
    click(centre, R.id.xgxgtxt);
    YongHuShouJiGengHuan screen = Robolectric.buildActivity(YongHuShouJiGengHuan.class, nextForResult(centre).intent).setup().get();
    type(screen, R.id.sjghed1, "12345");
    click(screen, R.id.sjghtxt1);
    Screens.toast(screen.getString(R.string.sjhmyc));
    YongHuShouJiGengHuan other = changePhone(centre, "13600136008");
    // Types a code that surely differs from the one sent: 111111 when the sent code happens to be
    // 000000, and 000000 otherwise.
    type(other, R.id.sjghed3, "000000".equals(Sms.lastCode("13600136008")) ? "111111" : "000000");
    click(other, R.id.sjghtxt1);
    Screens.toast(other.getString(R.string.cscw));
    YongHuShouJiGengHuan same = changePhone(centre, "13600136002");
    type(same, R.id.sjghed3, Sms.lastCode("13600136002"));
    click(same, R.id.sjghtxt1);
    Screens.toast(same.getString(R.string.sjhmxt));
  }

  @Test
  public void personalSettingsOpenPasswordAddressesAndLanguages() throws Exception {
    logIn("ola_" + System.nanoTime(), "Pass15");
    MainActivity main = openCentre();
    click(main, R.id.conll3);
    GeRenSheZhi settings = Screens.open(main, GeRenSheZhi.class);
    click(settings, R.id.grll1);
    // Each settings row only starts its activity. The test checks just the class name of the next
    // started intent and never builds those screens.
    assertEquals(Set_xgmmActivity.class.getName(), Screens.next(settings).getComponent().getClassName());
    click(settings, R.id.grll2);
    assertEquals(ShouHuoDiZi.class.getName(), Screens.next(settings).getComponent().getClassName());
    click(settings, R.id.grll3);
    assertEquals(MuYu.class.getName(), Screens.next(settings).getComponent().getClassName());
  }

  /**
   * Addresses are seeded and added through this endpoint directly, bypassing the app; the action
   * field selects the operation, such as AddExpress.
   */
  private static final String SHOP = "http://shop.example/api/user/user.php";

  /** Taps the edit icon, then a row of its popup, and returns the form that this starts. */
  private static IntentForResult fromPopup(ShouHuoDiZi addresses, int popupRow) {
    click(addresses, R.id.titlebjimg);
    ((View) shadowOf(addresses.getApplication()).getLatestPopupWindow().getContentView().findViewById(popupRow)).performClick();
    return nextForResult(addresses);
  }

  /** Edits the ticked address, which the form shows, and hands the result back to the list. */
  private static void editTicked(ShouHuoDiZi addresses, String id, int index, String from, String to) {
    // The edit form must open filled with the ticked row's address, given as from. The index is
    // the row's position in the server's list for this user.
    IntentForResult editing = fromPopup(addresses, R.id.shdzbjll1);
    shouhuodizhi_tibj edit = Robolectric.buildActivity(shouhuodizhi_tibj.class, editing.intent).setup().get();
    assertEquals(from, text(edit, R.id.shdzet2));
    type(edit, R.id.shdzet2, to);
    click(edit, R.id.shdzbnt);
    // Waits on server state rather than on the toast, because saving runs after a network round
    // trip; only then is the success toast checked and the result handed back.
    Screens.until(() -> to.equals(Addresses.of(id).get(index).get("address")));
    Screens.toast(edit.getString(R.string.bjcg));
    shadowOf(addresses).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
  }

  @Test
  public void deliveryAddressesListAddEditDefaultDelete() throws Exception {
    String id = logIn("pat_" + System.nanoTime(), "Pass16");
    String token = new MD5().md5(id + new MD5().md5("Pass16"));
    // One address is seeded before the list opens, so the list starts with a single row, which the
    // server reports as the default.
    post(SHOP, "user_id", id, "token", token, "action", "AddExpress", "place", "北京市北京市东城区", "address", "长安街1号",
        "fullname", "李四", "tel", "13900000001");
    MainActivity main = openCentre();
    click(main, R.id.conll3);
    click(Screens.open(main, GeRenSheZhi.class), R.id.grll2);
    ShouHuoDiZi addresses = Screens.open(main, ShouHuoDiZi.class);
    ListView rows = (ListView) addresses.findViewById(R.id.dzlv);
    // The adapter is set only after the address request answers, so this waits for both the
    // adapter and its count.
    Screens.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

    // the default shows ticked; tick it, which only selects it, and edit it
    Screens.idle(50);
    // Screens.idle(50) just above lets the list lay out its rows, so getChildAt returns views. The
    // first child of each row is its RadioButton.
    assertTrue(((RadioButton) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).isChecked());
    ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick(); // the row's radio, whose id the list sets to the row
    editTicked(addresses, id, 0, "长安街1号", "长安街9号");

    // add one, its place from the city picker
    IntentForResult add = fromPopup(addresses, R.id.shdzbjll2);
    shouhuodizhi_tibj form = Robolectric.buildActivity(shouhuodizhi_tibj.class, add.intent).setup().get();
    click(form, R.id.shdzet1);
    Dialog picker = ShadowDialog.getLatestDialog();
    View province = picker.findViewById(R.id.province);
    // Simulates a swipe on the province wheel: down at y 100, then up 40 dp higher after 50 ms.
    // The confirm button ttxt then writes the picked place into shdzet1, which is checked against
    // the expected text.
    long t = SystemClock.uptimeMillis();
    province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
    province.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100 - 40 * province.getResources().getDisplayMetrics().density, 0));
    picker.findViewById(R.id.ttxt).performClick();
    assertEquals("广东省广州市天河区", text(form, R.id.shdzet1));
    type(form, R.id.shdzet2, "天河路2号");
    type(form, R.id.shdzet3, "13800000002");
    type(form, R.id.shdzet4, "王五");
    click(form, R.id.shdzbnt);
    // The new address is appended as the second server entry, holding exactly the four fields
    // typed, with no other keys, as the Map.of equality requires.
    Screens.until(() -> Addresses.of(id).size() == 2);
    Screens.toast(form.getString(R.string.tjcg));
    assertEquals(Map.of("tel", "13800000002", "place", "广东省广州市天河区", "address", "天河路2号", "fullname", "王五"), Addresses.of(id).get(1));
    shadowOf(addresses).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    assertEquals(2, rows.getAdapter().getCount());
    IntentForResult stillTicked = fromPopup(addresses, R.id.shdzbjll1); // the ticked row is still the one to edit
    assertEquals("长安街9号", text(Robolectric.buildActivity(shouhuodizhi_tibj.class, stillTicked.intent).setup().get(), R.id.shdzet2));

    // the next tick sets the default, and editing then changes that row
    Screens.idle(50);
    // Resets toasts so earlier add and edit toasts cannot satisfy later checks.
    ShadowToast.reset();
    ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
    // Earlier in this visit the first tick only selected a row. This second tick changes the
    // server's default to row 1, and the test waits for that change.
    Screens.until(() -> Addresses.defaultIndex(id) == 1);
    editTicked(addresses, id, 1, "天河路2号", "天河路8号");
    Screens.idle(50);
    // After the edit result is handed back, the laid-out second row shows the new address text.
    assertEquals("天河路8号", text(rows.getChildAt(1).findViewById(R.id.dztxt2)));

    // delete one by a long press
    ShadowToast.reset();
    // The long press opens a confirm dialog. idle(0) runs the pending tasks so the dialog exists
    // before sbnt2 is clicked.
    rows.getChildAt(1).performLongClick();
    Screens.idle(0);
    ShadowDialog.getLatestDialog().findViewById(R.id.sbnt2).performClick();
    Screens.until(() -> Addresses.of(id).size() == 1);
    assertEquals("长安街9号", Addresses.of(id).get(0).get("address"));
    assertEquals(1, rows.getAdapter().getCount());

    // a malformed phone number is refused before any request
    shouhuodizhi_tibj bad = Robolectric.buildActivity(shouhuodizhi_tibj.class, fromPopup(addresses, R.id.shdzbjll2).intent).setup().get();
    type(bad, R.id.shdzet3, "12345");
    click(bad, R.id.shdzbnt);
    // With no argument, Screens.toast returns the latest toast at once. This works because the
    // phone format check runs synchronously on the click, and the form stays open.
    assertEquals(bad.getString(R.string.sjhmgsbd), Screens.toast());
    assertFalse(bad.isFinishing());

    // on a new visit, the first tick of another row already makes it the default
    post(SHOP, "user_id", id, "token", token, "action", "AddExpress", "place", "上海市上海市黄浦区", "address", "南京路3号",
        "fullname", "赵六", "tel", "13900000003");
    // A new ShouHuoDiZi instance starts its tick state over. Here, unlike the first tick of the
    // earlier visit, the first tick on a row that is not the default sets it as the default.
    ShouHuoDiZi visit = Robolectric.buildActivity(ShouHuoDiZi.class).setup().get();
    ListView two = (ListView) visit.findViewById(R.id.dzlv);
    Screens.until(() -> two.getAdapter() != null && two.getAdapter().getCount() == 2);
    Screens.idle(50);
    // With exactly two rows, 1 minus the default index picks the other row, whichever one the
    // server holds as the default.
    int other = 1 - Addresses.defaultIndex(id);
    ((ViewGroup) two.getChildAt(other)).getChildAt(0).performClick();
    Screens.until(() -> Addresses.defaultIndex(id) == other);
  }
}
