package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the recording pages: upload_mp3.php (a user's recording of a word, one per user,
 * word and language, served at an address of its own and waiting for review), word_audio.php
 * (words still to record; other users' recordings to review and the votes on them),
 * word_radio_show.php (the user's recordings) and delete_mp3.php.
 */
public final class Recordings {
  /** Every recording kept: user_id, word_id, word, lan, url, is_verify, price, id. */
  public static final List<Map<String, String>> ALL = new ArrayList<>();
  private static int served;

  private Recordings() {}

  static void register() {
    Backend.page("/api/upload_mp3.php", (f, files) -> {
      if (Accounts.user(f) == null || !files.containsKey("file")) return "0";
      Map<String, String> old = null;
      for (Map<String, String> r : ALL) {
        if (r.get("user_id").equals(f.get("user_id")) && r.get("word_id").equals(f.get("word_id"))
            && r.get("lan").equals(f.get("lan"))) old = r;
      }
      if (old != null && "1".equals(f.get("num"))) return "2"; // already recorded: ask to overwrite
      Map<String, String> r = old != null ? old : new LinkedHashMap<>();
      for (String k : new String[] {"user_id", "word_id", "word", "lan"}) r.put(k, f.get(k));
      r.put("url", Backend.serve("/recordings/" + (++served) + ".3gp", files.get("file")));
      r.put("is_verify", "0");
      r.put("price", "0");
      r.put("edit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
      if (old == null) {
        r.put("id", String.valueOf(ALL.size() + 1));
        ALL.add(r);
      }
      return "1";
    });
    Backend.page("/api/word_audio.php", (f, files) -> { // getrand: words of the language the user has not recorded
      Accounts.User u = Accounts.user(f);
      if (u == null) return "0";
      if ("setcheck".equals(f.get("action"))) return Dictionary.vote("audio:", ALL, f.get("audio_id"), u, f.get("vote"));
      if ("getcheck".equals(f.get("action"))) { // other users' recordings waiting for review, in pages
        List<Map<String, String>> others = new ArrayList<>();
        for (Map<String, String> r : ALL) {
          if (!r.get("user_id").equals(u.id) && r.get("lan").equals(f.get("lan")) && "0".equals(r.get("is_verify"))) others.add(r);
        }
        JSONArray check = new JSONArray();
        for (Map<String, String> r : Dictionary.page(others, f)) {
          JSONObject old = new JSONObject().put("word", r.get("word")).put("phone", "").put("label", "");
          for (String l : WordBooks.LANGUAGES) old.put(l, "");
          for (JSONObject w : Dictionary.find(r.get("word"), code(r.get("lan")))) {
            old = Dictionary.words(w.getString("word"), r.get("lan")).getJSONArray("words").getJSONObject(0);
          }
          check.put(new JSONObject().put("new", Votes.counts("audio:" + r.get("id"), u.id, new JSONObject()
              .put("word", r.get("word")).put("url", r.get("url")).put("id", r.get("id")))).put("old", old));
        }
        return check;
      }
      List<JSONObject> left = new ArrayList<>();
      for (JSONObject w : Dictionary.WORDS) {
        if (w.getString("lan").equals(code(f.get("lan"))) && mine(f.get("user_id"), String.valueOf(w.getInt("id"))) == null) left.add(w);
      }
      Collections.shuffle(left);
      JSONArray out = new JSONArray();
      for (JSONObject w : left.subList(0, Math.min(left.size(), Integer.parseInt(f.getOrDefault("num", "10"))))) {
        JSONObject o = new JSONObject().put("word_id", w.getInt("id")).put("word", w.getString("word")).put("phone", w.getString("phone"));
        for (String l : WordBooks.LANGUAGES) o.put(l, Dictionary.expl(w, l));
        out.put(o);
      }
      return out;
    });
    Backend.page("/api/word_radio_show.php", (f, files) -> { // the user's recordings in a language, in pages
      List<Map<String, String>> list = new ArrayList<>();
      for (Map<String, String> r : ALL) {
        if (r.get("user_id").equals(f.get("user_id")) && r.get("lan").equals(f.get("lan"))) list.add(r);
      }
      int size = Integer.parseInt(f.getOrDefault("page_size", "10"));
      int from = (Integer.parseInt(f.getOrDefault("page_num", "1")) - 1) * size;
      JSONArray out = new JSONArray();
      for (Map<String, String> r : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
        JSONObject o = new JSONObject(r).put("phone", "").put("jieshi", "");
        for (JSONObject w : Dictionary.WORDS) {
          if (String.valueOf(w.getInt("id")).equals(r.get("word_id"))) {
            o.put("phone", w.getString("phone")).put("jieshi", Dictionary.expl(w, code(r.get("lan")).equals("zhs") ? "en" : "zhs"));
          }
        }
        out.put(o);
      }
      return out;
    });
    Backend.page("/api/delete_mp3.php", (f, files) -> {
      if (Accounts.user(f) == null) return "0";
      for (Map<String, String> r : ALL) {
        if (r.get("id").equals(f.get("audio_id")) && r.get("user_id").equals(f.get("user_id"))) {
          ALL.remove(r);
          return "1";
        }
      }
      return "0";
    });
  }

  /** The dictionary's code for a recording language: zh is simplified Chinese, zh2 traditional. */
  static String code(String lan) {
    return "zh".equals(lan) ? "zhs" : "zh2".equals(lan) ? "zht" : lan;
  }

  private static Map<String, String> mine(String userId, String wordId) {
    for (Map<String, String> r : ALL) if (r.get("user_id").equals(userId) && r.get("word_id").equals(wordId)) return r;
    return null;
  }
}
