/*
 * Tells the license manager to check licenses under the Personal Edition subject, using the public
 * keystore and cipher settings supplied by the caller and the per-user preferences node for this
 * package. LicenseClient tries it only after the Pro subject fails.
 */
package com.beltevex.lyteRAD.pro.license;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

public class PeLicenseParam implements LicenseParam {

    KeyStoreParam publicKeyStoreParam;
    CipherParam cipherParam;
    public PeLicenseParam(KeyStoreParam store, CipherParam cipher) {
        this.publicKeyStoreParam = store;
        this.cipherParam = cipher;
    }

    public String getSubject() {
        return "lyteRADPe";
    }

    public Preferences getPreferences() {
        return Preferences.userNodeForPackage(PeLicenseParam.class);
    }

    public KeyStoreParam getKeyStoreParam() {
        return publicKeyStoreParam;
    }

    public CipherParam getCipherParam() {
        return cipherParam;
    }

}
