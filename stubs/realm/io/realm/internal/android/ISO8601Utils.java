// Stands in for Realm (io.realm.internal.android): ISO 8601 date parsing, handed on to Gson's parser.
package io.realm.internal.android;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class ISO8601Utils {

    public static Date parse(String date, ParsePosition pos) throws ParseException {
        return com.google.gson.internal.bind.util.ISO8601Utils.parse(date, pos);
    }
}
