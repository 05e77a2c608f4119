/*
 * Formats and parses dates, building a new SimpleDateFormat for each call; formatting uses a
 * default pattern, and the current time when no date is given.
 */
package iuap.portal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String getTs(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static String getTs(Date date) {
		if (date == null)
			date = new Date();
		return getTs(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static Date toDate(String date, String format) throws ParseException {
        // A null input returns null instead of reaching the parser.
        if(date == null){
            return null;
        }
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.parse(date);
	}
}
