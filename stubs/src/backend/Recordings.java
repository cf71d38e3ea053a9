package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for upload_mp3.php: a user's recording of a word, one per user, word and language;
 * each is served at an address of its own and waits for review.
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
      if (old == null) {
        r.put("id", String.valueOf(ALL.size() + 1));
        ALL.add(r);
      }
      return "1";
    });
  }
}
