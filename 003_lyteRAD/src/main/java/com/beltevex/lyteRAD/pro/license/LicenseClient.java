/*
 * Decides at startup which edition the program runs as by checking licenses in a fixed order: Pro,
 * then Personal Edition, then, only when no license file sits in the home directory, a trial.
 * verify() is the entry point; it installs the license file when the installed license fails and
 * throws InvalidLicenseException when nothing verifies. The result is kept in version ("CE" until
 * a check passes, then "pro", "PE" or "evl"), and the licensee name is pushed into Config. A
 * missing keystore file ends the process after a dialog.
 */
package com.beltevex.lyteRAD.pro.license;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.pro.InvalidLicenseException;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;

import java.io.File;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class LicenseClient {

    /**
     * Manager for the Pro subject, created by verifyProLicense() and reused by installLicense().
     */
    private LicenseManager lm;
    /**
     * Manager for the Personal Edition subject, created only when the Pro check fails.
     */
    private LicenseManager pe_lm;
    private String version = "CE";
    private CipherParam cipherParam;
    private ProKeyStore publicKeyStoreParam;

    /**
     * Installs the license file into the Pro manager and, if that throws, into the Personal
     * Edition manager; returns true once either install succeeds. Both managers must already
     * exist, which holds because verify() calls this only after a failed verifyProLicense(), which
     * creates both.
     */
    private boolean installLicense() {
        boolean installed = false;
        File licenseFile = new File(Config.LSHOME + File.separatorChar + "lrpro.lic");
        if (!licenseFile.exists()) {
            Logger.info(this, "Missing license file");
            return installed;
        }
        try {
            Logger.info(this, "Installing Pro License");
            lm.install(licenseFile);
            Logger.info(this, "License file installed succesfully");
            installed = true;
        } catch (Exception ex) {
            Logger.error(this, "Error installing license", ex);
        }
        if (!installed) {
            try {
                pe_lm.install(licenseFile);
                installed = true;
            } catch (Exception ex) {
                Logger.error(this, "Error installing license", ex);
            }
        }
        return installed;
    }

    /**
     * Builds the public keystore and cipher settings, then verifies the installed license under
     * the Pro subject and, failing that, under the Personal Edition subject; an exception from
     * either check only means not valid.
     */
    private boolean verifyProLicense() {
        boolean valid = false;
        Logger.debug(this, "Verifying Pro License");
        this.publicKeyStoreParam = new ProKeyStore(Config.LSHOME + File.separatorChar + "publicCerts.store");
        if (!publicKeyStoreParam.exists()) {
            JOptionPane.showMessageDialog(null, "Missing registration file, please re-install lyteRAD");
            // Without the public keystore no check can run, so the process ends here.
            System.exit(-1);
        }
        cipherParam = new CipherParam() {

            public String getKeyPwd() {
                return "KEY_PASSWORD";
            }
        };
        try {
            ProLicenseParam licenseParam = new ProLicenseParam(publicKeyStoreParam, cipherParam);
            this.lm = new LicenseManager(licenseParam);
            LicenseContent lc = lm.verify();
            printLicense(lc);
            valid = true;
            version = "pro";
            Config.setLicensee(lc.getHolder().getName());
            Logger.debug(this, "Subject: " + lc.getSubject());
            Logger.debug(this, "Licensee: " + lc.getHolder().getName());
        } catch (Exception ex) {
            Logger.debug(this, "Could not verify Pro license");
        }
        // A valid Pro license returns at once, so the Personal Edition manager is not built.
        if (valid) {
            return valid;
        }
        try {
            PeLicenseParam licenseParam = new PeLicenseParam(publicKeyStoreParam, cipherParam);
            this.pe_lm = new LicenseManager(licenseParam);
            LicenseContent lc = pe_lm.verify();
            printLicense(lc);
            valid = true;
            version = "pro";
            // For example the subject "lyteRADPe" ends with "Pe", so version becomes "PE" and
            // isPE() returns true; any other subject keeps "pro".
            if (lc.getSubject().endsWith("Pe")) {
                version = "PE";
                Logger.info(this, "Personal Edition");
            }
            Config.setLicensee(lc.getHolder().getName());
            Logger.debug(this, "Subject: " + lc.getSubject());
            Logger.debug(this, "Licensee: " + lc.getHolder().getName());
        } catch (Exception ex) {
            Logger.debug(this, "Could not verify PE license");
        }
        return valid;
    }

    public boolean isPE() {
        return this.version.endsWith("PE");
    }

    /**
     * Verifies a trial through the trial-capable manager, with both keystores read from the same
     * store file. On any failure it marks this machine as no longer eligible, uninstalls the trial
     * license and tells the user; failures during that cleanup are only logged.
     */
    private boolean verifyEvalLicense() {
        boolean valid = false;
        Logger.debug(this, "Verifying Eval License");
        EvalLicenseParam evalLicenseParam = null;
        de.schlichtherle.license.ftp.LicenseManager elm = null;
        LicenseContent lc = null;
        boolean revoke = false;
        try {
            EvalKeyStore evalKeyStoreParam = new EvalKeyStore(Config.LSHOME + File.separatorChar + "publicCerts.store");
            this.publicKeyStoreParam = new ProKeyStore(Config.LSHOME + File.separatorChar + "publicCerts.store");
            if (!evalKeyStoreParam.exists() || !publicKeyStoreParam.exists()) {
                JOptionPane.showMessageDialog(null, "Missing eval registration file, please re-install lyteRAD");
                System.exit(-1);
            }
            cipherParam = new CipherParam() {

                public String getKeyPwd() {
                    return "KEY_PASSWORD";
                }
            };
            evalLicenseParam = new EvalLicenseParam(evalKeyStoreParam, publicKeyStoreParam, cipherParam);
            elm = new de.schlichtherle.license.ftp.LicenseManager(evalLicenseParam);
            lc = elm.verify();
            printLicense(lc);
            valid = true;
            version = "evl";
            Config.setLicensee(lc.getHolder().getName());
            Logger.debug(this, "Licensee: " + lc.getHolder().getName());
        } catch (Exception ex) {
            Logger.debug(this, "Could not verify Eval license");
            Logger.info(this, "Your trial period has expired, Pro features will be disabled");
            revoke = true;
        }

        if (revoke) {
            try {
                evalLicenseParam.removeFTPEligibility();
                elm.uninstall();
            } catch (Exception e) {
                Logger.error(this, "uninstalling eval license", e);
            }

            JOptionPane.showMessageDialog(null, "Your trial period has expired. Please buy a copy of LyteRAD Pro to continue using the PRO features.");
        }
        return valid;
    }

    /**
     * A failed check with the license file present leads to one install and one re-check; without
     * the file the trial path is tried instead. Example: nothing installed and a file that both
     * managers reject gives InvalidLicenseException.
     */
    public void verify() throws InvalidLicenseException {
        if (!verifyProLicense()) {
            File licenseFile = new File(Config.LSHOME + File.separatorChar + "lrpro.lic");
            if (licenseFile.exists()) {
                if (installLicense()) {
                    if (!verifyProLicense()) {
                        throw new InvalidLicenseException();
                    }
                } else {
                    throw new InvalidLicenseException();
                }
            } else {
                if (!verifyEvalLicense()) {
                    throw new InvalidLicenseException();
                }
            }
        }
    }

    public String getVersion() {
        return version;
    }

    /**
     * Logs subject, seat count and holder; the holder's distinguished name is cut after its first
     * "=", so "CN=Evaluation User" is shown as "Evaluation User".
     */
    public void printLicense(LicenseContent lc) {
        Logger.debug(this, "Verifying license for " + lc.getSubject());
        Logger.debug(this, lc.getConsumerAmount() + " " + lc.getConsumerType() + " license");
        String issuedTo = lc.getHolder().getName();
        issuedTo = issuedTo.substring(issuedTo.indexOf("=") + 1);
        Logger.info(this, "This copy of " + lc.getSubject() + " is licensed to " + issuedTo);
    }

    /**
     * Stand-alone check that points the home directory at a fixed folder and runs verify().
     */
    public static void main(String[] args) {
        try {
            Config.LSHOME = "C:\\Users\\user\\LS_ALPHA\\";
            LicenseClient lc = new LicenseClient();
            lc.verify();
        } catch (InvalidLicenseException ex) {
            java.util.logging.Logger.getLogger(LicenseClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
