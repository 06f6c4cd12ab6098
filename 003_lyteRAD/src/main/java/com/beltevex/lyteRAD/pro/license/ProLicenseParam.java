/*
 * Tells the license manager to check licenses under the Pro subject, the same default subject
 * LicenseCreator writes, using the caller's public keystore and cipher settings and the per-user
 * preferences node for this package.
 */
package com.beltevex.lyteRAD.pro.license;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

public class ProLicenseParam implements LicenseParam {

    KeyStoreParam publicKeyStoreParam;
    CipherParam cipherParam;

    public ProLicenseParam(KeyStoreParam store, CipherParam cipher) {
        this.publicKeyStoreParam = store;
        this.cipherParam = cipher;
    }

    public String getSubject() {
        return "lyteRADPro";
    }

    public Preferences getPreferences() {
        return Preferences.userNodeForPackage(ProLicenseParam.class);
    }

    public KeyStoreParam getKeyStoreParam() {
        return publicKeyStoreParam;
    }

    public CipherParam getCipherParam() {
        return cipherParam;
    }
}
