package com.zaltetia.qqsend.util;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.SecureRandom;

public class UDIDUtil {

    static SharedpreferencesUtil spHelp;
    /**
     * Takes ANDROID_ID unless it is unusable. Otherwise it makes a random hex id. Either way the
     * stored "udid" is overwritten, so each call can change the saved value.
     */
    public static String generateOpenUDID(Context mContext) {
        spHelp = new SharedpreferencesUtil(mContext,
                "UDID", 0);

        // Initialize Variables
        String OpenUDID;

        // Initialize the OpenUDID variable from a system setting variable
        OpenUDID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // If the value is null, the known bad value or too short,
        // generate a 64bit random HEX value and convert it to a string
        if ((OpenUDID == null)|| OpenUDID.equals("9774d56d682e549c") || (OpenUDID.length() < 15)) {
            SecureRandom random = new SecureRandom();
            // Hex of 64 random bits drops leading zeros and may be shorter than 16 characters.
            OpenUDID = new BigInteger(64, random).toString(16);
        }


        spHelp.put("udid", OpenUDID);
        spHelp.commit();
        return OpenUDID;

    }


    public static String getUDID(Context mContext) {
        spHelp = new SharedpreferencesUtil(mContext,
                "UDID", 0);
        // Returns "" until generateOpenUDID has run once.
        return spHelp.getString("udid", "");
    }

    /**
     * Returns a new random 64-bit hex string on every call. Nothing is hashed or stored.
     */
    public static String getMd5() {
        String OpenData = "";
        if(OpenData.equals("")){
            SecureRandom random = new SecureRandom();
            OpenData = new BigInteger(64, random).toString(16);
        }
        return OpenData;

    }
}
