/*
 * Holds a long value next to an AdConfig instance, as two public fields.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

public class classified {
    public long roshan;
    public AdConfig listening;
}
