/*
 * Loads native libraries either by library name through System.loadLibrary or by file path after
 * checking that the file exists. Helpers map a library name to its platform file name and list the
 * ABIs the device reports.
 */
package cn.zenbedex.android.loader;

import android.os.Build;

import java.io.File;

public class NativeLibLoader {

	NativeLibLoader() {
	}

	public void loadLibrary(String name) {
		System.loadLibrary(name);
	}

	public void loadLibraryFromPath(String path) {
		File file = new File(path);
		// 文件不存在时抛出异常
		if (!file.exists()) {
			// A missing file is reported as UnsatisfiedLinkError, the same error type System.load
			// raises, so callers can handle both cases with one catch.
			throw new UnsatisfiedLinkError(decodeString("", 101));
		}
		System.load(path);
	}

	/**
	 * 获取library对应的文件名
	 * @param name library名称
	 * @return 文件名
	 */
	public String getLibraryFileName(String name) {

		// A name that already has the tested prefix and suffix is returned unchanged; any other
		// name gets the platform's decoration from System.mapLibraryName.
		if (name.startsWith(decodeString("", 45)) && name.endsWith(decodeString("", 59))) {
			return name;
		}

		return System.mapLibraryName(name);
	}

	public String[] getSupportedAbis() {
		if (Build.SUPPORTED_ABIS.length > 0) {
			return Build.SUPPORTED_ABIS;
		} else {
			// Fallback when SUPPORTED_ABIS is empty: the primary ABI alone, or followed by
			// CPU_ABI2 only when CPU_ABI2 is non-empty.
			return !SdkConfig.isNullOrEmpty(Build.CPU_ABI2)
					? new String[]{Build.CPU_ABI, Build.CPU_ABI2}
					: new String[]{Build.CPU_ABI};
		}
	}

	private static String decodeString(String tm, int bn) {
		String content = "";

		try {
			int size = tm.length() / 2;
			char[] cs = tm.toCharArray();
			byte[] bytes = new byte[size];
			String enStr = "";
			// Each output byte comes from a pair of input characters: the index of the first in
			// enStr gives the high four bits and the second gives the low four.
			for (int i = 0; i < bytes.length; i++) {
				int firstByte = enStr.indexOf(cs[i * 2]) << 4;
				int lastByte = enStr.indexOf((int)cs[i * 2 + 1]);
				byte combined = (byte)(firstByte | lastByte);
				bytes[i] = combined;
			}

			byte decode = (byte)(bn ^ 'N');
			bytes[0] = (byte)(bytes[0] ^ 'G');

			for (int i = 1; i < bytes.length; ++i) {
				// Each byte is XORed with the key and with the byte before it, which has already
				// been decoded, so the chain runs strictly from left to right.
				bytes[i] = (byte)(bytes[i] ^ bytes[i - 1] ^ decode);
			}
			content = new String(bytes, enStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
