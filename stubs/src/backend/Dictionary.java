package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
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
 * Stand-in for the dictionary pages: select_word3.php and select_word2.php (look a word up), word.php
 * and words.php (entries to improve, entries users add or correct, their review), sentence.php
 * (sentences to translate, sentences users add or translate, their review) and tags.php (the labels,
 * over https). The words and sentences are stubs/data/dictionary.json; what users send is kept,
 * pending review.
 */
public final class Dictionary {
  static final List<JSONObject> WORDS = new ArrayList<>();
  static final List<JSONObject> SENTENCES = new ArrayList<>();
  private static final Map<String, Integer> LABELS = new LinkedHashMap<>();
  /** Entries sent through word.php and sentences sent through sentence.php, in order. */
  public static final List<Map<String, String>> EDITS = new ArrayList<>();
  public static final List<Map<String, String>> USER_SENTENCES = new ArrayList<>();
  static final String ADD_LABEL = "添加标签";

  private Dictionary() {}

  static void register() throws Exception {
    JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/dictionary.json")), "UTF-8"));
    JSONArray words = data.getJSONArray("words");
    for (int i = 0; i < words.length(); i++) {
      JSONObject w = words.getJSONObject(i);
      WORDS.add(w);
      JSONArray labels = w.getJSONArray("labels");
      for (int j = 0; j < labels.length(); j++) LABELS.putIfAbsent(labels.getString(j), LABELS.size() + 1);
      if (w.has("audio")) {
        w.put("audios", Backend.serve("/audio/" + w.getString("audio"),
            Files.readAllBytes(Paths.get("stubs/data/audio", w.getString("audio")))));
      }
    }
    JSONArray sentences = data.getJSONArray("sentences");
    for (int i = 0; i < sentences.length(); i++) SENTENCES.add(sentences.getJSONObject(i));
    Backend.page("/api/select_word3.php", (f, files) -> lookUp(f.get("word"), f.get("from"), f.get("to")));
    Backend.page("/api/select_word2.php", (f, files) -> words(f.get("word"), f.get("lan")));
    Backend.page("/api/word.php", (f, files) -> {
      if (Accounts.user(f) == null) return "0";
      if (f.getOrDefault("word", "").isEmpty()) return "-1";
      for (Map<String, String> e : EDITS) {
        if (e.get("lan").equals(f.get("lan")) && e.get("word").equals(f.get("word")) && "0".equals(e.get("is_verify"))) {
          return "2"; // this entry is already waiting for review
        }
      }
      return pending(EDITS, f);
    });
    Backend.page("/api/sentence.php", (f, files) -> {
      Accounts.User u = Accounts.user(f);
      if (u == null) return "0";
      switch (f.getOrDefault("action", "")) {
        case "myeditsentence": // the user's sentences in pages of 10
          List<Map<String, String>> mine = new ArrayList<>();
          for (Map<String, String> c : USER_SENTENCES) {
            if (c.get("user_id").equals(u.id) && f.getOrDefault("Source", "").equals(c.get("source"))) mine.add(c);
          }
          int from = (Integer.parseInt(f.getOrDefault("code", "1")) - 1) * 10;
          JSONArray result = new JSONArray();
          for (Map<String, String> c : mine.subList(Math.min(from, mine.size()), Math.min(from + 10, mine.size()))) {
            result.put(new JSONObject().put("id", c.get("id")).put("word", c.get("sentence")).put("fanyi", c.get("translation"))
                .put("is_verify", c.get("is_verify")).put("price", c.get("price")).put("edit_time", c.get("edit_time")));
          }
          return new JSONObject().put("num", mine.size()).put("result", result);
        case "editmysentence": // a rejected sentence sent again: pending once more
          for (Map<String, String> c : USER_SENTENCES) {
            if (c.get("id").equals(f.get("id")) && c.get("user_id").equals(u.id)) {
              if (f.getOrDefault("word", "").isEmpty() || f.getOrDefault("fanyi", "").isEmpty()) return "0";
              c.put("sentence", f.get("word"));
              c.put("translation", f.get("fanyi"));
              c.put("is_verify", "0");
              return "1";
            }
          }
          return "-1";
        case "getrand": // sentences of the language to translate
          String code = code(f.get("lan"));
          List<JSONObject> some = new ArrayList<>();
          for (JSONObject t : SENTENCES) if (t.getString("lan").equals(code)) some.add(t);
          Collections.shuffle(some);
          JSONArray rand = new JSONArray();
          for (JSONObject t : some.subList(0, Math.min(some.size(), Integer.parseInt(f.getOrDefault("num", "10"))))) {
            rand.put(languages(t, f.get("lan")).put("sentence_id", t.getInt("id")));
          }
          return rand;
        case "getedit": // the user's translations of sentences of the language
          JSONArray edits = new JSONArray();
          for (Map<String, String> c : USER_SENTENCES) {
            if (c.get("user_id").equals(u.id) && c.get("source").equals(code(f.get("lan")))) {
              edits.put(sentence(c, f.get("lan")).put("edit_time", c.get("edit_time")).put("sentence_id", c.get("sentence_id"))
                  .put("price", c.get("price")).put("is_verify", c.get("is_verify")));
            }
          }
          return edits;
        case "getcheck": // other users' sentences waiting for review, in pages
          List<Map<String, String>> others = new ArrayList<>();
          for (Map<String, String> c : USER_SENTENCES) if (!c.get("user_id").equals(u.id) && "0".equals(c.get("is_verify"))) others.add(c);
          JSONArray check = new JSONArray();
          for (Map<String, String> c : page(others, f)) {
            JSONObject old = sentence(c, "zh");
            for (JSONObject t : SENTENCES) if (String.valueOf(t.getInt("id")).equals(c.get("sentence_id"))) old = languages(t, "zh");
            check.put(new JSONObject().put("new", Votes.counts("sentence:" + c.get("id"), u.id, sentence(c, "zh").put("id", c.get("id"))))
                .put("old", old));
          }
          return check;
        case "setcheck":
          return vote("sentence:", USER_SENTENCES, f.get("id"), u, f.get("vote"));
        case "add2": // a translation ("e2c") of a listed sentence, or a new sentence when sentence_id is 0
          if (f.getOrDefault("sentence", "").isEmpty() || f.getOrDefault("translation", "").isEmpty()) return "-1";
          Map<String, String> add = new LinkedHashMap<>(f);
          add.put("source", "en");
          for (JSONObject t : SENTENCES) if (String.valueOf(t.getInt("id")).equals(f.get("sentence_id"))) add.put("source", t.getString("lan"));
          add.put("target", "zhs");
          return pending(USER_SENTENCES, add);
        default: // add3
          if (f.getOrDefault("sentence", "").isEmpty() || f.getOrDefault("translation", "").isEmpty()) return "-1";
          return pending(USER_SENTENCES, f);
      }
    });
    Backend.page("/api/words.php", (f, files) -> {
      Accounts.User u = Accounts.user(f);
      if (u == null) return "0";
      switch (f.getOrDefault("action", "")) {
        case "getmywords":
          JSONArray mine = new JSONArray();
          for (Map<String, String> e : EDITS) {
            if (e.get("user_id").equals(u.id) && e.get("lan").equals(f.get("lan"))) {
              mine.put(entry(e).put("price", e.get("price")).put("is_verify", e.get("is_verify")));
            }
          }
          return mine;
        case "getcheck": // other users' entries waiting for review, in pages, with the entry they change
          List<Map<String, String>> others = new ArrayList<>();
          for (Map<String, String> e : EDITS) {
            if (!e.get("user_id").equals(u.id) && e.get("lan").equals(f.get("lan")) && "0".equals(e.get("is_verify"))) others.add(e);
          }
          JSONArray check = new JSONArray();
          for (Map<String, String> e : page(others, f)) {
            JSONObject old = entry(e);
            for (JSONObject w : find(e.get("word"), code(e.get("lan")))) old = words(w.getString("word"), e.get("lan")).getJSONArray("words").getJSONObject(0);
            check.put(new JSONObject().put("new", Votes.counts("word:" + e.get("id"), u.id, entry(e).put("id", e.get("id")))).put("old", old));
          }
          return check;
        case "setcheck":
          return vote("word:", EDITS, f.get("id"), u, f.get("vote"));
        default: // words of the language to improve
          List<JSONObject> some = new ArrayList<>();
          for (JSONObject w : WORDS) if (w.getString("lan").equals(code(f.get("lan")))) some.add(w);
          Collections.shuffle(some);
          JSONArray list = new JSONArray();
          for (JSONObject w : some.subList(0, Math.min(some.size(), Integer.parseInt(f.getOrDefault("num", "10"))))) {
            list.put(dictionaryEntry(w));
          }
          return list;
      }
    });
    Backend.page("/api/tags.php", (f, files) -> {
      JSONArray tags = new JSONArray();
      int size = Integer.parseInt(f.getOrDefault("page_size", "20"));
      int skip = Integer.parseInt(f.getOrDefault("page_num", "0")) * size;
      for (Map.Entry<String, Integer> label : labelsOf(f.get("lan")).entrySet()) {
        if (skip-- <= 0 && tags.length() < size) tags.put(new JSONObject().put("name", label.getKey()).put("id", label.getValue()));
      }
      return tags;
    });
  }

  /** The dictionary's code for a language as the volunteer screens send it: zh is simplified Chinese. */
  static String code(String lan) {
    return "zh".equals(lan) ? "zhs" : lan;
  }

  /** A listed sentence with its text in every language ("zh" too), as the app reads it. */
  private static JSONObject languages(JSONObject t, String lan) throws Exception {
    JSONObject out = new JSONObject();
    for (String l : WordBooks.LANGUAGES) out.put(l, t.getString("lan").equals(l) ? t.getString("text") : t.optString(l, ""));
    return out.put("zh", out.getString("zhs")).put(lan, out.getString(code(lan)));
  }

  /** A sentence a user sent, its text under its source language and its translation under the target. */
  private static JSONObject sentence(Map<String, String> c, String lan) throws Exception {
    JSONObject out = new JSONObject();
    for (String l : WordBooks.LANGUAGES) out.put(l, "");
    out.put(c.get("target"), c.get("translation")).put(c.get("source"), c.get("sentence"));
    return out.put("zh", out.getString("zhs")).put(lan, out.getString(code(lan)));
  }

  /** An entry a user sent, with every key the review and "my edits" lists read. */
  private static JSONObject entry(Map<String, String> e) throws Exception {
    JSONObject out = new JSONObject().put("word", e.get("word")).put("phone", e.getOrDefault("phone", ""))
        .put("label", e.getOrDefault("label", ""));
    for (String l : WordBooks.LANGUAGES) out.put(l, e.getOrDefault(l, ""));
    return out;
  }

  /** A page of contributions waiting for review, newest first. */
  static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> f) {
    all = new ArrayList<>(all);
    Collections.reverse(all);
    int size = Integer.parseInt(f.getOrDefault("page_size", "10"));
    int from = (Integer.parseInt(f.getOrDefault("page_num", "1")) - 1) * size;
    return all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + size, all.size()));
  }

  /** A reviewer's vote on another user's contribution waiting for review. */
  static String vote(String kind, List<Map<String, String>> store, String id, Accounts.User u, String vote) {
    for (Map<String, String> c : store) {
      if (c.get("id").equals(id)) return c.get("user_id").equals(u.id) ? "0" : Votes.cast(kind + id, u.id, vote);
    }
    return "-1";
  }

  /** Stores what a user sent, pending review, with its id. */
  private static String pending(List<Map<String, String>> store, Map<String, String> f) {
    Map<String, String> c = new LinkedHashMap<>(f);
    c.remove("token");
    c.put("id", String.valueOf(store.size() + 1));
    c.put("is_verify", "0");
    c.put("price", "0");
    c.put("edit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    store.add(c);
    return "1";
  }

  private static Map<String, Integer> labelsOf(String lan) throws Exception {
    Map<String, Integer> used = new LinkedHashMap<>();
    for (JSONObject w : WORDS) {
      if (!w.getString("lan").equals(lan)) continue;
      JSONArray labels = w.getJSONArray("labels");
      for (int j = 0; j < labels.length(); j++) used.put(labels.getString(j), LABELS.get(labels.getString(j)));
    }
    return used;
  }

  static List<JSONObject> find(String word, String lan) throws Exception {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject w : WORDS) {
      if (w.getString("lan").equals(lan) && w.getString("word").equalsIgnoreCase(word)) found.add(w);
    }
    return found;
  }

  static String expl(JSONObject w, String to) throws Exception {
    return w.getJSONObject("expl").optString(to, "");
  }

  /** An entry of the dictionary with every explanation by language code. */
  private static JSONObject dictionaryEntry(JSONObject w) throws Exception {
    JSONObject out = new JSONObject().put("id", w.getInt("id")).put("word", w.getString("word"))
        .put("phone", w.getString("phone")).put("label", w.getString("label"));
    for (String l : WordBooks.LANGUAGES) out.put(l, expl(w, l));
    return out;
  }

  /** select_word2.php: the entries with every explanation by language code, and the sentences with every translation. */
  static JSONObject words(String word, String lan) throws Exception {
    String code = "zh".equals(lan) ? "zhs" : lan;
    JSONArray words = new JSONArray();
    for (JSONObject w : find(word, code)) words.put(dictionaryEntry(w));
    JSONArray sentences = new JSONArray();
    for (JSONObject s : SENTENCES) {
      if (!s.getString("lan").equals(code) || !s.getString("text").toLowerCase().contains(word.toLowerCase())) continue;
      JSONObject out = new JSONObject().put("id", s.getInt("id"));
      for (String l : WordBooks.LANGUAGES) out.put(l, s.getString("lan").equals(l) ? s.getString("text") : s.optString(l, ""));
      sentences.put(out.put("zh", out.getString("zhs")));
    }
    return new JSONObject().put("words", words).put("sentences", sentences);
  }

  private static JSONObject lookUp(String word, String from, String to) throws Exception {
    JSONArray words = new JSONArray();
    for (JSONObject w : find(word, from)) {
      JSONArray labels = new JSONArray();
      JSONArray names = w.getJSONArray("labels");
      for (int j = 0; j < names.length(); j++) {
        labels.put(new JSONObject().put("label_id", LABELS.get(names.getString(j))).put("label_name", names.getString(j)));
      }
      labels.put(new JSONObject().put("label_id", 0).put("label_name", ADD_LABEL));
      words.put(new JSONObject().put("id", w.getInt("id")).put("word", w.getString("word"))
          .put("phone", w.getString("phone")).put("expl", expl(w, to)).put("label", w.getString("label"))
          .put("audios", w.optString("audios", "")).put("labels", labels)
          .put("synonym", w.getString("synonym")).put("antonym", w.getString("antonym"))
          .put("derivative", w.getString("derivative")));
    }
    if (words.length() == 0) { // not in the dictionary: one empty entry, which the app shows as not found
      words.put(new JSONObject().put("id", 0).put("word", word).put("phone", "/暂无/").put("expl", "暂无收录")
          .put("label", "").put("audios", "").put("synonym", "").put("antonym", "").put("derivative", "")
          .put("labels", new JSONArray().put(new JSONObject().put("label_id", 0).put("label_name", ADD_LABEL))));
    }
    JSONArray sentences = new JSONArray();
    for (JSONObject s : SENTENCES) {
      if (s.getString("lan").equals(from) && s.getString("text").toLowerCase().contains(word.toLowerCase()) && s.has(to)) {
        sentences.put(new JSONObject().put("source", s.getString("text")).put("target", s.getString(to)));
      }
    }
    return new JSONObject().put("num", words.length()).put("words", words).put("sentences", sentences);
  }
}
