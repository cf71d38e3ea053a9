package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for note_upload.php, the word books: per user and language, an ordered set of book
 * names, and per book its entries (word id, word, note "tab", difficulty "easy").
 */
public final class WordBooks {
  private static final Map<String, Map<String, List<Map<String, String>>>> BOOKS = new HashMap<>();

  private WordBooks() {}

  /** The books of a user in a language: name to entries, in order. */
  public static Map<String, List<Map<String, String>>> books(String userId, String lan) {
    BOOKS.putIfAbsent(userId + "/" + lan, new LinkedHashMap<>());
    return BOOKS.get(userId + "/" + lan);
  }

  static void register() {
    Backend.page("/api/note_upload.php", (f, files) -> {
      Map<String, List<Map<String, String>>> books = books(f.get("user_id"), f.get("lan"));
      switch (f.getOrDefault("action", "")) {
        case "getlistname":
          return new JSONObject().put("list", new JSONArray(books.keySet()));
        case "addlist":
          if (f.getOrDefault("list", "").isEmpty() || books.containsKey(f.get("list"))) return "0";
          books.put(f.get("list"), new ArrayList<>());
          return "1";
        case "add":
          List<Map<String, String>> book = books.get(f.get("list"));
          if (book == null) return "0";
          Map<String, String> entry = new LinkedHashMap<>();
          for (String k : new String[] {"word_id", "word", "tab", "easy"}) entry.put(k, f.getOrDefault(k, ""));
          book.add(entry);
          return "1";
        default:
          return "0";
      }
    });
  }
}
