/*
 * A plain data holder that Gson fills from the JSON stored under the "buckingham" preference. In
 * the shown code clifton reads only hooks41, setting it to "" when it is absent.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

public class AdConfig {
    public String amherst;
    public String chronology;
    public String exam;
    public String ovens;
    public long diagonal;
    public long dean;
    public long footnotes;
    public long feed;
    public String hooks11;
    public String hooks12;
    public String hooks21;
    public String hooks22;
    public String hooks31;
    public String hooks32;
    public String hooks41;
    public String hooks42;
    public long distinct;
}
