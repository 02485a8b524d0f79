/*
 * Turns one comma-separated placement line into six long counts and two strings, taken by
 * position: show limit, countdown in ms, click limit, skip count, call increment, frequency cap,
 * network and ad id. A line with fewer than eight fields, or with a non-numeric value among the
 * first six, gives zeros and empty strings instead of throwing.
 */
package com.lorvanor.wallpaper.tractordulalwallpaper;

public class AdPlacement {

    long showLimit;
    long countdownMs;
    long clickLimit;
    long skipCount;
    long callIncrement;
    long frequencyCap;
    String network;
    String adId;

    public AdPlacement(String raw) {
        // split drops trailing empty fields, so a line ending in a comma after seven fields gives
        // seven parts and falls into the zero case; parts past the eighth are ignored.
        String[] parts = raw.split(",");

        if (parts.length <= 7) {
            this.showLimit = 0;
            this.countdownMs = 0;
            this.clickLimit = 0;
            this.skipCount = 0;
            this.callIncrement = 0;
            this.frequencyCap = 0;
            this.network = "";
            this.adId = "";
            return;
        }

        // the first six fields must be numeric
        boolean valid =
                isNumeric(parts[0].replace(" ", "")) &&
                        isNumeric(parts[1].replace(" ", "")) &&
                        isNumeric(parts[2].replace(" ", "")) &&
                        isNumeric(parts[3].replace(" ", "")) &&
                        isNumeric(parts[4].replace(" ", "")) &&
                        isNumeric(parts[5].replace(" ", ""));

        if (!valid) {
            this.showLimit = 0;
            this.countdownMs = 0;
            this.clickLimit = 0;
            this.skipCount = 0;
            this.callIncrement = 0;
            this.frequencyCap = 0;
            this.network = "";
            this.adId = "";
            return;
        }

        // Spaces are stripped before parsing, so " 3000 " reads as 3000, while a field of only
        // spaces becomes empty and has already failed isNumeric.
        this.showLimit = Long.parseLong(parts[0].replace(" ", ""));
        this.countdownMs = Long.parseLong(parts[1].replace(" ", ""));
        this.clickLimit = Long.parseLong(parts[2].replace(" ", ""));
        this.skipCount = Long.parseLong(parts[3].replace(" ", ""));
        this.callIncrement = Long.parseLong(parts[4].replace(" ", ""));
        // The clamp runs only on this path, so a rejected line keeps callIncrement at 0 while a
        // parsed 0 or negative value becomes 1.
        if (callIncrement < 1) callIncrement = 1; // never below 1
        this.frequencyCap = Long.parseLong(parts[5].replace(" ", ""));
        // Network is lowercased, so " AdMob " becomes "admob"; the id keeps its case but loses
        // inner spaces, so "unit id" becomes "unitid".
        this.network = parts[6].replace(" ", "").toLowerCase();
        this.adId = parts[7].replace(" ", "");
    }

    /**
     * Values outside the long range also throw NumberFormatException and so count as non-numeric,
     * which zeroes the whole placement.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
