package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the delivery addresses of user/user.php: an ordered list per user with the index
 * of the default one (Express, IndexExpress, AddExpress, EditExpress, DelExpress).
 */
public final class Addresses {
  private static final Map<String, List<Map<String, String>>> LISTS = new HashMap<>();
  private static final Map<String, Integer> DEFAULTS = new HashMap<>();
  private static final String[] FIELDS = {"tel", "place", "address", "fullname"};

  private Addresses() {}

  /** A user's addresses, in order. */
  public static List<Map<String, String>> of(String userId) {
    return LISTS.computeIfAbsent(userId, k -> new ArrayList<>());
  }

  public static int defaultIndex(String userId) {
    return DEFAULTS.getOrDefault(userId, 0);
  }

  static Object answer(Accounts.User u, Map<String, String> f) throws Exception {
    List<Map<String, String>> list = of(u.id);
    int index = f.getOrDefault("index", "").matches("[0-9]+") ? Integer.parseInt(f.get("index")) : -1;
    switch (f.getOrDefault("action", "")) {
      case "Express":
        JSONArray out = new JSONArray();
        for (Map<String, String> a : list) out.put(new JSONObject(a));
        return new JSONObject().put("index", String.valueOf(defaultIndex(u.id))).put("list", out);
      case "IndexExpress":
        if (index < 0 || index >= list.size()) return "0";
        DEFAULTS.put(u.id, index);
        return "1";
      case "AddExpress":
        Map<String, String> added = address(f);
        if (added == null) return "0";
        list.add(added);
        return "1";
      case "EditExpress":
        Map<String, String> edited = address(f);
        if (edited == null || index < 0 || index >= list.size()) return "0";
        list.set(index, edited);
        return "1";
      case "DelExpress":
        if (index < 0 || index >= list.size()) return "0";
        list.remove(index);
        int d = defaultIndex(u.id);
        DEFAULTS.put(u.id, d > index ? d - 1 : d == index ? 0 : d);
        return "1";
      default:
        return "0";
    }
  }

  private static Map<String, String> address(Map<String, String> f) {
    Map<String, String> a = new LinkedHashMap<>();
    for (String k : FIELDS) {
      if (f.getOrDefault(k, "").isEmpty()) return null;
      a.put(k, f.get(k));
    }
    return a;
  }
}
