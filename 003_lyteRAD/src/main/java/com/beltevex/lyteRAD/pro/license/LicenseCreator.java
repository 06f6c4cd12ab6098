/*
 * Signs and writes a license file: run() wires a private keystore, cipher settings and a license
 * parameter together, builds the content with createLicenseContent(), and stores it as "lrpro.lic"
 * in the license home. Holder, seat count, home and subject are set beforehand through the
 * setters; the subject defaults to the Pro subject, and the home defaults to a "license" folder
 * under Config.LSHOME as read at construction, so LSHOME must be set before the constructor runs.
 * Any failure is logged and swallowed, so callers get no signal that no file was written.
 */
package com.beltevex.lyteRAD.pro.license;

import com.beltevex.lyteRAD.Config;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

public class LicenseCreator {

    private KeyStoreParam privateKeyStoreParam;
    private CipherParam cipherParam;
    private LicenseParam licenseParam;
    private String holderStr = null;
    private int licenseAmount = 1;
    /**
     * Must end with a separator, because file names such as "privateKeys.Store" and "lrpro.lic"
     * are appended to it directly.
     */
    private String licenseHome = Config.LSHOME + File.separatorChar + "license" + File.separatorChar;
    private String subject = "lyteRADPro";

    public LicenseCreator() {
        this.holderStr = "Example Vendor";
        this.licenseAmount = 1;
        this.licenseHome = Config.LSHOME + File.separatorChar + "license" + File.separatorChar;
    }

    public void run() {
        try {
            new LicenseContent();
            // Opens the private key store from the current license home each time the library asks
            // for it.
            this.privateKeyStoreParam = new KeyStoreParam() {

                public InputStream getStream() throws IOException {
                    String resourceName = LicenseCreator.this.getLicenseHome() + "privateKeys.Store";
                    InputStream in = new FileInputStream(new File(resourceName));
                    if (in == null) {
                        throw new FileNotFoundException(resourceName);
                    }
                    return in;
                }

                public String getAlias() {
                    return "privatekey";
                }

                public String getStorePwd() {
                    return "KEY_PASSWORD";
                }

                public String getKeyPwd() {
                    return "KEY_PASSWORD";
                }
            };
            this.cipherParam = new CipherParam() {

                public String getKeyPwd() {
                    return "KEY_PASSWORD";
                }
            };

            // The subject given here is copied into the content by createLicenseContent(), so
            // setSubject() has to be called before run().
            licenseParam = new LicenseParam() {

                public String getSubject() {
                    return LicenseCreator.this.subject;
                }

                public Preferences getPreferences() {
                    return Preferences.userNodeForPackage(LicenseCreator.class);
                }

                public KeyStoreParam getKeyStoreParam() {
                    return LicenseCreator.this.privateKeyStoreParam;
                }

                public CipherParam getCipherParam() {
                    return LicenseCreator.this.cipherParam;
                }
            };
            LicenseManager lm = new LicenseManager(licenseParam);
            // The file name is the same one LicenseClient looks for in its home directory.
            lm.store(createLicenseContent(), new File(getLicenseHome() + "lrpro.lic"));


        } catch (Exception ex) {
            Logger.getLogger(LicenseCreator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the subject from licenseParam, so it works only after run() has built that object; the
     * seat count comes from licenseAmount and the end date is one year after the issue date.
     */
    LicenseContent createLicenseContent() {
        LicenseContent result = new LicenseContent();
        X500Principal holder = new X500Principal("CN=" + this.getHolderStr());
        result.setHolder(holder);
        X500Principal issuer = new X500Principal("CN=Example Vendor, L=Example City, ST=Example State, O=Example Vendor, OU=Example Unit, C=Example, STREET=Example Street  DC=EX UID=user");
        result.setIssuer(issuer);
        result.setConsumerAmount(this.getLicenseAmount());
        result.setConsumerType("User");
        result.setInfo("Limit the number of installations");
        Date now = new Date();
        result.setIssued(now);
        now.setYear(now.getYear() + 1);
        result.setNotAfter(now);
        result.setSubject(licenseParam.getSubject());
        return result;
    }

    /**
     * Generates a license with the default holder and seat count under a fixed home directory.
     */
    public static void main(String[] args) {
        Config.LSHOME = "C:\\Users\\user\\LS_ALPHA";
        LicenseCreator lc = new LicenseCreator();
        lc.run();
    }

    public void setSubject(String subj) {
        this.subject = subj;
    }

    /**
     * @return the holderStr
     */
    public String getHolderStr() {
        return holderStr;
    }

    /**
     * @param holderStr the holderStr to set
     */
    public void setHolderStr(String holderStr) {
        this.holderStr = holderStr;
    }

    /**
     * @return the licenseAmount
     */
    public int getLicenseAmount() {
        return licenseAmount;
    }

    /**
     * @param licenseAmount the licenseAmount to set
     */
    public void setLicenseAmount(int licenseAmount) {
        this.licenseAmount = licenseAmount;
    }

    /**
     * @return the licenseHome
     */
    public String getLicenseHome() {
        return licenseHome;
    }

    /**
     * @param licenseHome the licenseHome to set
     */
    public void setLicenseHome(String licenseHome) {
        this.licenseHome = licenseHome;
    }
}
