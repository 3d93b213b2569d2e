package de.archimedon.base.util.excel.excelExporter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * The cell styles of an export. XmlExportToExcelMaker hands over its workbook; the styles are made on
 * it and cached, so the same arguments give the same style (an .xls holds at most 4,000 cell
 * styles) and a new workbook gets new ones.
 */
public abstract class AbstractExcelStyles {
	/** Fill colour that leaves the cell unfilled. */
	protected static final short NO_FILL = -1;

	private HSSFWorkbook workbook;
	/**
	 * The key is the list of all seven arguments; a List compares element by element, so equal
	 * arguments give the same key and so the same style.
	 */
	private final Map<List<Object>, HSSFCellStyle> styles = new HashMap<List<Object>, HSSFCellStyle>();

	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
		// The cached styles belong to the previous workbook and can't be set on cells of the new
		// one, so the cache starts empty.
		this.styles.clear();
	}

	/**
	 * @param dataFormat an Excel number format such as "0.00", or null for the general format
	 */
	protected HSSFCellStyle getStyle(boolean bold, short fontColor, HorizontalAlignment horizontal, VerticalAlignment vertical,
			short fillColor, String dataFormat, boolean wrap) {
		List<Object> key = Arrays.<Object> asList(bold, fontColor, horizontal, vertical, fillColor, dataFormat, wrap);
		HSSFCellStyle style = this.styles.get(key);
		if (style == null) {
			// setWorkbook must have been called first, or this throws a NullPointerException.
			HSSFFont font = this.workbook.createFont();
			font.setBold(bold);
			font.setColor(fontColor);

			style = this.workbook.createCellStyle();
			style.setFont(font);
			style.setAlignment(horizontal);
			style.setVerticalAlignment(vertical);
			// With NO_FILL no fill pattern is set, so the cell keeps no fill at all.
			if (fillColor != NO_FILL) {
				style.setFillForegroundColor(fillColor);
				style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			}
			if (dataFormat != null) {
				// getFormat returns the index of a built-in format, or adds the format to the
				// workbook first.
				style.setDataFormat(this.workbook.createDataFormat().getFormat(dataFormat));
			}
			style.setWrapText(wrap);
			this.styles.put(key, style);
		}
		return style;
	}
}
