/*
 * Keeps all books in memory, keyed by user id and language joined with a slash. Each
 * note_upload.php action answers "1" or "0", or returns JSON.
 */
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
 * names, and per book its entries (word id, word, note "tab", difficulty "easy"), listed with the
 * dictionary's data for each word.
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
      // When lan is absent, the type field picks the language.
      Map<String, List<Map<String, String>>> books = books(f.get("user_id"), f.getOrDefault("lan", f.get("type")));
      String name = f.getOrDefault("list", "");
      switch (f.getOrDefault("action", "")) {
        case "getlistname":
          return new JSONObject().put("list", new JSONArray(books.keySet()));
        case "addlist":
          if (name.isEmpty() || books.containsKey(name)) return "0";
          books.put(name, new ArrayList<>());
          return "1";
        case "editlistname":
          String to = f.getOrDefault("new", "");
          if (to.isEmpty() || !books.containsKey(f.get("old")) || books.containsKey(to)) return "0";
          // Renaming rebuilds the map in its current order, so the renamed book keeps its place in
          // the list.
          Map<String, List<Map<String, String>>> renamed = new LinkedHashMap<>();
          for (Map.Entry<String, List<Map<String, String>>> b : books.entrySet()) {
            renamed.put(b.getKey().equals(f.get("old")) ? to : b.getKey(), b.getValue());
          }
          books.clear();
          books.putAll(renamed);
          return "1";
        case "dellist":
          return books.remove(name) != null ? "1" : "0";
        case "getlistword":
          JSONArray words = new JSONArray();
          for (Map<String, String> e : books.getOrDefault(name, new ArrayList<>())) {
            JSONObject w = new JSONObject().put("id", e.get("word_id")).put("word", e.get("word"))
                .put("tab", e.get("tab")).put("easy", e.get("easy")).put("phone", "").put("jieshi", "");
            for (String lan : LANGUAGES) w.put(lan, "");
            for (JSONObject d : Dictionary.WORDS) {
              if (String.valueOf(d.getInt("id")).equals(e.get("word_id"))) {
                w.put("phone", d.getString("phone")).put("jieshi", Dictionary.expl(d, "zhs"));
                for (String lan : LANGUAGES) w.put(lan, Dictionary.expl(d, lan));
              }
            }
            words.put(w);
          }
          return words;
        case "add":
          List<Map<String, String>> book = books.get(name);
          if (book == null || find(book, f.get("word_id")) != null) return "0";
          Map<String, String> entry = new LinkedHashMap<>();
          for (String k : new String[] {"word_id", "word", "tab", "easy"}) entry.put(k, f.getOrDefault(k, ""));
          book.add(entry);
          return "1";
        case "edit": // only what was changed is sent: the other field stays
          Map<String, String> edited = find(books.getOrDefault(name, new ArrayList<>()), f.get("word_id"));
          if (edited == null) return "0";
          for (String k : new String[] {"tab", "easy"}) {
            if (!f.getOrDefault(k, "").isEmpty()) edited.put(k, f.get(k));
          }
          return "1";
        case "del":
          List<Map<String, String>> from = books.getOrDefault(name, new ArrayList<>());
          return from.remove(find(from, f.get("word_id"))) ? "1" : "0";
        default:
          return "0";
      }
    });
  }

  static final String[] LANGUAGES = {"zhs", "zht", "en", "jp", "kr", "fr", "vn", "ru", "es"};

  private static Map<String, String> find(List<Map<String, String>> book, String wordId) {
    for (Map<String, String> e : book) if (e.get("word_id").equals(wordId)) return e;
    return null;
  }
}
