package de.archimedon.base.util.excel.excelExporter;

import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Writes an .xls workbook with Apache POI, row by row into the selected sheet, each row's cells from
 * column 0 on. The written file is then formatted in Excel through COM (JACOB): those methods take
 * the Dispatch of a worksheet, and zero-based columns and rows unless they say otherwise.
 */
public class XmlExportToExcelMaker {
	// Excel's XlLineStyle and XlBorderWeight values
	private static final int XL_CONTINUOUS = 1;
	/**
	 * Excel's medium weight is not 3 but this value; see getExcelWeight.
	 */
	private static final int XL_MEDIUM = -4138;

	private final String dateiname;
	private final int spaltenanzahl;
	private final int ersteZeile;
	private final HSSFWorkbook workbook = new HSSFWorkbook();
	private HSSFSheet sheet;
	private HSSFRow row;
	/**
	 * Index of the last row created in the selected sheet. It starts one below ersteZeile, so the
	 * first insertRow lands on ersteZeile.
	 */
	private int zeile;
	/**
	 * Index of the next cell in the current row.
	 */
	private int spalte;

	/**
	 * @param spaltenanzahl the width of each sheet's print area, in columns
	 * @param ersteZeile the zero-based row that the first insertRow of a sheet creates
	 * @param styles is handed this workbook, on which it makes its styles
	 * @param querformat print the first sheet in landscape
	 */
	public XmlExportToExcelMaker(String dateiname, String sheetName, int spaltenanzahl, int ersteZeile, AbstractExcelStyles styles,
			boolean querformat) {
		this.dateiname = dateiname;
		this.spaltenanzahl = spaltenanzahl;
		this.ersteZeile = ersteZeile;
		// The styles must be bound to this workbook before any style is asked for, since cells
		// accept only styles of their own workbook.
		styles.setWorkbook(this.workbook);
		// The first sheet is always selected, so insertRow can be called straight away.
		addSheet(sheetName, querformat, true);
	}

	public void setSheetName(String name) {
		// createSafeSheetName replaces the characters Excel forbids in sheet names and cuts the
		// name to 31 characters.
		this.workbook.setSheetName(this.workbook.getSheetIndex(this.sheet), WorkbookUtil.createSafeSheetName(name));
	}

	/**
	 * @param querformat print the sheet in landscape
	 * @param auswaehlen select the new sheet: it is shown and the following rows are written into it
	 */
	public void addSheet(String name, boolean querformat, boolean auswaehlen) {
		// createSheet throws if the name is already taken; two names that only differ after 31
		// characters collide once they are cut.
		HSSFSheet neuesSheet = this.workbook.createSheet(WorkbookUtil.createSafeSheetName(name));
		neuesSheet.getPrintSetup().setLandscape(querformat);
		if (auswaehlen) {
			int index = this.workbook.getSheetIndex(neuesSheet);
			this.workbook.setActiveSheet(index);
			this.workbook.setSelectedTab(index);
			this.sheet = neuesSheet;
			// The row count restarts for each selected sheet. A sheet added without selecting it
			// leaves the writing in the current sheet.
			this.zeile = this.ersteZeile - 1;
		}
	}

	public HSSFHeader getHeader() {
		return this.sheet.getHeader();
	}

	public HSSFSheet getSelectedSheet() {
		return this.sheet;
	}

	/**
	 * @param format the footer's text, %1s standing for the page number and %2s for the page count
	 */
	public void setStandardFooter(HSSFSheet sheet, String format) {
		// Example: "Seite %1s von %2s" gives "Seite &P von &N", which Excel fills in when it
		// prints.
		sheet.getFooter().setCenter(String.format(format, HSSFFooter.page(), HSSFFooter.numPages()));
	}

	public void createFreezePane(int spalten, int zeilen) {
		// The first spalten columns and the first zeilen rows stay in view while scrolling.
		this.sheet.createFreezePane(spalten, zeilen);
	}

	public void insertRow() {
		this.zeile++;
		// createRow on an index that is already in use replaces that row.
		this.row = this.sheet.createRow(this.zeile);
		this.spalte = 0;
	}

	public void writeNewCell(String value, HSSFCellStyle style) {
		newCell(style).setCellValue(value);
	}

	public void writeNewCell(double value, HSSFCellStyle style) {
		newCell(style).setCellValue(value);
	}

	public void writeNewCell(Date value, HSSFCellStyle style) {
		newCell(style).setCellValue(value);
	}

	/** Adds an empty cell, e.g. the second cell of a merged region. */
	public void insertCell() {
		// insertRow must come first, or row is null.
		this.row.createCell(this.spalte++);
	}

	private HSSFCell newCell(HSSFCellStyle style) {
		HSSFCell cell = this.row.createCell(this.spalte++);
		cell.setCellStyle(style);
		return cell;
	}

	public void addMergedRegion(int zeile1, int spalte1, int zeile2, int spalte2) {
		// The arguments go row first, but CellRangeAddress wants both rows before both columns.
		this.sheet.addMergedRegion(new CellRangeAddress(zeile1, zeile2, spalte1, spalte2));
	}

	public void writeDocument() throws IOException {
		for (int i = 0; i < this.workbook.getNumberOfSheets(); i++) {
			// Columns 0 to spaltenanzahl-1 and rows 0 to the last row; e.g. 11 columns and last
			// row 16 give A1:K17.
			this.workbook.setPrintArea(i, 0, this.spaltenanzahl - 1, 0, this.workbook.getSheetAt(i).getLastRowNum());
		}
		this.workbook.write(new File(this.dateiname));
	}

	public String getDateiname() {
		return this.dateiname;
	}

	/** Repeats the rows vonZeile to bisZeile (Excel's 1-based row numbers) on every printed page. */
	public void setPrintTitleRows(Dispatch sheet, int vonZeile, int bisZeile) {
		Dispatch pageSetup = Dispatch.get(sheet, "PageSetup").toDispatch();
		// Absolute row reference, e.g. 1 and 1 give "$1:$1".
		Dispatch.put(pageSetup, "PrintTitleRows", "$" + vonZeile + ":$" + bisZeile);
	}

	/** Sets the column's width in characters, as Excel counts it (at most 255). */
	public void setCellBreite(Dispatch sheet, int spalte, int breite) {
		// Excel counts columns from 1, so spalte 10 is Columns(11), column K.
		Dispatch column = Dispatch.call(sheet, "Columns", spalte + 1).toDispatch();
		Dispatch.put(column, "ColumnWidth", breite);
	}

	public void setAutoSizeForColumn(Dispatch sheet) {
		Dispatch.call(Dispatch.get(sheet, "Columns").toDispatch(), "AutoFit");
	}

	public void setAutoSizeForRow(Dispatch sheet) {
		Dispatch.call(Dispatch.get(sheet, "Rows").toDispatch(), "AutoFit");
	}

	/** Lines on every edge of every cell in the range; staerke 2 is thin, 3 medium. */
	public void setBorderOnZellen(Dispatch sheet, int spalte1, int zeile1, int spalte2, int zeile2, int staerke) {
		// Borders of a range covers the inner lines as well as the outer ones.
		Dispatch borders = Dispatch.get(getRange(sheet, spalte1, zeile1, spalte2, zeile2), "Borders").toDispatch();
		Dispatch.put(borders, "LineStyle", XL_CONTINUOUS);
		Dispatch.put(borders, "Weight", getExcelWeight(staerke));
	}

	/** Lines on the four outer edges of the range only; staerke 2 is thin, 3 medium. */
	public void setBorderOnZellenAußen(Dispatch sheet, int spalte1, int zeile1, int spalte2, int zeile2, int staerke) {
		// BorderAround takes the line style first, then the weight.
		Dispatch.call(getRange(sheet, spalte1, zeile1, spalte2, zeile2), "BorderAround", XL_CONTINUOUS, getExcelWeight(staerke));
	}

	private Dispatch getRange(Dispatch sheet, int spalte1, int zeile1, int spalte2, int zeile2) {
		// formatAsString gives A1 notation, e.g. columns 0 to 10 and rows 0 to 16 give "A1:K17".
		return Dispatch.call(sheet, "Range", new CellRangeAddress(zeile1, zeile2, spalte1, spalte2).formatAsString()).toDispatch();
	}

	/** Excel numbers the weights 1 hairline, 2 thin, 4 thick, but -4138 medium. */
	private int getExcelWeight(int staerke) {
		// Every other value is passed on unchanged.
		return staerke == 3 ? XL_MEDIUM : staerke;
	}

	public void aktiviereschutz(Dispatch sheet) {
		// Protect is called without a password.
		Dispatch.call(sheet, "Protect");
	}

	public void releaseExcel() {
		// Releases COM on the calling thread; call it from the thread that made the Excel calls,
		// after the last of them.
		ComThread.Release();
	}
}
