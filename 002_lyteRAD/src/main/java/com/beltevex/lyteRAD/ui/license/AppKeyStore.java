/*
 * Gives the license manager a public key store read from the file path passed to the constructor,
 * with a fixed alias and store password and no key password. exists() must run before getStream(),
 * because exists() creates the File that getStream() opens.
 */
package com.beltevex.lyteRAD.ui.license;

import de.schlichtherle.license.KeyStoreParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements the interface
 * {@link de.schlichtherle.license.KeyStoreParam} for the public key store
 * read from a file.
 */
public   class AppKeyStore implements KeyStoreParam {


    String keyStoreResource;
    File certstore;

    public AppKeyStore(String resource) {
        keyStoreResource = resource;

    }

    public boolean exists() {
        // The File is rebuilt from the stored path on each call, so getStream() reads whatever
        // path was last checked here.
        certstore = new File(keyStoreResource);
        if (!certstore.exists()) {
            return false;
        }
        return true;

    }

    @Override
    public InputStream getStream() throws IOException {

        InputStream in = new FileInputStream(certstore);
        if (null == in) {
            throw new FileNotFoundException(keyStoreResource);
        }
        return in;
    }

    @Override
    public String getAlias() {
        return "publiccert";

    }

    @Override
    public String getStorePwd() {
        return "CHANGE_ME";

    }

    @Override
    public String getKeyPwd() {
        // Only the store password is supplied, and the key password is left null.
        return null;
    }
}
