/*
 * Names each pool thread for its TimedExecutor: newThread builds a plain Thread and renames it to
 * the owner's current threadNamePrefix, then a separator from toText, then the thread's default
 * name.
 */
package cn.zenbedex.android.sensor.executor;

import java.util.concurrent.ThreadFactory;

 final class PrefixThreadFactory implements ThreadFactory {
  private TimedExecutor owner;

  PrefixThreadFactory(TimedExecutor client) {
    this.owner = client;
  }

  public final Thread newThread(Runnable r) {
    Thread thread = new Thread(r);
    String threadName = thread.getName();
    // The prefix is read when each thread is created, so setThreadNamePrefix affects only threads
    // made after the call.
    thread.setName(this.owner.threadNamePrefix+ toText("", 4) + threadName);
    return thread;
  }

    // Decodes an obfuscated string literal; the key argument is not used.
    private static String toText(String encoded, int key) {
        try {
            byte[] bytes = new byte[encoded.length() / 2];
            char[] chars = encoded.toCharArray();
            int index;
            for (index = 0; index < bytes.length; index++) {
                int pos = index * 2;
                bytes[index] = ((byte) ("".indexOf(chars[pos]) << 4 | "".indexOf(chars[pos + 1])));
            }

            // Fixed constants take the key's place, so every call uses the same mask of 52.
            byte value = ((byte) (bytes[0] ^ 109));
            bytes[0] = value;
            for (index = 1; index < bytes.length; index++) {
                value = ((byte)(value ^ bytes[index] ^ 52));
                bytes[index] = value;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
