package com.beltevex.lyteRAD.ui.license;

import com.beltevex.lyteRAD.Logger;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.ftp.LicenseParam;

import java.util.Date;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

/**
 * This class implements the interface
 * {@link de.schlichtherle.license.ftp.LicenseParam} for the free trial
 * (evaluation) license.
 */
public class EvalLicenseParam implements LicenseParam {

    KeyStoreParam evalKeyStoreParam;
    KeyStoreParam proKeyStore;
    CipherParam cipherParam;
    String appName;

    /**
     * The first store is returned by getFTPKeyStoreParam, the second by getKeyStoreParam.
     */
    public EvalLicenseParam(KeyStoreParam evalKeyStoreParam, KeyStoreParam proKeyStore, CipherParam cipher, String appName) {
        this.evalKeyStoreParam = evalKeyStoreParam;
        this.proKeyStore = proKeyStore;
        cipherParam = cipher;
        this.appName = appName;
    }

    public KeyStoreParam getFTPKeyStoreParam() {
        return evalKeyStoreParam;
    }

    public int getFTPDays() {
        return 30;
    }

    public boolean isFTPEligible() {

        // System node, unlike the user node from getPreferences, so the mark applies to every user
        // of the machine.
        Preferences prefs = Preferences.systemNodeForPackage(EvalLicenseParam.class);
        String lrproeval = "";
        // Key is appName plus "eval", e.g. "test" gives "testeval". The empty default means never
        // marked.
        String propertyValue = prefs.get(appName + "eval", lrproeval);

        Logger.debug(this, "FTPEligibility=" + propertyValue);

        if (propertyValue == null || propertyValue.isEmpty()) {
            return true;
        } else {
            return false;
        }

    }

    public LicenseContent createFTPLicenseContent() {


        LicenseContent result = new LicenseContent();
        // printLicense shows the text after the first "=", here "Evaluation User".
        final X500Principal holder = new X500Principal("CN=Evaluation User");
        result.setHolder(holder);
        final X500Principal issuer = new X500Principal("CN=ExampleCo, L=Sampletown, "
                + "ST=Sample State, O=ExampleCo, OU=ExampleCo, "
                + "C=Exampleland, STREET=Example Road "
                + " DC=EX UID=jdoe");
        result.setIssuer(issuer);
        // valid for a single consumer
        result.setConsumerAmount(1);
        // just info what is licensed
        result.setConsumerType("User");
        // just info what is licensed
        result.setInfo("Evaluation License");
        // valid for one year from now
        final Date now = new Date();
        result.setIssued(now);
        // Date arithmetic is lenient, so a leap-day start rolls over to the following day.
        now.setYear(now.getYear() + 1);
        result.setNotAfter(now);
        // if the license has a subject, this subject shall equal that of the ones for
        // all other licenses for the same product:
        result.setSubject(this.appName + "eval");
        return result;

    }

    /**
     * Marks the trial as used in the system preferences.
     */
    public void removeFTPEligibility() {
        Logger.info(this, "Trial License has been removed.");
        Preferences prefs = Preferences.systemNodeForPackage(EvalLicenseParam.class);

        String newValue = "0";
        // Any non-empty value makes isFTPEligible return false, so once written the trial is never
        // offered again on this machine.
        prefs.put(appName + "eval", newValue);




    }

    public void ftpGranted(LicenseContent licenseContent) {
        // Only logs; the granted content is not kept here.
        Logger.info(this, "Trial License has been granted succesfully.");


    }

    /** Returns the subject of the referenced license. */
    public String getSubject() {
        // Differs from the full license subject (plain appName), so the two kinds of license never
        // share a subject.
        return appName + "eval";
    }

    /** Returns the user preferences node for this package. */
    public Preferences getPreferences() {
        return Preferences.userNodeForPackage(EvalLicenseParam.class);
    }

    /**
     * Returns the public key store of the full license.
     */
    public KeyStoreParam getKeyStoreParam() {


        return proKeyStore;
    }


    /** Returns the cipher parameters. */
    public CipherParam getCipherParam() {
        return cipherParam;
    }
}
