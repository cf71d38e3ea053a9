package net.bravoria;

import backend.Backend;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import android.content.Context;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.MD5;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the tests: the stand-in backend runs, and external storage is /sdcard (the app writes
 * some files there by that name), emptied of the app's LeNeng folder before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
  public static final String SD = "/sdcard/LeNeng/";

  @Before
  public void startDevice() throws Exception {
    Backend.start();
    ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
    // Without the mounted state, code that checks external storage before writing would find none.
    ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    if (new File(SD).exists()) {
      try (var files = Files.walk(Paths.get(SD))) {
        // Sorted in reverse so every file comes before its folder. File.delete fails on a folder
        // that still holds anything.
        files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
      }
    }
    // Recreates LeNeng and its audios folder. write() uses FileWriter, which cannot create a
    // missing folder.
    new File(SD + "audios").mkdirs();
  }

  /** Saves study languages en,jp and explanation languages zhs,zht as MuYu does, then opens MainActivity. */
  public static MainActivity openMain() {
    // commit, not apply, so the preferences are written before the activity reads them during
    // setup.
    RuntimeEnvironment.getApplication().getSharedPreferences("myType", Context.MODE_PRIVATE).edit()
        .putString("xxtype", "英语,日语").putString("zmsxtype", "en,jp")
        .putString("types", "简体中文,繁體中文").putString("sxzmtype", "zhs,zht").putString("jmyy", "zhs").commit();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Screens.idle(0);
    main.getWindow().getDecorView().requestFocus(android.view.View.FOCUS_FORWARD); // as a window's first layout does
    // Robolectric does not track the focused view itself. Setting it keeps getCurrentFocus in step
    // with the view that just took focus.
    org.robolectric.Shadows.shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
    return main;
  }

  /** Runs the steps while the stand-in server's page answers 500, as a failing server does. */
  public static void whileDown(String page, Runnable steps) {
    Backend.down(page, true);
    try {
      steps.run();
    } finally {
      // Restored in finally, so a failing step cannot leave the page down for later tests that
      // share the server.
      Backend.down(page, false);
    }
  }

  /** A POST to the stand-in server, as the app sends it: form fields in pairs. */
  public static String post(String url, String... fields) throws IOException {
    StringBuilder body = new StringBuilder();
    // Fields must come in name/value pairs; an odd count throws on fields[i + 1]. Only values are
    // URL-encoded. For example, "name","a b","pwd","x" gives name=a+b&pwd=x.
    for (int i = 0; i < fields.length; i += 2) {
      body.append(i > 0 ? "&" : "").append(fields[i]).append('=')
          .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
    }
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    // Timeouts make a hung server fail the test after 10 s instead of blocking it.
    c.setConnectTimeout(10000);
    c.setReadTimeout(10000);
    // setDoOutput turns the request into a POST.
    c.setDoOutput(true);
    c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
    // getInputStream throws an IOException for an error status such as 500, so a page that is down
    // makes this call throw.
    return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  /** A multipart POST with one file part "file", as the app's uploads send it. */
  public static String upload(String url, byte[] file, String... fields) throws IOException {
    // Boundary such as "b123456789", new on every call. The file bytes are not checked for it.
    String b = "b" + System.nanoTime();
    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < fields.length; i += 2) {
      body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
          .getBytes(StandardCharsets.UTF_8));
    }
    // The file part is always named "file" with filename a.wav, whatever the bytes are, and has no
    // Content-Type of its own.
    body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.wav\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    body.write(file);
    // The closing boundary carries the extra "--".
    body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
    c.setDoOutput(true);
    c.getOutputStream().write(body.toByteArray());
    return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  public static String read(String name) throws IOException {
    return new String(Files.readAllBytes(Paths.get(SD + name)), StandardCharsets.UTF_8);
  }

  /** Registers a user on the server and writes the login files as the login screen does. */
  public static String logIn(String name, String password) throws IOException {
    // The server gets only the MD5 of the password. The register answer is ignored, so a name that
    // already exists still logs in.
    String hash = new MD5().md5(password);
    post("http://service.example/api/register.php", "name", name, "pwd", hash);
    // The whole login reply is taken as the user id.
    String id = post("http://dictionary-server.example/api/login.php", "name", name, "pwd", hash);
    write("user.txt", name);
    write("userId.txt", id);
    write("userw.txt", hash);
    return id;
  }

  public static void write(String name, String text) throws IOException {
    // Overwrites any existing file; text is written in the platform default charset.
    try (FileWriter w = new FileWriter(SD + name)) {
      w.write(text);
    }
  }
}
