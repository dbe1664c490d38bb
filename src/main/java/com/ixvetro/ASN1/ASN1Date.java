/*
 * Turns the ASCII body of a UTCTime or GeneralizedTime into a Date by rewriting it into a form
 * SimpleDateFormat can parse. The zone suffix and any fraction of a second are split off first; a
 * pattern cut to the digits present then parses the rest.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A UTCTime (tag 23) or GeneralizedTime (tag 24). A two-digit year stands for 1950 to 2049; a
 * time with no zone is local.
 */
public class ASN1Date extends ASN1GenericPrimitive {
    public ASN1Date(InputStream s) throws IOException {
        super(s);
    }

    public Date getValue() throws IOException {
        String t = new String(body, StandardCharsets.US_ASCII);
        String zone = "";
        int n = t.length();
        if(t.endsWith("Z")) {
            t = t.substring(0, n - 1);
            zone = "+0000";
        }
        else if(n > 5 && (t.charAt(n - 5) == '+' || t.charAt(n - 5) == '-')) {
            // A numeric offset is the last five characters, such as +0100, which the Z pattern
            // letter accepts as is.
            zone = t.substring(n - 5);
            t = t.substring(0, n - 5);
        }
        long millis = 0;
        int dot = Math.max(t.indexOf('.'), t.indexOf(','));
        try {
            if(dot >= 0) {
                // The fraction becomes whole milliseconds added after parsing, so .5 gives 500.
                millis = Math.round(Double.parseDouble("0." + t.substring(dot + 1)) * 1000);
                t = t.substring(0, dot);
            }
            // One pattern letter per digit, so the text's length picks the fields present; the
            // first ten digits are required.
            String pattern = (header.getTag() == 23 ? "yyMMddHHmmss" : "yyyyMMddHHmmss")
                .substring(0, Math.max(10, t.length()));
            SimpleDateFormat f = new SimpleDateFormat(zone.length() > 0 ? pattern + "Z" : pattern);
            // Strict parsing rejects out-of-range fields such as month 13; these, and a text too
            // long for the pattern, which makes substring throw, all end in the
            // ASN1FormatException below.
            f.setLenient(false);
            // Sets the start of the two-digit-year window the class comment gives; it only matters
            // for the yy pattern.
            f.set2DigitYearStart(new Date(-631152000000L));
            return new Date(f.parse(t + zone).getTime() + millis);
        }
        catch(ParseException | RuntimeException e) {
            throw new ASN1FormatException("Bad time: " + this);
        }
    }

    public static Date inputValue(InputStream s) throws IOException {
        return new ASN1Date(s).getValue();
    }

    public String toString() {
        return new String(body, StandardCharsets.US_ASCII);
    }
}
