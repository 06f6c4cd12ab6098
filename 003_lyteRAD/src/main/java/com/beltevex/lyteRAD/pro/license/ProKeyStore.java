/*
 * Points the license library at the public certificate store in a given file, under a fixed alias
 * and store password, with no key password since it is used only for verification. exists() must
 * be called before getStream(), since only exists() creates the File that getStream() opens.
 */
package com.beltevex.lyteRAD.pro.license;

import de.schlichtherle.license.KeyStoreParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProKeyStore implements KeyStoreParam {

  String keyStoreResource;
  File certstore;

  public ProKeyStore(String resource) {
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
    return "publiccert";
  }

  public String getStorePwd() {
    return "STORE_PASSWORD";
  }

  public String getKeyPwd() {
    return null;
  }
}
