/*
 * Copies the settings of a TDOption into static SdkSettings and RuntimeConfig fields. Along the
 * way it fills a missing partner code and app name from manifest metadata, puts floors on the size
 * and timeout values, maps the collect level to 0, 1 or 2, picks the server URL and splits the
 * mask into boolean flags. Small helpers cover null-or-empty checks, regex extraction, validation
 * of required arguments and starting a Collector. Instances only carry a zip file and one of its
 * entries.
 */
package cn.zenbedex.android.loader;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.base.RuntimeConfig;
import cn.zenbedex.android.base.config.SdkSettings;
import cn.zenbedex.android.base.util.AppContextHelper;
import cn.zenbedex.android.base.util.ConfigStore;
import cn.zenbedex.android.core.model.BlackBoxResult;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.TDOption;
import cn.zenbedex.android.shell.common.CodeReporter;
import cn.zenbedex.android.shell.common.DeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkConfig {

	/**
	 * Set only by the constructor; nothing in this class reads them.
	 */
	public ZipFile zipFile;
	public ZipEntry zipEntry;

	/**
	 * 启动收集
	 * @param context 上下文
	 */
	public static void startCollection(Context context, String first, String second, CollectCallback callback) {
		// Each call creates a new Collector and passes the context, both strings and the callback
		// to it unchanged.
		new Collector().start(context, first, second, callback);
	}

	public static boolean isNullOrEmpty(CharSequence sequence) {
		return sequence == null || sequence.length() == 0;
	}

	public static void applyOptions(TDOption options) {
		SdkSettings.platform = options.getPlatform();
		// candidate is reused: it is first compared with the platform and then with the collect
		// level, and it is reassigned for each later level tested.
		String candidate = SdkConfig.decodeString("", 101);
		if (candidate.equals(SdkSettings.platform)) {
			ConfigStore.logError(SdkConfig.decodeString("", 112));
		}

		SdkSettings.partnerCode = options.getPartnerCode();
		SdkSettings.appName = options.getAppName();

		if (TextUtils.isEmpty(SdkSettings.partnerCode)) {
			// The partner code is filled in before it is copied into RuntimeConfig, so
			// RuntimeConfig gets the metadata value when the option is empty.
			SdkSettings.partnerCode = DeviceInfo.getMetaDataValue(AppContextHelper.getContext());
		}

		RuntimeConfig.partnerCode = SdkSettings.partnerCode;

		if (TextUtils.isEmpty(SdkSettings.appName)) {
			SdkSettings.appName = DeviceInfo.getMetaDataString(AppContextHelper.getContext());
		}

		SdkSettings.environment = options.getEnvironment();
		SdkSettings.waitTime = options.getWaitTime();
		// Sets a floor, not a cap: a requested size of 1000 becomes 5120, while 8000 stays 8000.
		SdkSettings.blackBoxMaxSize = Math.max(options.getBlackBoxMaxSize(), 5120);
		SdkSettings.domain = options.getDomain();
		SdkSettings.country = options.getCountry();
		SdkSettings.customProcessName = options.getCustomProcessName();
		SdkSettings.enterpriseUrl = options.getEnterpriseUrl();
		SdkSettings.customFilePath = options.getCustomFilePath();
		SdkSettings.apkSignedSha256 = options.getApkSignedSHA256();
		SdkSettings.applicationIdSha256 = options.getApplicationIdSHA256();
		String collectLevel = options.getCollectLevel();
		// A level that matches none of the three values leaves SdkSettings.collectLevel at
		// whatever it held before.
		if (candidate.equals(collectLevel)) {
			SdkSettings.collectLevel = 0;
		} else {
			candidate = SdkConfig.decodeString("", 8);
			if (candidate.equals(collectLevel)) {
				SdkSettings.collectLevel = 1;
			} else {
				candidate = SdkConfig.decodeString("", 43);
				if (candidate.equals(collectLevel)) {
					SdkSettings.collectLevel = 2;
				}
			}
		}

		// A timeout below 2000 is raised to 2000; for example, 500 becomes 2000.
		SdkSettings.httpTimeout = Math.max(options.getHttpTimeout(), 2000);
		RuntimeConfig.channel = options.getTDChannel();
		SdkSettings.appKey = options.getAppKey();
		SdkSettings.customMessage = options.getCustomMessage();
		String region = SdkSettings.country;
		String domain = "";
		// An empty country gives a null URL. A non-empty country that matches none of the branches
		// leaves the domain as "" and skips the suffix.
		if(TextUtils.isEmpty(region)){
			domain = null;
		}else{
			if (region.equals(SdkConfig.decodeString("", 112))) {
				domain = SdkConfig.decodeString("", 103);
			}
			else if (region.equals(SdkConfig.decodeString("", 24))) {
				domain = SdkConfig.decodeString("", 110);
			}
			else if (region.equals(SdkConfig.decodeString("", 120))) {
				domain = SdkConfig.decodeString("", 120);
			}
			else if (region.equals(SdkConfig.decodeString("", 29))) {
				domain = SdkConfig.decodeString("", 29);
			}
			else if (region.equals(SdkConfig.decodeString("", 125))) {
				domain = SdkConfig.decodeString("", 62);
			}
			if(!TextUtils.isEmpty(domain)){
				domain = domain + SdkConfig.decodeString("", 26);
			}
		}

		RuntimeConfig.serverUrl = domain;
		// Later steps override the country result. An explicit domain replaces it with one of two
		// suffixes, depending on the substring test. With no domain, only a matching environment
		// replaces it.
		if (TextUtils.isEmpty(SdkSettings.domain)) {
			if (SdkConfig.decodeString("", 102).equals(SdkSettings.environment)) {
				RuntimeConfig.serverUrl = SdkConfig.decodeString("", 126);
			} else if (SdkConfig.decodeString("", 74).equals(SdkSettings.environment)) {
				RuntimeConfig.serverUrl = SdkConfig.decodeString("", 72);
			}

		} else if (SdkSettings.domain.contains(SdkConfig.decodeString("", 1))) {
			RuntimeConfig.serverUrl = SdkSettings.domain + SdkConfig.decodeString("", 81);
		} else {
			RuntimeConfig.serverUrl = SdkSettings.domain + SdkConfig.decodeString("", 10);
		}

		// A non-empty enterprise URL takes precedence over every URL chosen above.
		if (!TextUtils.isEmpty(SdkSettings.enterpriseUrl)) {
			RuntimeConfig.serverUrl = SdkSettings.enterpriseUrl;
		}

		// Each flag is named after its bit in hex. For example, maskFlag10 is bit 16 (0x10), so a
		// mask of 17 sets only maskFlag1 and maskFlag10.
		int mask = options.getMask();
		SdkSettings.maskFlag2 = (mask & 2) != 0;
		SdkSettings.maskFlag8 = (mask & 8) != 0;
		SdkSettings.maskFlag10 = (mask & 16) != 0;
		SdkSettings.maskFlag20 = (mask & 32) != 0;
		SdkSettings.maskFlag100 = (mask & 256) != 0;
		SdkSettings.maskFlag1 = (mask & 1) != 0;
		SdkSettings.maskFlag200 = (mask & 512) != 0;
		SdkSettings.maskFlag1000 = (mask & 4096) != 0;
		SdkSettings.maskFlag4000 = (mask & 16384) != 0;
		SdkSettings.maskFlag40 = (mask & 64) != 0;
		SdkSettings.maskFlag800 = (mask & 2048) != 0;
		SdkSettings.maskFlag2000 = (mask & 8192) != 0;
		SdkSettings.maskFlag8000 = (mask & 32768) != 0;
		SdkSettings.maskFlag10000 = (mask & 65536) != 0;
		SdkSettings.maskFlag20000 = (mask & 131072) != 0;
	}

	/**
	 * Returns group 1 of the first match. The result is null for null input, for no match, or when
	 * any Throwable is thrown, such as a pattern with no group 1.
	 */
	public static String extractFirstGroup(String s) {
		if (s == null) {
			return null;
		} else {
			try {
				Pattern p = Pattern.compile(SdkConfig.decodeString("", 11));
				Matcher m = p.matcher(s);
				if (m.find()) {
					return m.group(1);
				}
			} catch (Throwable e) {
			}

			return null;
		}
	}

	public static boolean checkRequired(Context context, Object value, String message) {
		// Non-String values are checked only for null; for Strings, an empty value also counts as
		// missing.
		if ((value == null || value instanceof String && TextUtils.isEmpty((String) value))) {
			// With debug enabled, a missing value is first reported through the black-box callback
			// when both the callback and a mapped result exist, and then throws. Otherwise it just
			// returns false.
			if (AppContextHelper.isDebugEnabled(context)) {
				if (FMAgent.mFMGetBlackBoxCodeCallback != null) {
					BlackBoxResult blackBoxResult = CodeReporter.mapAltKeyToResult(message);
					if (blackBoxResult != null) {
						FMAgent.mFMGetBlackBoxCodeCallback.onResult(blackBoxResult.code, blackBoxResult.message);
					}
				}
				throw new IllegalArgumentException(message);
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses the same hex-pair and chained-XOR scheme as NativeLibLoader.decodeString, but with
	 * different constants for the key and the first byte.
	 */
	private static String decodeString(String tm, int bn) {
		String content = "";

		try {
			int size = tm.length() / 2;
			char[] cs = tm.toCharArray();
			byte[] bytes = new byte[size];
			String enStr = "";
			for (int i = 0; i < bytes.length; i++) {
				int firstByte = enStr.indexOf(cs[i * 2]) << 4;
				int lastByte = enStr.indexOf((int) cs[i * 2 + 1]);
				byte combined = (byte) (firstByte | lastByte);
				bytes[i] = combined;
			}

			byte decode = (byte) (bn ^ '&');
			bytes[0] = (byte)(bytes[0] ^ '\u0016');

			for (int i = 1; i < bytes.length; ++i) {
				bytes[i] = (byte)(bytes[i] ^ bytes[i - 1] ^ decode);
			}
			content = new String(bytes, enStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Stores both references as given.
	 */
	public SdkConfig(ZipFile zipFile, ZipEntry entry) {
		this.zipFile = zipFile;
		this.zipEntry = entry;
	}
}
