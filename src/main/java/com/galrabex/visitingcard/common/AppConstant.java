/*
 * Holds app-wide string settings: the SQLite file name, its folder in the app's private data area,
 * a login key, a preference name and account labels.
 */
package com.galrabex.visitingcard.common;

public class AppConstant {

    public static String DATABASE_NAME = "card.sqlite";
    public static String LOGIN = "login";
    /**
     * Ends with a slash, so DATABASE_NAME can be appended directly to form the full file path.
     */
    public static String DATABASE_PATH = "/data/data/com.galrabex.visitingcard/";

    //Preference key values
    public static String PM_PREFERENCE = "Shop_jwell";
    public static final String ACCOUNT_DEPOSIT = "Deposit";
    public static final String ACCOUNT_CREDIT = "Credit";

}
