/*
 * Loads every article once at registration and answers each read.php request from that in-memory
 * list, with at most PAGE articles per page.
 */
package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for read.php: a language's reading categories, and a category's articles in pages below
 * max_read_id, newest first, over stubs/data/articles.json; pictures are served from
 * stubs/data/pictures (an article may name a picture that is not there).
 */
public final class Reading {
  static final int PAGE = 3;
  private static final List<JSONObject> ARTICLES = new ArrayList<>();
  private static JSONObject classes;

  private Reading() {}

  static void register() throws Exception {
    JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/articles.json")), "UTF-8"));
    classes = data.getJSONObject("classes");
    JSONArray articles = data.getJSONArray("articles");
    for (int i = 0; i < articles.length(); i++) {
      JSONObject a = articles.getJSONObject(i);
      String pic = a.optString("pic", "");
      if (!pic.isEmpty() && Files.exists(Paths.get("stubs/data/pictures", pic))) {
        Backend.serve("/pictures/" + pic, Files.readAllBytes(Paths.get("stubs/data/pictures", pic)));
      }
      // Every non-empty picture gets an address on the fixed host, even when the file was not
      // found on disk and so is not served.
      a.put("pic", pic.isEmpty() ? "" : "http://dictionary.example/pictures/" + pic);
      a.put("class_name", classes.getString(a.getString("class_id")));
      ARTICLES.add(a);
    }
    Backend.page("/api/read.php", (f, files) -> {
      if ("getbyclassid".equals(f.get("action"))) return page(f.get("lan"), f.get("class_id"), f.get("max_read_id"));
      TreeMap<Integer, JSONObject> newest = new TreeMap<>(); // a category per class, shown with its newest article
      for (JSONObject a : ARTICLES) {
        if (!a.getString("lan").equals(f.get("lan"))) continue;
        JSONObject old = newest.get(a.getInt("class_id"));
        if (old == null || old.getInt("id") < a.getInt("id")) newest.put(a.getInt("class_id"), a);
      }
      JSONArray list = new JSONArray();
      for (JSONObject a : newest.values()) {
        list.put(new JSONObject().put("class_id", a.getString("class_id")).put("class_name", a.getString("class_name"))
            .put("title", a.getString("title")).put("content", a.getString("content")));
      }
      return list;
    });
  }

  private static JSONArray page(String lan, String classId, String maxId) throws Exception {
    int below = maxId == null || maxId.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(maxId);
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject a : ARTICLES) {
      if (a.getString("lan").equals(lan) && a.getString("class_id").equals(classId) && a.getInt("id") < below) found.add(a);
    }
    found.sort((x, y) -> Integer.compare(y.optInt("id"), x.optInt("id")));
    JSONArray out = new JSONArray();
    for (JSONObject a : found.subList(0, Math.min(PAGE, found.size()))) {
      out.put(new JSONObject().put("id", a.getInt("id")).put("title", a.getString("title"))
          .put("content", a.getString("content")).put("class_id", a.getString("class_id"))
          .put("class_name", a.getString("class_name")).put("pic", a.getString("pic")));
    }
    return out;
  }
}
