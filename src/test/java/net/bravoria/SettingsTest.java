/*
 * Drives each row of the settings entry of MainActivity (setll1 to setll6) under Robolectric and
 * checks what it leaves behind: files under SD, answers from the test server, toasts and started
 * activities. Each test opens settings through openSettings, clicks a row, and builds any screen
 * it starts with Screens.open from the intent MainActivity recorded. The password tests log in
 * first, so the stored hash and the user id exist. The update test publishes a newer release
 * through Releases and puts the 1.0 release back in finally, so the other tests see the stock
 * version whatever fails.
 */
package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import backend.Releases;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.Set_xgmmActivity;
import net.bravoria.UI.fragment.XiaZaiBanPan;
import net.bravoria.UI.fragment.YiChangActivity;
import net.bravoria.UI.fragment.set_yhxyActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
  /**
   * Screens.show prints every visible text of the settings screen to standard output, so a failing
   * run's log shows what was displayed.
   */
  private MainActivity openSettings() {
    MainActivity main = openMain();
    Screens.entry(main, R.string.Setup);
    Screens.show(main);
    return main;
  }

  @Test
  public void changePasswordThenTheNewTokenIsAccepted() throws Exception {
    // logIn returns the server id of the user, which is needed below to build the token for the
    // direct server call.
    String id = logIn("dan_4", "Old1pass");
    MainActivity main = openSettings();
    click(main, R.id.setll1);
    Set_xgmmActivity set = Screens.open(main, Set_xgmmActivity.class);
    type(set, R.id.xgpwd1, "Old1pass");
    type(set, R.id.xgpwd2, "New2pass");
    type(set, R.id.xgpwd3, "New2pass");
    click(set, R.id.xgbnt);
    Screens.toast(set.getString(R.string.xgcg));
    // The expected stored value is the md5 of the new password, which is what userw.txt must hold
    // after the change.
    String hash = new MD5().md5("New2pass");
    assertEquals(hash, read("userw.txt"));
    // The token is the md5 of the id followed by the new hash, so the server answering "1" to
    // setinfo shows that the password also changed on the server side, not only in the local file.
    assertEquals("1", post("http://dictionary-api.example/api/user.php", "action", "setinfo", "user_id", id,
        "token", new MD5().md5(id + hash), "pwd", hash));
  }

  @Test
  public void passwordChangeMistakesAreRefused() throws Exception {
    logIn("erin_5", "Old1pass");
    MainActivity main = openSettings();
    click(main, R.id.setll1);
    Set_xgmmActivity set = Screens.open(main, Set_xgmmActivity.class);
    // Only the old-password field is filled, so a wrong old password is refused before the two new
    // fields are compared.
    type(set, R.id.xgpwd1, "wrong");
    click(set, R.id.xgbnt);
    Screens.toast(set.getString(R.string.ymmcw));
    type(set, R.id.xgpwd1, "Old1pass");
    type(set, R.id.xgpwd2, "New2pass");
    type(set, R.id.xgpwd3, "Other3");
    click(set, R.id.xgbnt);
    Screens.toast(set.getString(R.string.lcsrmmbyz));
    // Neither refusal wrote userw.txt, so it still holds the hash of the first password.
    assertEquals(new MD5().md5("Old1pass"), read("userw.txt"));
  }

  @Test
  public void logOutThenLogInAgain() throws Exception {
    logIn("fay_6", "Pass6");
    // History and a head image are planted first, so the logout can be seen to delete them.
    write("lishi.txt", "word-expl/n");
    new File(SD + "img").mkdirs();
    write("img/head.jpg", "jpeg");
    MainActivity main = openSettings();
    click(main, R.id.setll2);
    // Logout leaves each of the four account files empty rather than removing them: read gives ""
    // for every one.
    for (String f : new String[] {"user.txt", "userId.txt", "userw.txt", "version.txt"}) assertEquals("", read(f));
    assertFalse(new File(SD + "lishi.txt").exists());
    assertFalse(new File(SD + "img/head.jpg").exists());
    // Logout starts a fresh MainActivity, and idle lets its startup posts run before the drawer
    // entry is tapped.
    MainActivity again = Screens.open(main, MainActivity.class);
    Screens.idle(0);
    Screens.entry(again, R.string.login);
    type(again, R.id.username, "fay_6");
    type(again, R.id.userpwd, "Pass6");
    click(again, R.id.login);
    // The new login counts as done once userId.txt is written again; until throws after 10 s
    // otherwise.
    Screens.until(() -> new File(SD + "userId.txt").length() > 0);
  }

  @Test
  public void clearCacheDeletesRecordings() throws Exception {
    // The cache clear must remove the recording but must keep a file of another kind in the same
    // folder and a wav file outside SD.
    write("audios/recorderFile1.wav", "RIFF");
    write("audios/keep.txt", "x");
    File other = new File("/sdcard/other.wav");
    Files.write(other.toPath(), new byte[] {1});
    try {
      MainActivity main = openSettings();
      click(main, R.id.setll4);
      Screens.toast(main.getString(R.string.yqlwc));
      assertFalse(new File(SD + "audios/recorderFile1.wav").exists());
      assertTrue(new File(SD + "audios/keep.txt").exists());
      assertTrue(other.exists());
    } finally {
      // The file outside SD is removed in finally, so it does not reach later tests even when an
      // assertion fails.
      other.delete();
    }
  }

  @Test
  public void readTheUserAgreement() {
    MainActivity main = openSettings();
    click(main, R.id.setll5);
    set_yhxyActivity agreement = Screens.open(main, set_yhxyActivity.class);
    assertTrue(Screens.show(agreement).contains(agreement.getString(R.string.yhxynr)));
    click(agreement, R.id.set2);
    assertTrue(agreement.isFinishing());
  }

  @Test
  public void checkForUpdateThenDownloadTheNewerOne() throws Exception {
    MainActivity main = openSettings();
    // While refresh.php fails, the update check must still close its progress dialog, and until
    // waits for exactly that.
    whileDown("/api/refresh.php", () -> {
      click(main, R.id.setll6);
      Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    });
    click(main, R.id.setll6);
    Screens.toast(main.getString(R.string.yszxbb));
    byte[] apk = new byte[5000];
    // A non-zero last byte lets the byte comparison below tell a complete download from a
    // cut-short or zero-filled file.
    apk[4999] = 7;
    Releases.publish("leneng_dictionary_for_android", "1.1", apk);
    try {
      // A download that fails opens the error screen and no installer.
      click(main, R.id.setll6);
      Screens.waitStart(main);
      XiaZaiBanPan failed = Screens.open(main, XiaZaiBanPan.class);
      whileDown("/files/leneng_dictionary_for_android-1.1", () -> {
        click(failed, R.id.sbnt2);
        Screens.until(failed::isFinishing);
      });
      // next pops started intents in order, so YiChangActivity first and null after it proves that
      // no installer was started.
      assertEquals(YiChangActivity.class.getName(), Screens.next(failed).getComponent().getClassName());
      assertNull(Screens.next(failed));

      click(main, R.id.setll6);
      Screens.waitStart(main);
      XiaZaiBanPan download = Screens.open(main, XiaZaiBanPan.class);
      click(download, R.id.sbnt2);
      Screens.waitStart(download);
      Intent install = Screens.next(download);
      // The installer is an ACTION_VIEW intent with the package-archive MIME type pointing at the
      // file written under /sdcard.
      assertEquals(Intent.ACTION_VIEW, install.getAction());
      assertEquals("application/vnd.android.package-archive", install.getType());
      File file = new File(install.getData().getPath());
      assertEquals(new File("/sdcard/lenengdictionary_for_android.apk"), file);
      assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(file.toPath())));
      assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    } finally {
      // The stock release is read back from the stubs folder, so a later update check again finds
      // no newer version.
      Releases.publish("leneng_dictionary_for_android", "1.0", Files.readAllBytes(
          Paths.get("stubs/data/leneng_dictionary_for_android-1.0.apk")));
    }
  }
}
