/*
 * Decides which edition the application runs as by trying three checks in order: an installed full
 * license, then a ".lic" file in the application directory that is installed and checked again,
 * and otherwise a free-trial license. Each check builds its own key store and cipher parameters. A
 * successful check records the edition in version. Callers run verify() and then read
 * getVersion(). A missing key store file shows a dialog and ends the process instead of throwing.
 */
package com.beltevex.lyteRAD.ui.license;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.ui.UiUtils;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;

import java.io.File;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Client Side verification of Licenses
 */
public class LicenseClient {

    /**
     * Set by verifyProLicense, and installLicense uses it afterwards, so installLicense depends on
     * verifyProLicense having run first.
     */
    private LicenseManager lm;
    /**
     * Stays "CE" until a check succeeds, which sets it to "pro" or "evl".
     */
    private String version = "CE";
    private CipherParam cipherParam;
    private AppKeyStore publicKeyStoreParam;
    private String appName;

    public LicenseClient(String appName) {
        this.appName = appName;
    }

    /**
     * Returns true only when appName.lic exists and lm.install does not throw. Any exception is
     * logged and turned into false.
     */
    private boolean installLicense() {
        boolean installed = false;

        try {
            Logger.info(this, "Installing Pro License");
            File licenseFile = new File(Config.getApplicationPath() + File.separatorChar + appName + ".lic");
            if (!licenseFile.exists()) {
                Logger.info(this, "Missing license file");
                return installed;
            }

            lm.install(licenseFile);
            Logger.info(this, "License file installed succesfully");
            // The wait window is hidden before the modal success dialog, so the dialog is not
            // covered.
            UiUtils.hideWaitWindow();
            JOptionPane.showMessageDialog(null, "License for " + appName + " installed succesfully!");
            installed = true;

        } catch (Exception ex) {
            Logger.error(this, "Error installing license", ex);
        }
        return installed;
    }

    private boolean verifyProLicense() {
        boolean valid = false;
        Logger.debug(this, "Verifying " + appName + " License");
        try {
            Logger.debug(this, Config.getApplicationPath());
            // The path is the application path, a separator and "applicpub", and verifyEvalLicense
            // opens the same file.
            publicKeyStoreParam = new AppKeyStore(Config.getApplicationPath() + File.separatorChar + "applicpub");
            if (!publicKeyStoreParam.exists()) {
                JOptionPane.showMessageDialog(null, "Missing registration file, please re-install the application");
                // Exiting here means verify() neither returns nor throws when the key store file
                // is missing.
                System.exit(-1);
            }
            cipherParam = new CipherParam() {
                public String getKeyPwd() {
                    return "CHANGE_ME";
                }
            };



            AppLicenseParam licenseParam = new AppLicenseParam(publicKeyStoreParam, cipherParam, appName);
                lm = new LicenseManager(licenseParam);
                    
            // Any exception from verify is caught below and makes this method return false without
            // changing version.
            LicenseContent lc = lm.verify();
            printLicense(lc);
            valid = true;
            
            version = "pro";

        } catch (Exception ex) {
            Logger.debug(this, "Could not verify license");
        }
        return valid;
    }

    private boolean verifyEvalLicense() {
        boolean valid = false;
        Logger.debug(this, "Verifying Eval License");

        EvalLicenseParam evalLicenseParam = null;
        de.schlichtherle.license.ftp.LicenseManager  elm = null;

        LicenseContent lc = null;
        boolean revoke = false;
        try {
            // Both parameter objects read the same file, and the evaluation one opens it with a
            // different alias and key password.
            EvalKeyStore evalKeyStoreParam = new EvalKeyStore(Config.getApplicationPath() + File.separatorChar + "applicpub");
            publicKeyStoreParam = new AppKeyStore(Config.getApplicationPath() + File.separatorChar + "applicpub");
            if (!evalKeyStoreParam.exists() || !publicKeyStoreParam.exists()) {
                JOptionPane.showMessageDialog(null, "Missing eval registration file, please re-install " + appName);
                System.exit(-1);
            }
           cipherParam = new CipherParam() {
                public String getKeyPwd() {
                    return "CHANGE_ME";
                }
            };



                 evalLicenseParam = new EvalLicenseParam(evalKeyStoreParam, publicKeyStoreParam, cipherParam, appName);
                 elm = new de.schlichtherle.license.ftp.LicenseManager(evalLicenseParam);

            // The trial manager works with evalLicenseParam, which supplies a 30-day trial period
            // and the trial license content.
            lc = elm.verify();
            printLicense(lc);
            valid = true;
            version = "evl";

        } catch (Exception ex2) {
            Logger.debug(this, "Could not verify Eval license");
            Logger.info(this, "Your trial period for " + appName + " has expired");
            Logger.error(this, "error", ex2);
            revoke = true;

        }
        // When verification fails, the trial is marked as used in the system preferences and the
        // trial license is uninstalled, so isFTPEligible then returns false.
        if (revoke) {
            try {
               evalLicenseParam.removeFTPEligibility();
               elm.uninstall();
            } catch (Exception e) {
                Logger.error(this, "uninstalling eval license", e);
            }
        }
        return valid;
    }

    /**
     * Verifies Licenses
     * @throws InvalidLicenseException
     */
    public void verify() throws InvalidLicenseException {
        // Example: the installed check fails and test.lic exists, so installLicense runs and
        // verifyProLicense runs a second time. If either returns false, InvalidLicenseException is
        // thrown.
        if (!verifyProLicense()) {
            File licenseFile = new File(Config.getApplicationPath() + File.separatorChar + appName + ".lic");
            if (licenseFile.exists()) {
                if (!installLicense()) {
                    throw new InvalidLicenseException();
                } else {
                    if (!verifyProLicense()) {
                        throw new InvalidLicenseException();
                    }
                }
            } else {

                // The trial check is reached only when no license file is present.
                if (!verifyEvalLicense()) {
                    throw new InvalidLicenseException();
                }
            }


        }
    }

    public String getVersion() {
        return version;
    }

    public void printLicense(LicenseContent lc) {



        Logger.debug(this, "Verifying license for " + lc.getSubject());
        Logger.debug(this, lc.getConsumerAmount() + " " + lc.getConsumerType() + " license");
        String issuedTo = lc.getHolder().getName();
        // Keeps the text after the first '=', so "CN=Evaluation User" becomes "Evaluation User".
        issuedTo = issuedTo.substring(issuedTo.indexOf("=") + 1);
        Logger.info(this, "This copy of " + lc.getSubject() + " is licensed to " + issuedTo);
    }

    public static void main(String[] args) {
        try {
            Config.LSHOME = "C:\\Users\\jdoe\\LS_ALPHA\\";
            LicenseClient lc = new LicenseClient("test");
            // If no check succeeds, the exception is logged at SEVERE level.
            lc.verify();
        } catch (InvalidLicenseException ex) {
            java.util.logging.Logger.getLogger(LicenseClient.class.getName()).log(Level.SEVERE, null, ex);
        }


    }
}
