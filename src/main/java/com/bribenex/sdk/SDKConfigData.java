package com.bribenex.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Key/value config read from the app asset sdk_config.properties (UTF-8). A missing or unreadable
 * file leaves the config empty.
 */
public class SDKConfigData {
	private static final String TAG = "SDK";
	private static final String CONFIG_FILE = "sdk_config.properties";

	private final Properties properties = new Properties();

	public SDKConfigData(Context context) {
		try (InputStream in = context.getAssets().open(CONFIG_FILE);
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			Log.e(TAG, "failed to load " + CONFIG_FILE, e);
		}
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}
}
