/*
 * Runs ExcelZeitjournal.main once on the sample of XmlToObjectsZeitjournalTest, keeps everything
 * it prints and reopens the written workbook with POI. The static fields filled in
 * startetAufDemBeispiel are shared by the tests, which only read them. Two tests check sheet
 * content and styles, one checks the printed Excel formatting calls, and one checks that bad input
 * leaves no workbook behind.
 */
package excel.zeitjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXParseException;

import xmlObjekte.XmlHelpers;

/** Runs in target/ (see pom.xml), where the workbook is written. */
public class ExcelZeitjournalTest {
	/**
	 * Everything main printed, decoded as UTF-8; the COM formatting calls show up in it as text
	 * lines.
	 */
	private static String comAufrufe;
	private static HSSFWorkbook workbook;
	private static HSSFSheet becker;

	@BeforeClass
	public static void startetAufDemBeispiel() throws Exception {
		// System.out is restored in finally, so a failing main does not leave later output
		// captured.
		PrintStream out = System.out;
		ByteArrayOutputStream aufrufe = new ByteArrayOutputStream();
		System.setOut(new PrintStream(aufrufe, true, "UTF-8"));
		try {
			ExcelZeitjournal.main(new String[] { XmlToObjectsZeitjournalTest.BEISPIEL });
		} finally {
			System.setOut(out);
		}
		comAufrufe = new String(aufrufe.toByteArray(), StandardCharsets.UTF_8);
		// Relative to the working directory: the name is the sample's file name with .xls in place
		// of .xml, as convertXmlFilenameToExcelFilename derives it.
		try (InputStream in = new FileInputStream("zeitjournal.xls")) {
			workbook = new HSSFWorkbook(in);
		}
		becker = workbook.getSheetAt(0);
	}

	@Test
	public void fuelltEinSheetJePerson() {
		assertEquals(2, workbook.getNumberOfSheets());
		assertEquals("Becker, Jonas", becker.getSheetName());
		assertEquals("Zimmermann, Lea", workbook.getSheetName(1));
		assertTrue(becker.getHeader().getCenter().contains("Becker, Jonas"));
		assertTrue(becker.getHeader().getRight().contains(
				DateFormat.getDateInstance(DateFormat.SHORT).format(XmlHelpers.getInstance().createDateFromString("2026-10-15"))));
		// setStandardFooter fills %1s and %2s with HSSFFooter.page() and numPages(), which are the
		// codes &P and &N.
		assertEquals("Seite &P von &N", becker.getFooter().getCenter());
		// A horizontal split at row 1 freezes the heading row 0.
		assertEquals(1, becker.getPaneInformation().getHorizontalSplitPosition());

		assertEquals(Arrays.asList("Datum", "Kommt", "Geht", "Projekt"), texte(becker.getRow(0), 0, 4));
		assertEquals("Bemerkung", becker.getRow(0).getCell(10).getStringCellValue());
		assertEquals("Übertrag", becker.getRow(1).getCell(0).getStringCellValue());
		assertEquals(12.5, becker.getRow(1).getCell(7).getNumericCellValue(), 0);

		// 1.10.: two bookings, the totals only in the day's row
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-01"), becker.getRow(2).getCell(0).getDateCellValue());
		assertEquals(Arrays.asList("08:00", "12:00", "Entwicklung"), texte(becker.getRow(2), 1, 4));
		assertEquals(8.5, becker.getRow(2).getCell(4).getNumericCellValue(), 0);
		// The second booking gets a row of its own, with column 0 and column 4 empty; its starred
		// go time belongs to the Außendienst booking that tagTypBestimmtFarbeUndSchrift checks.
		assertEquals(Arrays.asList("", "12:30", "17:00*", "Kundentermin", ""), texte(becker.getRow(3), 0, 5));
		// 9.10.: the day feature in a row of its own
		assertEquals("Dienstreise", becker.getRow(12).getCell(2).getStringCellValue());
		// 15.10. is the creation date: its booking is not shown; 16.10. shows only its remark
		assertEquals(Arrays.asList("", "", "", "", "", "", "", "", "", ""), texte(becker.getRow(13), 1, 11));
		// NumberFormat, like DateFormat above, follows the JVM's default locale, so the expected
		// text is built the same way instead of being written out; a German locale gives "0,5".
		String kirchweih = "Kirchweih (Anteilig: " + NumberFormat.getNumberInstance().format(0.5) + ")\nUrlaub";
		assertEquals(Arrays.asList("", "", "", "", "", "", "", "", "", kirchweih), texte(becker.getRow(14), 1, 11));

		assertEquals("Summe Monat", becker.getRow(15).getCell(0).getStringCellValue());
		// Row 15 holds the month's sums and row 16 the overall ones; both show 17.55 in the
		// Fehlzeit column 9.
		assertEquals(19, becker.getRow(15).getCell(4).getNumericCellValue(), 0);
		assertEquals(17.55, becker.getRow(15).getCell(9).getNumericCellValue(), 0);
		assertEquals("Summe Gesamt", becker.getRow(16).getCell(0).getStringCellValue());
		assertEquals(1.3, becker.getRow(16).getCell(7).getNumericCellValue(), 0);
		assertEquals(17.55, becker.getRow(16).getCell(9).getNumericCellValue(), 0);
		// Zimmermann has no Fehlzeit: the cell stays empty
		assertEquals("", workbook.getSheetAt(1).getRow(5).getCell(9).getStringCellValue());

		assertEquals("Legende", becker.getRow(19).getCell(0).getStringCellValue());
		List<String> legende = new ArrayList<String>();
		for (CellRangeAddress region : becker.getMergedRegions())
			legende.add(region.formatAsString());
		// The regions come back in the order they were added. A1 names are 1-based, so B20:C20 is
		// zero-based row 19, columns 1 to 2, and A21:C21 spans columns 0 to 2 of row 20.
		assertEquals(Arrays.asList("B20:C20", "D20:E20", "F20:G20", "H20:I20", "J20:K20", "A21:C21", "D21:E21", "F21:G21", "H21:I21", "J21:K21"),
				legende);
	}

	@Test
	public void tagTypBestimmtFarbeUndSchrift() {
		// legend, row 19: Samstag 1, Sonntag 3, Feiertag 5, Gleitzeit 7; row 20: Außendienst 3, nicht korrekt 5, Urlaub 7, mehrere 9
		assertNotEquals(style(19, 1).getFillForegroundColor(), style(19, 5).getFillForegroundColor());
		// Cells are compared by fill colour index, so each assertion below pairs a day's row with
		// its legend cell.
		assertNotEquals(style(20, 7).getFillForegroundColor(), style(20, 9).getFillForegroundColor());
		// 3.10. is Samstag and Feiertag, 4.10. Sonntag, 16.10. Feiertag and Urlaub, 2.10. Gleitzeit, 6.10. Urlaub,
		// 7.10. Urlaub and Arzttermin
		assertEquals(style(19, 1).getFillForegroundColor(), style(5, 0).getFillForegroundColor());
		assertEquals(style(19, 3).getFillForegroundColor(), style(6, 0).getFillForegroundColor());
		assertEquals(style(19, 5).getFillForegroundColor(), style(14, 0).getFillForegroundColor());
		assertEquals(style(19, 7).getFillForegroundColor(), style(4, 0).getFillForegroundColor());
		assertEquals(style(20, 7).getFillForegroundColor(), style(8, 0).getFillForegroundColor());
		assertEquals(style(20, 9).getFillForegroundColor(), style(9, 0).getFillForegroundColor());

		// 8.10. is not booked correctly; the second booking of 1.10. is Außendienst
		short normal = style(2, 1).getFont(workbook).getColor();
		// normal is the font colour of a correctly booked day; the legend's nicht korrekt and
		// Außendienst cells must differ from it and match rows 10 and 3.
		assertNotEquals(normal, style(20, 5).getFont(workbook).getColor());
		assertEquals(style(20, 5).getFont(workbook).getColor(), style(10, 1).getFont(workbook).getColor());
		assertNotEquals(normal, style(20, 3).getFont(workbook).getColor());
		assertEquals(style(20, 3).getFont(workbook).getColor(), style(3, 1).getFont(workbook).getColor());
	}

	@Test
	public void formatiertJedesSheetInExcel() {
		String sheet = "Excel.Application.Workbooks.Open(" + new File("zeitjournal.xls").getAbsolutePath() + ").Worksheets.Item(";
		// Each expected call must be followed by a newline, so "$1:$1" cannot match inside a
		// longer "$1:$10". The coordinates are Excel's: A1:K17 covers zero-based rows 0 to 16,
		// from the heading through Summe Gesamt. Columns(11) is zero-based column 10, Bemerkung,
		// because setCellBreite adds 1. -4138 is the medium weight that staerke 3 maps to.
		for (String aufruf : new String[] { sheet + "1).PageSetup.PrintTitleRows = $1:$1", sheet + "1).Columns(11).ColumnWidth = 250",
				sheet + "1).Range(A1:K17).Borders.Weight = 2", sheet + "1).Range(A1:K1).Borders.Weight = -4138",
				sheet + "1).Range(A16:K16).BorderAround(1, -4138)", sheet + "1).Range(A21:K21).Borders.Weight = 2", sheet + "1).Protect()",
				sheet + "2).Range(A1:K6).Borders.Weight = 2", sheet + "2).Protect()", "Excel.Application.Visible = true" })
			assertTrue(aufruf, comAufrufe.contains(aufruf + "\n"));
	}

	@Test
	public void falscheEingabeSchreibtKeineMappe() throws Exception {
		// The missing file fails before any workbook is written, so no fehlt.xls may appear.
		assertThrows(FileNotFoundException.class, () -> new ExcelZeitjournal("fehlt.xml"));
		assertFalse(new File("fehlt.xls").exists());

		// Written into the working directory; text that is not XML makes the parser throw
		// SAXParseException, again before any workbook exists.
		Files.write(Paths.get("keinXml.xml"), "Datum;Kommt;Geht".getBytes(StandardCharsets.UTF_8));
		assertThrows(SAXParseException.class, () -> new ExcelZeitjournal("keinXml.xml"));
		assertFalse(new File("keinXml.xls").exists());
	}

	private static HSSFCellStyle style(int zeile, int spalte) {
		// Reads only the first person's sheet; a missing row or cell gives a NullPointerException.
		return becker.getRow(zeile).getCell(spalte).getCellStyle();
	}

	private static List<String> texte(HSSFRow row, int von, int bis) {
		List<String> texte = new ArrayList<String>();
		// von is inclusive and bis exclusive; every cell must exist and hold text, because
		// getStringCellValue returns "" for a blank cell and throws for a numeric one.
		for (int spalte = von; spalte < bis; spalte++)
			texte.add(row.getCell(spalte).getStringCellValue());
		return texte;
	}
}
