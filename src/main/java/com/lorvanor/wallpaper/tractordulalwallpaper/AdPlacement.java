package com.lorvanor.wallpaper.tractordulalwallpaper;

public class AdPlacement {

    long minCount;
    long identifier;
    long maxCount;
    long interval;
    long repeatMinimum;
    long windowDays;
    String packageHint;
    String targetUrl;

    public AdPlacement(String raw) {
        String[] parts = raw.split(",");

        if (parts.length <= 7) {
            this.minCount = 0;
            this.identifier = 0;
            this.maxCount = 0;
            this.interval = 0;
            this.repeatMinimum = 0;
            this.windowDays = 0;
            this.packageHint = "";
            this.targetUrl = "";
            return;
        }

        // the first three fields must be numeric and the next two non-empty
        boolean valid =
                isNumeric(parts[0].replace(" ", "")) &&
                        isNumeric(parts[1].replace(" ", "")) &&
                        isNumeric(parts[2].replace(" ", "")) &&
                        !parts[3].replace(" ", "").equals("") &&
                        !parts[4].replace(" ", "").equals("");

        if (!valid) {
            this.minCount = 0;
            this.identifier = 0;
            this.maxCount = 0;
            this.interval = 0;
            this.repeatMinimum = 0;
            this.windowDays = 0;
            this.packageHint = "";
            this.targetUrl = "";
            return;
        }

        this.minCount = Long.parseLong(parts[0].replace(" ", ""));
        this.identifier = Long.parseLong(parts[1].replace(" ", ""));
        this.maxCount = Long.parseLong(parts[2].replace(" ", ""));
        this.interval = Long.parseLong(parts[3].replace(" ", ""));
        this.repeatMinimum = Long.parseLong(parts[4].replace(" ", ""));
        if (repeatMinimum < 1) repeatMinimum = 1; // never below 1
        this.windowDays = Long.parseLong(parts[5].replace(" ", ""));
        this.packageHint = parts[6].replace(" ", "").toLowerCase();
        this.targetUrl = parts[7].replace(" ", "");
    }

    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
