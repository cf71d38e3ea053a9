package backend;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Votes of reviewers on contributions waiting for review (setcheck): one vote per user and item,
 * 1 support, 0 oppose; voting the same way twice answers "2" (already supported) or "3" (already
 * opposed); vote 2 takes one's vote back.
 */
public final class Votes {
  private static final Map<String, Map<String, String>> BY_ITEM = new HashMap<>();

  private Votes() {}

  static String cast(String item, String userId, String vote) {
    Map<String, String> votes = BY_ITEM.computeIfAbsent(item, k -> new HashMap<>());
    if ("2".equals(vote)) {
      votes.remove(userId);
      return "1";
    }
    if (!"1".equals(vote) && !"0".equals(vote)) return "-1";
    if (vote.equals(votes.get(userId))) return "1".equals(vote) ? "2" : "3";
    votes.put(userId, vote);
    return "1";
  }

  /** Adds support, oppose and this user's vote ("2" for none) to the item's JSON. */
  static JSONObject counts(String item, String userId, JSONObject into) throws Exception {
    Map<String, String> votes = BY_ITEM.getOrDefault(item, new HashMap<>());
    int support = 0;
    for (String v : votes.values()) if ("1".equals(v)) support++;
    return into.put("support", String.valueOf(support)).put("oppose", String.valueOf(votes.size() - support))
        .put("vote", votes.getOrDefault(userId, "2"));
  }

  public static int support(String item) {
    int n = 0;
    for (String v : BY_ITEM.getOrDefault(item, new HashMap<>()).values()) if ("1".equals(v)) n++;
    return n;
  }

  public static int oppose(String item) {
    return BY_ITEM.getOrDefault(item, new HashMap<>()).size() - support(item);
  }
}
