/*
 * isValidProLicense returns true when LicenseClient.verify succeeds and records the PE flag, which
 * isPE reports afterwards.
 */
package com.beltevex.lyteRAD.pro;

import com.beltevex.lyteRAD.pro.license.LicenseClient;

public class LicenseManager {
	private boolean pe = false;
	public boolean isValidProLicense() {
		LicenseClient lc = new LicenseClient();
		try {
			lc.verify();
			if (lc.isPE()) {
				pe = true;
			}
			return true;
		} catch (InvalidLicenseException ile) {
			return false;
		}
	}
	
	public boolean isPE() {
		return pe;
	}
}
