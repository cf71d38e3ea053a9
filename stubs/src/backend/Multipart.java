/*
 * Splits the body at each boundary and stores each part under its name attribute, with file parts
 * kept as raw bytes.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/** Reads a multipart/form-data body: text parts into the form, file parts into the files. */
final class Multipart {
  private Multipart() {}

  static void parse(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int start = indexOf(body, delimiter, 0);
    while (start >= 0) {
      int headersStart = start + delimiter.length + 2;
      int next = indexOf(body, delimiter, headersStart);
      if (next < 0) break;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
      String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
      byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
      String name = attribute(headers, "name");
      // A filename attribute only marks the part as a file; its value is not kept.
      if (attribute(headers, "filename") != null) {
        files.put(name, content);
      } else {
        form.put(name, new String(content, StandardCharsets.UTF_8));
      }
      start = next;
    }
  }

  private static String attribute(String headers, String key) {
    int i = headers.indexOf(" " + key + "=\"");
    if (i < 0) i = headers.indexOf(";" + key + "=\"");
    if (i < 0) return null;
    int from = i + key.length() + 3;
    return headers.substring(from, headers.indexOf('"', from));
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }
}
