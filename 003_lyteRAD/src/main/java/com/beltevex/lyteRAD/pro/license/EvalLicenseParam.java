/*
 * Describes the trial license to the library's trial-capable manager: which keystore signs the
 * trial, how many days it runs, whether this machine may still start one, and what the trial
 * license holds. Eligibility lives in the system preferences node for this package: a missing or
 * empty entry allows a trial, and removeFTPEligibility() writes a non-empty value that blocks any
 * later one. Ordinary verification uses the separate public keystore and cipher settings passed
 * in, under the Pro subject.
 */
package com.beltevex.lyteRAD.pro.license;

import com.beltevex.lyteRAD.Logger;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.ftp.LicenseParam;

import java.util.Date;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

public class EvalLicenseParam implements LicenseParam {

    KeyStoreParam evalKeyStoreParam;
    KeyStoreParam proKeyStore;
    CipherParam cipherParam;
    /**
     * Key under which the trial-used marker is kept in the system preferences node.
     */
    final String PREF_NAME = "lrproeval";

    public EvalLicenseParam(KeyStoreParam evalKeyStoreParam, KeyStoreParam proKeyStore, CipherParam cipher) {
        this.evalKeyStoreParam = evalKeyStoreParam;
        this.proKeyStore = proKeyStore;
        this.cipherParam = cipher;
    }

    public KeyStoreParam getFTPKeyStoreParam() {
        return evalKeyStoreParam;
    }

    public int getFTPDays() {
        return 30;
    }

    public boolean isFTPEligible() {
        Preferences prefs = Preferences.systemNodeForPackage(EvalLicenseParam.class);
        String lrproeval = "";
        // The empty default makes a missing entry read as empty, so a fresh machine is eligible;
        // the "0" written by removeFTPEligibility() turns this to false.
        String propertyValue = prefs.get( PREF_NAME, lrproeval );
        if (propertyValue == null || propertyValue.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Holder, issuer, seat count and subject are fixed; the end date is one year after the issue
     * date, both taken from the current clock.
     */
    public LicenseContent createFTPLicenseContent() {
        LicenseContent result = new LicenseContent();
        X500Principal holder = new X500Principal("CN=Evaluation User");
        result.setHolder(holder);
        X500Principal issuer = new X500Principal("CN=Example Vendor, L=Example City, ST=Example State, O=Example Vendor, OU=Example Unit, C=Example, STREET=Example Street  DC=EX UID=user");
        result.setIssuer(issuer);
        result.setConsumerAmount(1);
        result.setConsumerType("User");
        result.setInfo("Evaluation License");
        Date now = new Date();
        result.setIssued(now);
        now.setYear(now.getYear() + 1);
        result.setNotAfter(now);
        result.setSubject("lyteRADPro");
        return result;
    }

    public void removeFTPEligibility() {
        Logger.info(this, "Trial License has been removed.");
        Preferences prefs = Preferences.systemNodeForPackage(EvalLicenseParam.class);
        String newValue = "0";
        prefs.put(PREF_NAME, newValue );
    }

    public void ftpGranted(LicenseContent lc) {
        Logger.info(this, "Trial License has been granted succesfully.");
    }

    public String getSubject() {
        return "lyteRADPro";
    }

    /**
     * Unlike the eligibility marker, this is the per-user node for the package.
     */
    public Preferences getPreferences() {
        return Preferences.userNodeForPackage(EvalLicenseParam.class);
    }

    public KeyStoreParam getKeyStoreParam() {
        return proKeyStore;
    }

    public CipherParam getCipherParam() {
        return cipherParam;
    }

}
