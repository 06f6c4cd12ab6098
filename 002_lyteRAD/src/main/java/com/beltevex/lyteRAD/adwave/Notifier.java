package com.beltevex.lyteRAD.adwave;

/**
 * Abstraction that controls the way in which notifications of ADWave
 * are received at the UI end.
 */
public interface Notifier
{
    /**
     * AdPanel sends "NEWAD" whenever it shows an ad. AdFrame ignores any other message.
     */
    public void notify(String message);
}
