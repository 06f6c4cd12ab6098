/*
 * Callback contract: implementers receive a NotifyEvent and a raw HashMap of parameters.
 */
package com.beltevex.lyteRAD.ui;

import java.util.HashMap;

public interface ComponentNotifier {
    void notify(NotifyEvent event, HashMap params);
}
