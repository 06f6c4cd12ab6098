package com.beltevex.lyteRAD.ui.license;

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

/**
 * Writes a signed licenseHome/appName.lic using the private key store applicpvt read from the same
 * directory.
 */
public class LicenseCreator {

    private KeyStoreParam privateKeyStoreParam;
    private CipherParam cipherParam;
    private LicenseParam licenseParam;

    /**
     * Field initializers below run before this body, so these values replace theirs. licenseHome
     * is fixed from Config at construction; later Config changes need setLicenseHome.
     */
    public LicenseCreator(String appName) {
        this.appName = appName;
        holderStr = "ExampleCo";
        licenseAmount = 1;
        licenseHome = Config.getApplicationPath() + File.separatorChar;

    }
    private String holderStr = null;
    private int licenseAmount = 1;
    /**
     * Must end with a separator: file names are appended directly, e.g. home "C:\\x\\" plus
     * "applicpvt".
     */
    private String licenseHome = Config.getApplicationPath() + File.separatorChar;
    private String appName;

    public void run() {
        try {
            LicenseContent content = new LicenseContent();
            privateKeyStoreParam = new KeyStoreParam() {

                public InputStream getStream() throws IOException {
                    // Opened afresh on each call; the key store is read from licenseHome, beside
                    // the output file.
                    final String resourceName = getLicenseHome() + "applicpvt";
                    final InputStream in = new FileInputStream(new File(resourceName));
                    if (null == in) {
                        throw new FileNotFoundException(resourceName);
                    }
                    return in;
                }

                public String getAlias() {
                    // Must match the entry name of the private key in applicpvt.
                    return "privatekey";
                }

                public String getStorePwd() {
                    return "CHANGE_ME";
                }

                public String getKeyPwd() {
                    return "CHANGE_ME";
                }
            };


            cipherParam = new CipherParam() {

                public String getKeyPwd() {
                    return "CHANGE_ME";
                }
            };
            // Must be assigned before createLicenseContent, which reads its subject, so that
            // method only works after run has reached this point.
            licenseParam = new LicenseParam() {

                /** Returns the subject of the referenced license. */
                public String getSubject() {
                    return appName;
                }

                /** Returns the user preferences node for this package. */
                public Preferences getPreferences() {
                    return Preferences.userNodeForPackage(LicenseCreator.class);
                }

                /** Returns the private key store. */
                public KeyStoreParam getKeyStoreParam() {
                    return privateKeyStoreParam;
                }

                /** Returns the cipher parameters. */
                public CipherParam getCipherParam() {
                    return cipherParam;
                }
            };
            LicenseManager lm = new LicenseManager(licenseParam);
            // The name appName.lic is what LicenseClient looks for under the application path.
            lm.store(createLicenseContent(), new File(getLicenseHome() + appName + ".lic"));
        } catch (Exception ex) {
            // Failures are only logged; run returns normally and no file may have been written.
            Logger.getLogger(LicenseCreator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Creates an instance of {@code LicenseContent} which matches the
     * values in its information fields and the subject.
     * 
     * @return an instance of {@code LicenseContent} which matches the
     *         values in its information fields and the subject.
     */
    LicenseContent createLicenseContent() {

        LicenseContent result = new LicenseContent();
        // holderStr is parsed as a distinguished name, so a comma in it adds further attributes.
        final X500Principal holder = new X500Principal("CN=" + getHolderStr());
        result.setHolder(holder);

        final X500Principal issuer = new X500Principal("CN=ExampleCo, L=Sampletown, "
                + "ST=Sample State, O=ExampleCo, OU=ExampleCo, "
                + "C=Exampleland, STREET=Example Road "
                + " DC=EX UID=jdoe");
        result.setIssuer(issuer);

        // number of consumers the license is valid for
        result.setConsumerAmount(getLicenseAmount());

        // just info what is licensed
        result.setConsumerType("User");

        // just info what is licensed
        result.setInfo("Limit the number of installations");

        // valid for one year from now
        final Date now = new Date();
        result.setIssued(now);
        // Lenient Date arithmetic: a leap-day issue date gives an expiry one day later in the
        // month.
        now.setYear(now.getYear() + 1);
        result.setNotAfter(now);

        // if the license has a subject, this subject shall equal that of the ones for
        // all other licenses for the same product:
        result.setSubject(licenseParam.getSubject());
        return result;
    }

    public static void main(String[] args) {
        Config.LSHOME = "C:\\Users\\jdoe\\LS_ALPHA";

        LicenseCreator lc = new LicenseCreator("test");
        lc.run();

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
