package xmlObjekte;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the text of the XML export into values: dates "yyyy-MM-dd", numbers like "7.5", flags
 * "true"/"false". A missing value (null) gives 0, false or null; a value that does not parse throws
 * an IllegalArgumentException naming it.
 */
public class XmlHelpers {
	private static final XmlHelpers instance = new XmlHelpers();

	public static XmlHelpers getInstance() {
		return instance;
	}

	public int createIntegerFromString(String value) {
		// NumberFormatException is an IllegalArgumentException and names the input; "7.5" and ""
		// throw here.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public double createDoubleFromString(String value) {
		// A decimal point is required: "7,5" throws, while "7.5" gives 7.5.
		return value == null ? 0 : Double.parseDouble(value);
	}

	public boolean createBooleanFromString(String value) {
		// Case-sensitive: "True" throws.
		if (value == null || value.equals("false")) {
			return false;
		} else if (value.equals("true")) {
			return true;
		}
		throw new IllegalArgumentException("Not a flag (true/false): " + value);
	}

	public Date createDateFromString(String value) {
		if (value == null) {
			return null;
		}
		// A new format on every call, since SimpleDateFormat is not thread-safe and this instance
		// is shared.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Not lenient, so "2026-02-30" throws rather than rolling over into March.
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a date (yyyy-MM-dd): " + value, e);
		}
	}
}
