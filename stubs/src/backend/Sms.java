package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SMS gateway behind the verification codes: a code per phone number with an
 * expiry; "sending" records it in the outbox (where a test reads it) and prints it.
 */
public final class Sms {
  /** How long a code is valid. */
  private static final long TTL_MILLIS = 5 * 60 * 1000;
  private static final Map<String, String> OUTBOX = new HashMap<>();
  private static final Map<String, Long> EXPIRES = new HashMap<>();
  private static final Random RANDOM = new Random();

  private Sms() {}

  /** The last code sent to this phone. */
  public static synchronized String lastCode(String tel) {
    return OUTBOX.get(tel);
  }

  /** Makes the code sent to this phone expire now. */
  public static synchronized void expire(String tel) {
    EXPIRES.put(tel, 0L);
  }

  static synchronized void send(String tel) {
    String code = String.format("%06d", RANDOM.nextInt(1000000));
    OUTBOX.put(tel, code);
    EXPIRES.put(tel, System.currentTimeMillis() + TTL_MILLIS);
    System.out.println("[SMS to " + tel + "] code " + code);
  }

  static synchronized boolean pending(String tel) {
    return OUTBOX.containsKey(tel) && !expired(tel);
  }

  static synchronized boolean expired(String tel) {
    return EXPIRES.getOrDefault(tel, 0L) < System.currentTimeMillis();
  }

  /** True when the code is the one sent to this phone (expired or not); used once. */
  static synchronized boolean matches(String tel, String code) {
    return code != null && code.equals(OUTBOX.get(tel));
  }

  static synchronized void used(String tel) {
    OUTBOX.remove(tel);
    EXPIRES.remove(tel);
  }
}
