package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for refresh.php: the latest release of each item (a version name and the file the
 * server serves for it), read from stubs/data/releases.txt ("item version file" per line).
 */
public final class Releases {
  private static final Map<String, String[]> LATEST = new HashMap<>();

  private Releases() {}

  static void register() throws Exception {
    for (String line : Files.readAllLines(Paths.get("stubs/data/releases.txt"))) {
      String[] f = line.split(" ");
      publish(f[0], f[1], Files.readAllBytes(Paths.get("stubs/data", f[2])));
    }
    Backend.page("/api/refresh.php", (f, files) -> {
      String[] r = LATEST.get(f.get("item"));
      return new JSONObject().put("1", r[0]).put("2", r[1]);
    });
  }

  /** Makes this the latest release of the item: its version and the file served for it. */
  public static synchronized void publish(String item, String version, byte[] file) {
    LATEST.put(item, new String[] {version, Backend.serve("/files/" + item + "-" + version, file)});
  }
}
