package net.bravoria;

import static net.bravoria.Screens.click;
import static net.bravoria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.view.View;
import backend.Accounts;
import backend.Sms;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.ChongZhiMiMa;
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.ShouJiXZhuChe;
import net.bravoria.UI.fragment.ZhucheActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class AccountTest extends AppTest {
  private MainActivity main;

  private MainActivity openLogin() {
    main = openMain();
    Screens.entry(main, R.string.login);
    return main;
  }

  /** Picks an entry of the register button's context menu (2 name, 3 phone, 4 e-mail). */
  private <T extends Activity> T register(int item, Class<T> screen) {
    click(main, R.id.register);
    main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
    Intent intent = Screens.next(main);
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /** Fills the register-by-name form and sends it. */
  private static void fill(ZhucheActivity zc, String name, String password, String again) {
    type(zc, R.id.zcpwd1, name);
    type(zc, R.id.zcpwd2, password);
    type(zc, R.id.zcpwd3, again);
    click(zc, R.id.zhubnt);
  }

  private void logInAs(String name, String password) {
    type(main, R.id.username, name);
    type(main, R.id.userpwd, password);
    click(main, R.id.login);
  }

  private void assertLoggedIn(String name, String password) throws Exception {
    Screens.until(() -> {
      Intent next = Screens.next(main);
      return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    });
    assertEquals(name, read("user.txt"));
    assertEquals(Accounts.byName(name).id, read("userId.txt"));
    assertEquals(new MD5().md5(password), read("userw.txt"));
    Screens.toast(main.getString(R.string.dlcg) + name);
  }

  @Test
  public void registerByNameThenLogIn() throws Exception {
    openLogin();
    ZhucheActivity zc = register(2, ZhucheActivity.class);
    fill(zc, "alice_1", "Secret1", "Secret1");
    Screens.toast(zc.getString(R.string.zccg));
    assertTrue(zc.isFinishing());
    logInAs("alice_1", "Secret1");
    assertLoggedIn("alice_1", "Secret1");
  }

  @Test
  public void registerByPhoneWithSmsCodeThenLogIn() throws Exception {
    openLogin();
    ShouJiXZhuChe reg = register(3, ShouJiXZhuChe.class);
    type(reg, R.id.zcpwd1, "13800138001");
    click(reg, R.id.yzmtxt);
    Screens.toast(reg.getString(R.string.fscg));
    type(reg, R.id.zcpwd4, Sms.lastCode("13800138001"));
    type(reg, R.id.zcpwd2, "Phone9X");
    type(reg, R.id.zcpwd3, "Phone9X");
    click(reg, R.id.zhubnt);
    Screens.toast(reg.getString(R.string.zccg));
    logInAs("13800138001", "Phone9X");
    assertLoggedIn("13800138001", "Phone9X");
  }

  @Test
  public void resetPasswordBySmsCodeThenLogIn() throws Exception {
    String tel = "13900139002";
    post("http://dictionary-api.example/api/user/reg.php", "tel", tel, "pic_code", "from_app");
    post("http://dictionary-api.example/api/user/check_tel.php", "tel", tel, "code", Sms.lastCode(tel),
        "pwd", new MD5().md5("Old1"));
    openLogin();
    click(main, R.id.wjmmtxt);
    ChongZhiMiMa reset = Robolectric.buildActivity(ChongZhiMiMa.class, Screens.next(main)).setup().get();
    type(reset, R.id.czmmed1, tel);
    click(reset, R.id.czmmtxt1);
    Screens.until(() -> Sms.lastCode(tel) != null);
    type(reset, R.id.czmmed2, "NewPass2");
    type(reset, R.id.czmmed3, Sms.lastCode(tel));
    click(reset, R.id.czmmtxt1);
    Screens.toast(reset.getString(R.string.czmmcg));
    logInAs(tel, "NewPass2");
    assertLoggedIn(tel, "NewPass2");
  }

  @Test
  public void accountMistakesAreRefused() throws Exception {
    logIn("bob_2", "Right1");
    openLogin();
    logInAs("bob_2", "Wrong1");
    Screens.toast(main.getString(R.string.yhmhmmbd));

    ZhucheActivity zc = register(4, ZhucheActivity.class);
    fill(zc, "carol_3", "one", "two");
    Screens.toast(zc.getString(R.string.lcsrmmbyz));
    fill(zc, "carol_3", "", "");
    Screens.toast(zc.getString(R.string.qsrmm));
    assertNull(Accounts.byName("carol_3"));
    fill(zc, "bob_2", "one", "one");
    Screens.toast(zc.getString(R.string.yhyzc));

    ShouJiXZhuChe reg = register(3, ShouJiXZhuChe.class);
    type(reg, R.id.zcpwd1, "13700137003");
    click(reg, R.id.yzmtxt);
    Screens.toast(reg.getString(R.string.fscg));
    click(reg, R.id.zhubnt);
    Screens.toast(reg.getString(R.string.qsrmm));
    type(reg, R.id.zcpwd2, "Phone9X");
    type(reg, R.id.zcpwd3, "Phone9X");
    type(reg, R.id.zcpwd4, "000000".equals(Sms.lastCode("13700137003")) ? "111111" : "000000");
    click(reg, R.id.zhubnt);
    Screens.toast(reg.getString(R.string.zcsb));
    type(reg, R.id.zcpwd4, Sms.lastCode("13700137003"));
    Sms.expire("13700137003");
    click(reg, R.id.zhubnt);
    Screens.toast(reg.getString(R.string.yzmgq));

    // The code request fails: the form is back to asking for a code.
    click(main, R.id.wjmmtxt);
    ChongZhiMiMa reset = Robolectric.buildActivity(ChongZhiMiMa.class, Screens.next(main)).setup().get();
    type(reset, R.id.czmmed1, "13700137003");
    whileDown("/api/user/ReSetPassword.php", () -> {
      click(reset, R.id.czmmtxt1);
      Screens.until(() -> reset.findViewById(R.id.czmmed2).getVisibility() == View.GONE);
      assertEquals(reset.getString(R.string.djhqyzm), Screens.text(reset, R.id.czmmtxt1));
    });
  }
}
