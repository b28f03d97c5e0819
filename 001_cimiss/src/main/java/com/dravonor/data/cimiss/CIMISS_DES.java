/*
 * Subclass of CIMISS whose three setters first try to decode host, user and password with
 * Des3Util. When decoding throws, the value is stored exactly as given, so both encoded and plain
 * settings are accepted.
 */
package com.dravonor.data.cimiss;

import com.dravonor.platform.utiltools.Des3Util;

public class CIMISS_DES extends CIMISS {
	
	@Override
	public void setApi_host(String api_host) {
		try {
			super.setApi_host(Des3Util.decode(api_host));
		} catch (Exception e) {
			super.setApi_host(api_host);
		}
	}

	@Override
	public void setApi_user(String api_user) {
		try {
			super.setApi_user(Des3Util.decode(api_user));
		} catch (Exception e) {
			super.setApi_user(api_user);
		}
	}

	@Override
	public void setApi_pwd(String api_pwd) {
		try {
			super.setApi_pwd(Des3Util.decode(api_pwd));
		} catch (Exception e) {
			super.setApi_pwd(api_pwd);
		}
	}

}
