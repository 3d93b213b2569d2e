/*
 * Maps a day's type and booking state to a font colour, fill and number format, and asks the
 * inherited cache for the matching style. A single shared instance serves every caller, so all
 * getters build on the workbook that XmlExportToExcelMaker handed over last; a getter called
 * before any workbook is set fails on the missing workbook. Because the cache key holds all seven
 * arguments, a getter returns the same style object for the same tagTyp and flag within one
 * workbook.
 */
package excel.zeitjournal;

import de.archimedon.base.util.excel.excelExporter.AbstractExcelStyles;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * The cell styles of the time journal. tagTyp is the day type of ExcelZeitjournal.fillDocument:
 * 0 Feiertag, 1 normal, 2 Samstag, 3 Sonntag, 4 Urlaub, 5 Gleitzeit, 6 other absence, 7 several
 * absences. Each type has its own fill (a normal day none); a day not booked correctly is written
 * in red.
 */
public class StylesZeitjournal extends AbstractExcelStyles {
	/**
	 * Shared by all callers; its cached styles belong to whichever workbook was set last, because
	 * setWorkbook empties the cache.
	 */
	private static final StylesZeitjournal instance = new StylesZeitjournal();

	/**
	 * Indexed by tagTyp, so the order must follow the day types; a tagTyp below 0 or above 7
	 * throws ArrayIndexOutOfBoundsException. Index 1 holds NO_FILL, so getStyle sets no fill
	 * pattern for a normal day.
	 */
	private static final short[] TAGTYP_FARBEN = { IndexedColors.ROSE.getIndex(), NO_FILL, IndexedColors.GREY_25_PERCENT.getIndex(),
			IndexedColors.GREY_40_PERCENT.getIndex(), IndexedColors.LIGHT_GREEN.getIndex(), IndexedColors.LIGHT_TURQUOISE.getIndex(),
			IndexedColors.LIGHT_ORANGE.getIndex(), IndexedColors.LAVENDER.getIndex() };
	private static final short GELB = IndexedColors.YELLOW.getIndex();
	/**
	 * POI's automatic font colour, the one a cell shows when no colour is set.
	 */
	private static final short SCHWARZ = HSSFFont.COLOR_NORMAL;
	private static final short ROT = IndexedColors.RED.getIndex();
	private static final short BLAU = IndexedColors.BLUE.getIndex();
	private static final String DOUBLE_FORMAT = "0.00";
	// Excel shows this built-in format as the user's short date
	private static final String DATUM_FORMAT = "m/d/yy";

	public static StylesZeitjournal getInstance() {
		return instance;
	}

	public HSSFCellStyle getHeaderBoldNormalCenterTopStyle() {
		return getStyle(true, SCHWARZ, HorizontalAlignment.CENTER, VerticalAlignment.TOP, NO_FILL, null, false);
	}

	public HSSFCellStyle getBoldLeftStyle() {
		return getStyle(true, SCHWARZ, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM, NO_FILL, null, false);
	}

	public HSSFCellStyle getBoldLeftGelbStyle() {
		return getStyle(true, SCHWARZ, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM, GELB, null, false);
	}

	public HSSFCellStyle getNormalCenterGelbStyle() {
		return getStyle(false, SCHWARZ, HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM, GELB, null, false);
	}

	public HSSFCellStyle getDoubleBoldRightGelbStyle() {
		return getStyle(true, SCHWARZ, HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM, GELB, DOUBLE_FORMAT, false);
	}

	public HSSFCellStyle getDatumNormalRightStyle(int tagTyp, boolean isTagKorrektVerbucht) {
		// Same fill and font as getDoubleNormalRightStyle but a different format, so the two are
		// separate cached styles; getDatumNormalRightStyle(3, false) gives a right-aligned red
		// date on the 40 percent grey fill.
		return getStyle(false, getSchriftfarbe(isTagKorrektVerbucht), HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM, TAGTYP_FARBEN[tagTyp],
				DATUM_FORMAT, false);
	}

	public HSSFCellStyle getNormalCenterStyle(int tagTyp, boolean isTagKorrektVerbucht) {
		return getStyle(false, getSchriftfarbe(isTagKorrektVerbucht), HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM, TAGTYP_FARBEN[tagTyp],
				null, false);
	}

	public HSSFCellStyle getNormalCenterBlueStyle(int tagTyp) {
		// The font stays blue whether or not the day is booked correctly; only the fill follows
		// tagTyp.
		return getStyle(false, BLAU, HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM, TAGTYP_FARBEN[tagTyp], null, false);
	}

	public HSSFCellStyle getDoubleNormalRightStyle(int tagTyp, boolean isTagKorrektVerbucht) {
		return getStyle(false, getSchriftfarbe(isTagKorrektVerbucht), HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM, TAGTYP_FARBEN[tagTyp],
				DOUBLE_FORMAT, false);
	}

	public HSSFCellStyle getNormalCenterWrapStyle(int tagTyp, boolean isTagKorrektVerbucht) {
		// The only per-day style that wraps, so text with line breaks stays inside its cell.
		return getStyle(false, getSchriftfarbe(isTagKorrektVerbucht), HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM, TAGTYP_FARBEN[tagTyp],
				null, true);
	}

	private short getSchriftfarbe(boolean isTagKorrektVerbucht) {
		return isTagKorrektVerbucht ? SCHWARZ : ROT;
	}
}
