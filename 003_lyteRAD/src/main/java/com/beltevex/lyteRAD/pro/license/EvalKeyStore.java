/*
 * Supplies the license library with the keystore used for the trial: a file path given at
 * construction, a fixed alias, and store and key passwords. exists() must be called before
 * getStream(), because only exists() creates the File that getStream() opens; LicenseClient keeps
 * this order.
 */
package com.beltevex.lyteRAD.pro.license;

import de.schlichtherle.license.KeyStoreParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EvalKeyStore implements KeyStoreParam {

    String keyStoreResource;
    File certstore;

    public EvalKeyStore(String resource) {
        keyStoreResource = resource;
    }

    public boolean exists() {
        certstore = new File(keyStoreResource);
        if (!certstore.exists()) {
            return false;
        }
        return true;
    }

    public InputStream getStream() throws IOException {
        InputStream in = new FileInputStream(certstore);
        if (in == null) {
            throw new FileNotFoundException(keyStoreResource);
        }
        return in;
    }

    public String getAlias() {
        return "evalkey";
    }

    public String getStorePwd() {
        return "STORE_PASSWORD";
    }

    public String getKeyPwd() {
        return "EVAL_KEY_PASSWORD";
    }
}
