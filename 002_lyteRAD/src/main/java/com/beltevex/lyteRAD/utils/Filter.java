/*
 * File filter that accepts names ending with any of the given suffixes, ignoring case, for both
 * accept signatures.
 */
package com.beltevex.lyteRAD.utils;

import java.io.File;
import java.io.FileFilter;

public class Filter implements FileFilter {
  protected String[] patterns;

  public Filter(String[] patternArray) {
    this.patterns = patternArray;
  }

  public boolean accept(File dir, String name) {
    boolean accept = false;
    // This is a suffix test, not an extension test: pattern "txt" also accepts "mytxt". An empty
    // pattern array accepts nothing.
    for (int i = 0; i < patterns.length; i++) {
      if (name.toLowerCase().endsWith(patterns[i].toLowerCase())) {
        accept = true;
        break;
      }
    }
    return accept;
  }

  public boolean accept(File pathname) {
    boolean accept = false;
    for (int i = 0; i < patterns.length; i++) {
      if (pathname.getName().toLowerCase().endsWith(patterns[i].toLowerCase())) {
        accept = true;
        break;
      }
    }
    return accept;
  }
}
