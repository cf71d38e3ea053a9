package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: the PHP pages under /api/ on the *.example hosts, which can't be
 * had. One in-memory server on 127.0.0.1 port 80 (http) and 443 (https, with the certificate that the
 * build makes); the test JVM's hosts file maps every host the app names to 127.0.0.1. Each page
 * answers what the app sends and parses, over state kept for the run.
 */
public final class Backend {
  /** A page: form fields (and uploaded files) in, the body of the answer out. */
  public interface Page {
    Object answer(Map<String, String> form, Map<String, byte[]> files) throws Exception;
  }

  private static final Map<String, Page> PAGES = new HashMap<>();
  private static final Map<String, byte[]> FILES = new HashMap<>();
  private static final java.util.Set<String> DOWN = java.util.concurrent.ConcurrentHashMap.newKeySet();
  private static boolean started;

  private Backend() {}

  /** Starts the server once per JVM. */
  public static synchronized void start() throws Exception {
    if (started) return;
    Accounts.register();
    Releases.register();
    Dictionary.register();
    WordBooks.register();
    Recordings.register();
    Reading.register();
    serve("/course.html", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/course.html")));
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    http.createContext("/", Backend::handle);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    KeyStore ks = KeyStore.getInstance("PKCS12");
    char[] pass = "changeit".toCharArray();
    try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
      ks.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    https.createContext("/", Backend::handle);
    https.setExecutor(Executors.newCachedThreadPool());
    https.start();
    started = true;
  }

  /** While a page is down it answers 500 with no body, as a failing server does. */
  public static void down(String path, boolean down) {
    if (down) DOWN.add(path); else DOWN.remove(path);
  }

  static void page(String path, Page page) {
    PAGES.put(path, page);
  }

  /** Serves bytes at a path (audio, pictures, downloads) and returns the address. */
  static String serve(String path, byte[] data) {
    FILES.put(path, data);
    return "http://dictionary.example" + path;
  }

  private static void handle(HttpExchange ex) {
    try (ex) {
      String path = ex.getRequestURI().getPath();
      byte[] body = ex.getRequestBody().readAllBytes();
      byte[] out;
      String type = "text/plain; charset=UTF-8";
      if (DOWN.contains(path)) {
        ex.sendResponseHeaders(500, -1);
        return;
      } else if (FILES.containsKey(path)) {
        out = FILES.get(path);
        type = "application/octet-stream";
      } else if (PAGES.containsKey(path)) {
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
          Multipart.parse(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0], form, files);
        } else {
          parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        Object answer;
        synchronized (Backend.class) {
          answer = PAGES.get(path).answer(form, files);
        }
        out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
      } else {
        ex.sendResponseHeaders(404, -1);
        return;
      }
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(200, out.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(out);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static void parseForm(String body, Map<String, String> form) {
    for (String pair : body.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
  }

  /** Lower-case hex MD5 of the UTF-8 bytes, as the app computes its hashes and tokens. */
  static String md5(String s) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
