package com.beltevex.lyteRAD.adwave;

/**
 * Implement the AdViewer interface to make an AdView such as a Dialog that plugs into ADWave
 */
public interface AdViewer
{
    // override to handle showing next ad
    public void showNextAd();
    
    // override to handle user clicks
    public void processClick();
}
