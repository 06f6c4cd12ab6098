package com.beltevex.lyteRAD.ui.license;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

/**
 * This class implements the interface
 * {@link de.schlichtherle.license.LicenseParam} for verifying the
 * application's license.
 */
public class AppLicenseParam implements LicenseParam {

    KeyStoreParam publicKeyStoreParam;
    CipherParam cipherParam;
    String appName;

    /**
     * LicenseCreator writes this same appName as the license subject.
     */
    public AppLicenseParam(KeyStoreParam store, CipherParam cipher, String appName) {
        publicKeyStoreParam = store;
        cipherParam = cipher;
        this.appName = appName;
    }

    /** Returns the subject of the referenced license. */
    public String getSubject() {
        return appName;
    }

    /** Returns the user preferences node for this package. */
    public Preferences getPreferences() {
        // Every class in this package maps to the same user node, so EvalLicenseParam and
        // LicenseCreator share it.
        return Preferences.userNodeForPackage(AppLicenseParam.class);
    }

    /**
     * Returns the public key store.
     */
    public KeyStoreParam getKeyStoreParam() {


        return publicKeyStoreParam;
    }


    /** Returns the cipher parameters. */
    public CipherParam getCipherParam() {
        return cipherParam;
    }
}
