package com.dorvafen.unisdk;

import java.util.Properties;

/**
 * assets/developer_config.properties中的SDK参数
 */
public class SDKParams {

	private Properties props;

	public SDKParams(Properties props) {
		this.props = props;
	}

	public boolean contains(String key) {
		return props.containsKey(key);
	}

	/**
	 * null when the key is absent.
	 */
	public String getString(String key) {
		return props.getProperty(key);
	}

	/**
	 * 0 when the key is absent or not a number.
	 */
	public int getInt(String key) {
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
