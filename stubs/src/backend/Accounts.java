package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for the account pages: login.php, login2.php, register.php, user/reg.php,
 * user/check_tel.php, user/ReSetPassword.php, user.php (profile, head picture, password) and
 * user/user.php (phone change; its address actions are in Addresses). A user is a name, a phone,
 * the password hash as the app sends it and a stable id, which the login answers with; later pages
 * check token = md5(user_id + password hash).
 */
public final class Accounts {
  /** One account. */
  public static final class User {
    public final String id;
    public final String name;
    public String phone;
    String pwd;
    String head;

    User(String id, String name, String phone, String pwd) {
      this.id = id;
      this.name = name;
      this.phone = phone;
      this.pwd = pwd;
    }
  }

  static final List<User> USERS = new ArrayList<>();
  private static final String PHONE = "^1[3-9][0-9]{9}$";
  private static int heads;

  private Accounts() {}

  static void register() throws Exception {
    Backend.page("/api/login.php", (f, files) -> login(byName(f.get("name")), f.get("pwd")));
    Backend.page("/api/login2.php", (f, files) -> login(byPhone(f.get("phone_mail")), f.get("pwd")));
    Backend.page("/api/register.php", (f, files) -> {
      String name = f.getOrDefault("name", "");
      if (name.isEmpty() || f.getOrDefault("pwd", "").isEmpty()) return "0";
      if (byName(name) != null) return "-1";
      add(name, name.matches(PHONE) ? name : "", f.get("pwd"));
      return "1";
    });
    Backend.page("/api/user/reg.php", (f, files) -> {
      String tel = f.getOrDefault("tel", "");
      if (!tel.matches(PHONE)) return "0";
      if (byPhone(tel) != null) return "2";
      Sms.send(tel);
      return "1";
    });
    Backend.page("/api/user/check_tel.php", (f, files) -> {
      String tel = f.getOrDefault("tel", "");
      if (byPhone(tel) != null) return "2";
      if (!Sms.matches(tel, f.get("code"))) return "0";
      if (Sms.expired(tel)) return "3";
      if (f.getOrDefault("pwd", "").isEmpty()) return "4";
      Sms.used(tel);
      add(tel, tel, f.get("pwd"));
      return "1";
    });
    Backend.page("/api/user/ReSetPassword.php", (f, files) -> {
      String tel = f.getOrDefault("tel", "");
      if (!tel.matches("^[0-9]{11}$")) return "0";
      User u = byPhone(tel);
      if ("SetCheckCode".equals(f.get("action"))) {
        if (u == null) return "-1";
        if (Sms.pending(tel)) return "-4";
        Sms.send(tel);
        return "1";
      }
      if (f.getOrDefault("password", "").isEmpty()) return "0";
      if (u == null || !Sms.matches(tel, f.get("code")) || Sms.expired(tel)) return "-1";
      Sms.used(tel);
      u.pwd = f.get("password");
      return "1";
    });
    byte[] defaultHead = Files.readAllBytes(Paths.get("stubs/data/pictures/head.png"));
    Backend.page("/api/user.php", (f, files) -> {
      User u = user(f);
      if (u == null) return "-2";
      switch (f.getOrDefault("action", "")) {
        case "getinfo":
          String head = u.head != null ? u.head : Backend.serve("/heads/default.png", defaultHead);
          return new JSONObject().put("name", u.name).put("phone", u.phone).put("head_pic", head);
        case "SetHeadPic": // the picture is served at an address of its own, which getinfo then gives
          if (!files.containsKey("file")) return "-7";
          u.head = Backend.serve("/heads/" + u.id + "-" + (++heads) + ".jpg", files.get("file"));
          return "1";
        case "setinfo":
          if (f.getOrDefault("pwd", "").isEmpty()) return "-1";
          u.pwd = f.get("pwd");
          return "1";
        default:
          return "-1";
      }
    });
    Backend.page("/api/user/user.php", (f, files) -> {
      User u = user(f);
      if (u == null) return "0";
      String tel = f.getOrDefault("NewsTel", "");
      switch (f.getOrDefault("action", "")) {
        case "SetPhoneCode":
          if (!tel.matches(PHONE)) return "-3";
          User other = byPhone(tel);
          if (other != null && other != u) return "-1";
          Sms.send(tel);
          return "1";
        case "ReSetTel":
          if (tel.equals(u.phone)) return "-2";
          if (!Sms.matches(tel, f.get("code")) || Sms.expired(tel)) return "0";
          Sms.used(tel);
          u.phone = tel;
          return "1";
        default:
          return Addresses.answer(u, f);
      }
    });
  }

  private static void add(String name, String phone, String pwd) {
    USERS.add(new User(String.valueOf(1001 + USERS.size()), name, phone, pwd));
  }

  private static String login(User u, String pwd) {
    return u != null && u.pwd.equals(pwd) ? u.id : "error";
  }

  public static User byName(String name) {
    for (User u : USERS) if (u.name.equals(name)) return u;
    return null;
  }

  static User byPhone(String phone) {
    for (User u : USERS) if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
    return null;
  }

  /** The user that user_id names, when the token is md5(user_id + password hash); else null. */
  static User user(Map<String, String> f) {
    for (User u : USERS) {
      if (u.id.equals(f.get("user_id")) && Backend.md5(u.id + u.pwd).equals(f.get("token"))) return u;
    }
    return null;
  }
}
