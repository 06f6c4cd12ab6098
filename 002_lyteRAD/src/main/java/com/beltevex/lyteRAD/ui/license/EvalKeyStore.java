/*
 * Gives the trial license manager an evaluation key store read from the file path passed to the
 * constructor, with its own alias, store password and key password. exists() has to be called
 * before getStream(), since exists() is what creates the File that getStream() opens.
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
 * {@link de.schlichtherle.license.KeyStoreParam} for the evaluation key
 * store read from a file.
 */
public   class EvalKeyStore implements KeyStoreParam {


    String keyStoreResource;
    File certstore;

    public EvalKeyStore(String resource) {
        keyStoreResource = resource;

    }

    public boolean exists() {
        // Each call builds a fresh File from keyStoreResource and keeps it for the next
        // getStream().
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
        return "appevalkey";

    }

    @Override
    public String getStorePwd() {
        return "CHANGE_ME";

    }

    @Override
    public String getKeyPwd() {
        // A key password is returned here, while the public store returns null.
        return "CHANGE_ME_EVAL";
    }
}
