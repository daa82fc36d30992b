/*
 * Wraps a fixed argument array as an InvokeHandler: invoke copies the array into a list and passes
 * it to CallBridge.call, together with two strings that toText builds from character pairs with a
 * chained XOR.
 */
package cn.zenbedex.android.core.util;

import cn.zenbedex.android.core.bridge.CallBridge;
import cn.zenbedex.android.shell.inter.InvokeHandler;

import java.util.ArrayList;
import java.util.Collections;

final class ArgsInvoker implements InvokeHandler {

    private String[] args;

    ArgsInvoker(String[] args) {
        this.args = args;
    }

    public final Object invoke() {
        ArrayList<String> argList = new ArrayList<>();
        // Collections.addAll keeps element order, so list position i holds args[i].
        Collections.addAll(argList, args);
        return CallBridge.call(toText("", 21), argList, toText("", 107));
    }

    // Decodes an obfuscated string literal.
    private static String toText(String encoded, int key) {
        try {
            byte[] bytes = new byte[encoded.length() / 2];
            char[] chars = encoded.toCharArray();
            int index;
            for (index = 0; index < bytes.length; index++) {
                int pos = index * 2;
                // Each byte comes from two characters: the first character's index in the lookup
                // alphabet gives the high four bits, and the second's gives the low four.
                bytes[index] = ((byte) ("".indexOf(chars[pos]) << 4 | "".indexOf(chars[pos + 1])));
            }

            byte mask = ((byte) (key ^ 47));
            byte value = ((byte) (bytes[0] ^ 49));
            bytes[0] = value;
            for (index = 1; index < bytes.length; index++) {
                // Each output byte is the previous output XOR the input byte XOR mask, so one
                // wrong input byte changes every byte after it.
                value = ((byte)(value ^ bytes[index] ^ mask));
                bytes[index] = value;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
