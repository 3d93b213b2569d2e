/*
 * Builds a monthly time-journal workbook from an XML export, with one worksheet per person, and
 * then finishes it in Excel over COM. The constructor parses the XML and, for each person, names
 * or adds a sheet and sets the print header and footer. It then writes the column header row and
 * calls fillDocument, which writes the carry-over, day, booking, marker and sum rows followed by
 * the legend. fillDocument records each sheet's counted row total in zeilenanzahlList in sheet
 * order. openDocument runs once after all sheets exist: it writes the file, opens it in Excel, and
 * reads those totals back by sheet index to place borders on the table and legend rows before
 * saving and showing Excel.
 */
package excel.zeitjournal;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import de.archimedon.base.util.excel.excelExporter.XmlExportToExcelMaker;

import excel.ExcelExport;
import excel.XmlExportHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFHeader;

import xmlObjekte.XmlMonatsZeitkonto;
import xmlObjekte.XmlPerson;
import xmlObjekte.XmlTageszeitbuchung;
import xmlObjekte.XmlZeitbuchung;

/**
 * All work happens in the constructor; the instance keeps only the per-sheet layout numbers that
 * openDocument needs after the workbook is written.
 */
public class ExcelZeitjournal extends ExcelExport {
	/**
	 * Column titles in the order every row writes its cells; each is passed through
	 * getTranslation. Their count of 11 sets spaltenanzahl, so column indices 0 to 10 are the
	 * range used by merges and borders.
	 */
	private static final String[] headerNames = { "Datum", "Kommt", "Geht", "Tätigkeit", "Erfasst", "Angerechnet", "Soll", "Saldo", "Korrektur", "Fehlzeit",
			"Information" };

	/**
	 * Number of persons in the XML, which is also the number of sheets that openDocument walks
	 * through, counted from 1 as Excel numbers them.
	 */
	private final int sheetanzahl;
	private final int spaltenanzahl;
	/**
	 * One counted row total per sheet, appended by fillDocument in the order the sheets are
	 * created, so entry i belongs to sheet i + 1.
	 */
	private final List<Integer> zeilenanzahlList;

	public static void main(String[] args) throws Exception {
		// Takes the XML file name as the first argument; with no argument, args[0] throws
		// ArrayIndexOutOfBoundsException. The constructor runs the whole export, so the instance
		// is not kept.
		new ExcelZeitjournal(args[0]);
	}

	public ExcelZeitjournal(String dateiName) throws Exception {
		super(dateiName);

		// The parsed objects drive everything below: the persons that are iterated, year, month,
		// creation date and translations.
		XmlToObjectsZeitjournal xmlObjects = new XmlToObjectsZeitjournal(dateiName);
		zeilenanzahlList = new ArrayList<Integer>();
		sheetanzahl = xmlObjects.size();
		spaltenanzahl = headerNames.length;

		// The Excel file name is derived from the XML file name; the column count tells the maker
		// how wide each sheet is.
		XmlExportToExcelMaker exportToExcelMaker = new XmlExportToExcelMaker(XmlExportHelper.getInstance().convertXmlFilenameToExcelFilename(dateiName),
				xmlObjects.getTranslation("Zeitjournal"), spaltenanzahl, 0, StylesZeitjournal.getInstance(), true);

		boolean isFirst = true;
		for (XmlPerson xmlPerson : xmlObjects) {
			// The maker starts with one sheet, so the first person renames it and each later
			// person gets a new sheet; sheet order therefore follows person order.
			if (isFirst) {
				exportToExcelMaker.setSheetName(xmlPerson.getNachname() + ", " + xmlPerson.getVorname());
				isFirst = false;
			} else
				exportToExcelMaker.addSheet(xmlPerson.getNachname() + ", " + xmlPerson.getVorname(), true, true);

			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.YEAR, xmlObjects.getJahr());
			calendar.set(Calendar.MONTH, xmlObjects.getMonat());
			// Day 1 is set before getDisplayName resolves the fields. This stops a current day
			// such as the 31st from rolling a shorter month into the next and showing the wrong
			// month name.
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			HSSFHeader header = exportToExcelMaker.getHeader();

			// The right header shows the XML creation date, the same date fillDocument uses to
			// blank the times on days not yet past.
			header.setRight(HSSFHeader.font("Arial", "Bold") + HSSFHeader.fontSize((short) 12)
					+ String.format(xmlObjects.getTranslation("Stand: %1s"), df.format(xmlObjects.getErstellungsdatum())));

			header.setCenter(HSSFHeader.font("Arial", "Bold")
					+ HSSFHeader.fontSize((short) 12)
					+ String.format(xmlObjects.getTranslation("Zeitjournal für %1s, %2s (Zeitraum: %3s %4s)"), xmlPerson.getNachname(), xmlPerson.getVorname(),
							calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), xmlObjects.getJahr()));

			// The header row is written before fillDocument so that it is row 0 and data starts at
			// row 1, the layout that openDocument's border ranges rely on.
			setHeaderRowOfSheet(exportToExcelMaker, xmlObjects);
			fillDocument(exportToExcelMaker, xmlObjects, xmlPerson);

			exportToExcelMaker
					.setStandardFooter(exportToExcelMaker.getSelectedSheet(), xmlObjects.getTranslation("Seite %1s von %2s"));
			// Arguments 0 and 1 freeze no columns and the first row, which is the header row
			// written above.
			exportToExcelMaker.createFreezePane(0, 1);
		}
		// Called once after every sheet exists, because it writes the file and then walks all
		// sheets in Excel.
		openDocument(exportToExcelMaker, xmlObjects);

	}

	/**
	 * Writes one row of translated titles in headerNames order, all in the bold centred header
	 * style.
	 */
	private void setHeaderRowOfSheet(XmlExportToExcelMaker exportToExcelMaker, XmlToObjectsZeitjournal xmlObjects) {
		HSSFCellStyle schriftBoldCenter = StylesZeitjournal.getInstance().getHeaderBoldNormalCenterTopStyle();

		exportToExcelMaker.insertRow();
		for (int i = 0; i < spaltenanzahl; i++)
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation(headerNames[i]), schriftBoldCenter);
	}

	/**
	 * For each month account, writes a yellow carry-over row, one or more rows per day and two
	 * yellow sum rows, then the legend. zeilenanzahl starts at 4, which for one month account
	 * equals the header, carry-over and two sum rows. It grows by one for each day row, extra
	 * booking row and day-marker row.
	 */
	private void fillDocument(XmlExportToExcelMaker exportToExcelMaker, XmlToObjectsZeitjournal xmlObjects, XmlPerson xmlPerson) {
		int zeilenanzahl = 4;
		// Day category that selects the row styles: 0 holiday, 1 normal, 2 Saturday, 3 Sunday, 4
		// Urlaub, 5 Gleitzeit, 6 other absence, 7 several absences. addLegende uses the same
		// codes.
		int tagTyp = 1;

		// The creation date is cut to midnight so that comparing it with each day's date, cut the
		// same way, compares calendar days only.
		Calendar erstellungsdatum = Calendar.getInstance();
		erstellungsdatum.setTime(xmlObjects.getErstellungsdatum());
		erstellungsdatum.set(Calendar.MILLISECOND, 0);
		erstellungsdatum.set(Calendar.SECOND, 0);
		erstellungsdatum.set(Calendar.MINUTE, 0);
		erstellungsdatum.set(Calendar.HOUR_OF_DAY, 0);

		for (XmlMonatsZeitkonto monatsZeitkonto : xmlPerson.getXmlMonatsZeitkonto()) {
			// Zeile mit Übertrag
			exportToExcelMaker.insertRow();
			// In the carry-over row only the Saldo column, the eighth cell, holds a value: the
			// balance carried over from the previous month.
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Übertrag"), StylesZeitjournal.getInstance().getBoldLeftGelbStyle());
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Kommt
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Geht
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Tätigkeit
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Erfasst
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Angerechnet
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Soll
			exportToExcelMaker.writeNewCell(monatsZeitkonto.getUebertragVormonat(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Saldo
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Korrektur
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Fehlzeit
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Information

			// Datenzeilen
			for (XmlTageszeitbuchung tageszeitbuchung : monatsZeitkonto.getXmlTageszeitbuchung()) {
				// Null day entries are skipped completely, so they get no row and are not counted
				// in zeilenanzahl.
				if (tageszeitbuchung == null)
					continue;

				boolean isTagKorrektVerbucht = tageszeitbuchung.isTagKorrektVerbucht();

				// The order of checks sets precedence: a Saturday or Sunday keeps its weekend code
				// even with a holiday or absence, and a holiday with a positive share wins over
				// absences.
				if (tageszeitbuchung.isSamstag())
					tagTyp = 2;
				else if (tageszeitbuchung.isSonntag())
					tagTyp = 3;
				else if (tageszeitbuchung.getFeiertag() != null && tageszeitbuchung.getAnteiligFeiertag() > 0)
					tagTyp = 0;
				else if (!tageszeitbuchung.getAbwesenheitAmTag_AnteiligMap().isEmpty()) {
					// Every map entry overwrites tagTyp, so with a single entry its kind decides,
					// matched without regard to case. abwesenheiten counts the entries, and any
					// count above one switches to 7. Example: {Urlaub} gives 4, while {Urlaub,
					// Gleitzeit} gives 7.
					int abwesenheiten = 0;
					for (Map.Entry<String, Double> entry : tageszeitbuchung.getAbwesenheitAmTag_AnteiligMap().entrySet()) {
						if (entry.getKey().equalsIgnoreCase("urlaub")) {
							tagTyp = 4;
							abwesenheiten++;
						} else if (entry.getKey().equalsIgnoreCase("gleitzeit")) {
							tagTyp = 5;
							abwesenheiten++;
						} else {
							tagTyp = 6;
							abwesenheiten++;
						}
					}

					if (abwesenheiten > 1) {
						tagTyp = 7;
					}
				} else
					tagTyp = 1;

				// Remark text for the Information column. In bemerkungMitAnteilig a fractional
				// holiday share appears as a number, while bemerkungOhneAnteilig puts "-" in its
				// place.
				double anteiligGesamt = 0;
				String bemerkungMitAnteilig = "";
				String bemerkungOhneAnteilig = "";

				// Feiertag
				if (tageszeitbuchung.getFeiertag() != null && tageszeitbuchung.getAnteiligFeiertag() > 0) {
					// A share below 1, such as 0.5, is shown in brackets and formatted by the
					// default locale's NumberFormat; a share of 1 or more shows only the holiday
					// name.
					if (tageszeitbuchung.getAnteiligFeiertag() < 1) {
						bemerkungMitAnteilig = tageszeitbuchung.getFeiertag() + " ("
								+ String.format(xmlObjects.getTranslation("Anteilig: %1s"),
										NumberFormat.getNumberInstance().format(tageszeitbuchung.getAnteiligFeiertag())) + ")";
						bemerkungOhneAnteilig = tageszeitbuchung.getFeiertag() + " (" + String.format(xmlObjects.getTranslation("Anteilig: %1s"), "-") + ")";
					} else {
						bemerkungMitAnteilig = tageszeitbuchung.getFeiertag();
						bemerkungOhneAnteilig = tageszeitbuchung.getFeiertag();
					}

					anteiligGesamt += tageszeitbuchung.getAnteiligFeiertag();
				}

				// Abwesenheit
				if (!tageszeitbuchung.getAbwesenheitAmTag_AnteiligMap().isEmpty()) {
					// The newline separates the holiday line from the absence lines only when the
					// holiday part above was written, that is, with a name and a share above 0.
					if (!(tageszeitbuchung.getFeiertag() == null || tageszeitbuchung.getAnteiligFeiertag() <= 0)) {
						bemerkungMitAnteilig += "\n";
						bemerkungOhneAnteilig += "\n";
					}

					for (Map.Entry<String, Double> entry : tageszeitbuchung.getAbwesenheitAmTag_AnteiligMap().entrySet()) {
						// Gleitzeit is listed but its share is not added to anteiligGesamt; every
						// other absence adds its share.
						if (entry.getKey().equalsIgnoreCase("gleitzeit")) {
							bemerkungMitAnteilig += entry.getKey() + "\n";
							bemerkungOhneAnteilig += entry.getKey() + "\n";
						} else {
							bemerkungMitAnteilig += entry.getKey() + "\n";
							bemerkungOhneAnteilig += entry.getKey() + "\n";
							anteiligGesamt += entry.getValue();
						}
					}
					// Every absence line ends in a newline, so the final one is cut off; the map
					// is not empty here, so lastIndexOf always finds one. Example: a full holiday
					// plus one Urlaub entry gives the holiday name, a newline, then "Urlaub".
					int lastIndexOf = bemerkungMitAnteilig.lastIndexOf("\n");
					bemerkungMitAnteilig = bemerkungMitAnteilig.substring(0, lastIndexOf);

					lastIndexOf = bemerkungOhneAnteilig.lastIndexOf("\n");
					bemerkungOhneAnteilig = bemerkungOhneAnteilig.substring(0, lastIndexOf);

				}

				// These styles depend on the day code and on whether the day is booked correctly.
				// The blue style, used for field-service times and day markers, depends on the
				// code only.
				HSSFCellStyle datumNormalRightStyle = StylesZeitjournal.getInstance().getDatumNormalRightStyle(tagTyp, isTagKorrektVerbucht);
				HSSFCellStyle normalCenterStyle = StylesZeitjournal.getInstance().getNormalCenterStyle(tagTyp, isTagKorrektVerbucht);
				HSSFCellStyle normalCenterBlueStyle = StylesZeitjournal.getInstance().getNormalCenterBlueStyle(tagTyp);
				HSSFCellStyle doubleNormalRightStyle = StylesZeitjournal.getInstance().getDoubleNormalRightStyle(tagTyp, isTagKorrektVerbucht);
				HSSFCellStyle normalCenterWrapStyle = StylesZeitjournal.getInstance().getNormalCenterWrapStyle(tagTyp, isTagKorrektVerbucht);

				// Counts the day's first row; every extra row below increments the counter again.
				zeilenanzahl++;
				exportToExcelMaker.insertRow();
				exportToExcelMaker.writeNewCell(tageszeitbuchung.getDatum(), datumNormalRightStyle);

				Calendar tageszeitbuchungDatum = Calendar.getInstance();
				tageszeitbuchungDatum.setTime(tageszeitbuchung.getDatum());
				tageszeitbuchungDatum.set(Calendar.MILLISECOND, 0);
				tageszeitbuchungDatum.set(Calendar.SECOND, 0);
				tageszeitbuchungDatum.set(Calendar.MINUTE, 0);
				tageszeitbuchungDatum.set(Calendar.HOUR_OF_DAY, 0);

				// Days on or after the creation day get blank time and hour cells but still show
				// the remark, so holidays and planned absences appear. Example: with a creation
				// date on the 15th, rows from the 15th on carry only the date and the remark.
				if (tageszeitbuchungDatum.after(erstellungsdatum) || tageszeitbuchungDatum.equals(erstellungsdatum)) {
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Kommt
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Geht
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Tätigkeit
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Erfasst
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Angerechnet
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Soll
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Saldo
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Korrektur
					exportToExcelMaker.writeNewCell("", normalCenterStyle); // Fehlzeit

					exportToExcelMaker.writeNewCell(bemerkungMitAnteilig, normalCenterWrapStyle); // Bemerkung
				} else {
					// On past days the first booking fills the day row together with the day's
					// totals and remark. Each further booking gets its own row with a blank date
					// and blank totals. For a day with no bookings, only the date cell is written
					// on its row.
					for (int index = 0; index < tageszeitbuchung.getXmlZeitbuchung().size(); index++) {
						XmlZeitbuchung xmlZeitbuchung = tageszeitbuchung.getXmlZeitbuchung().get(index);
						if (index == 0) {
							// Field-service bookings show Kommt and Geht in the blue style;
							// Tätigkeit always uses the normal style.
							if (xmlZeitbuchung.isAussendienst()) {
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getKommtZeit(), normalCenterBlueStyle); // Kommt
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getGehtZeit(), normalCenterBlueStyle); // Geht
							} else {
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getKommtZeit(), normalCenterStyle); // Kommt
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getGehtZeit(), normalCenterStyle); // Geht
							}
							exportToExcelMaker.writeNewCell(xmlZeitbuchung.getTaetigkeit(), normalCenterStyle); // Tätigkeit

							exportToExcelMaker.writeNewCell(tageszeitbuchung.getErfassteStunden(), doubleNormalRightStyle); // Erfasst
							exportToExcelMaker.writeNewCell(tageszeitbuchung.getAngerechneteStunden(), doubleNormalRightStyle); // Angerechnet
							exportToExcelMaker.writeNewCell(tageszeitbuchung.getSollStunden(), doubleNormalRightStyle); // Soll
							exportToExcelMaker.writeNewCell(tageszeitbuchung.getSaldo(), doubleNormalRightStyle); // Saldo
							exportToExcelMaker.writeNewCell(tageszeitbuchung.getKorrekturbuchung(), doubleNormalRightStyle); // Korrektur
							exportToExcelMaker.writeNewCell(tageszeitbuchung.getFehlzeit(), doubleNormalRightStyle); // Fehlzeit

							exportToExcelMaker.writeNewCell(bemerkungMitAnteilig, normalCenterWrapStyle); // Bemerkung
						} else {
							// An extra row for the second and later bookings of the same day,
							// counted so that openDocument's borders reach it.
							zeilenanzahl++;

							exportToExcelMaker.insertRow();
							exportToExcelMaker.writeNewCell("", normalCenterStyle);
							if (xmlZeitbuchung.isAussendienst()) {
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getKommtZeit(), normalCenterBlueStyle); // Kommt
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getGehtZeit(), normalCenterBlueStyle); // Geht
							} else {
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getKommtZeit(), normalCenterStyle); // Kommt
								exportToExcelMaker.writeNewCell(xmlZeitbuchung.getGehtZeit(), normalCenterStyle); // Geht
							}
							exportToExcelMaker.writeNewCell(xmlZeitbuchung.getTaetigkeit(), normalCenterStyle); // Tätigkeit

							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Erfasst
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Angerechnet
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Soll
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Saldo
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Korrektur
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Fehlzeit
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Bemerkung
						}
					}

					// Day markers are written only for past days. Each gets its own counted row
					// with the text in the Geht column in blue; a null or empty list adds no rows.
					List<String> tagesmerkmalList = tageszeitbuchung.getTagesmerkmalList();
					if (tagesmerkmalList != null && !tagesmerkmalList.isEmpty()) {
						for (String tagesmerkmal : tagesmerkmalList) {
							zeilenanzahl++;

							exportToExcelMaker.insertRow();
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Datum

							exportToExcelMaker.writeNewCell("", normalCenterBlueStyle); // Kommt
							exportToExcelMaker.writeNewCell(tagesmerkmal, normalCenterBlueStyle); // Geht
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Tätigkeit

							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Erfasst
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Angerechnet
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Soll
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Saldo
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Korrektur
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Fehlzeit
							exportToExcelMaker.writeNewCell("", normalCenterStyle); // Bemerkung
						}
					}
				}
			}

			// Gesamt
			tagTyp = 1;

			// The month-sum row puts the month account's totals in the same columns as the day
			// values, all in yellow styles.
			exportToExcelMaker.insertRow();
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Summe Monat"), StylesZeitjournal.getInstance().getBoldLeftGelbStyle());
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Kommt
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Geht
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Tätigkeit
			exportToExcelMaker.writeNewCell(monatsZeitkonto.getErfassteStundenImMonat(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Erfasst
			exportToExcelMaker.writeNewCell(monatsZeitkonto.getAngerechneteStundenImMonat(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Angerechnet
			exportToExcelMaker.writeNewCell(monatsZeitkonto.getSollStundenImMonat(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Soll
			exportToExcelMaker.writeNewCell(monatsZeitkonto.getSaldoImMonat(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Saldo
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Korrektur Monat nicht anzeigen
			exportToExcelMaker.writeNewCell(monatsZeitkonto.getFehlzeitImMonat(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Fehlzeit
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Information

			exportToExcelMaker.insertRow();
			// The overall row holds only the balance including earlier months and the month's
			// total absence time.
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Summe Gesamt"), StylesZeitjournal.getInstance().getBoldLeftGelbStyle());
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Kommt
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Geht
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Tätigkeit
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Erfasst
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Angerechnet
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Soll

			exportToExcelMaker.writeNewCell(monatsZeitkonto.getSaldoImMonatMitVergangenheit(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Saldo

			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Korrektur

			// A total absence time of zero leaves the Fehlzeit cell empty instead of printing 0.
			if (monatsZeitkonto.getFehlzeitImMonatGesamt() != 0)
				exportToExcelMaker
						.writeNewCell(monatsZeitkonto.getFehlzeitImMonatGesamt(), StylesZeitjournal.getInstance().getDoubleBoldRightGelbStyle()); // Fehlzeit
			else
				exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Fehlzeit
			exportToExcelMaker.writeNewCell("", StylesZeitjournal.getInstance().getNormalCenterGelbStyle()); // Information
		}

		// Recorded before the legend rows are written, so the table borders in openDocument stop
		// at the last counted row.
		zeilenanzahlList.add(zeilenanzahl);

		addLegende(exportToExcelMaker, xmlObjects, zeilenanzahl);
	}

	/**
	 * Writes two legend rows below the table. The style calls and tagTyp codes are the same as for
	 * the day rows, so the legend colours match the table.
	 */
	private void addLegende(XmlExportToExcelMaker exportToExcelMaker, XmlToObjectsZeitjournal xmlObjects, int zeilenanzahl) {
		// Rows 0 to zeilenanzahl - 1 form the table and two blank rows follow, so the first legend
		// row has index zeilenanzahl + 2. Example: zeilenanzahl 35 puts the legend on rows 37 and
		// 38.
		int legendenZeilennummer = zeilenanzahl + 2;
		// Legende
		exportToExcelMaker.insertRow();
		exportToExcelMaker.insertRow();
		exportToExcelMaker.insertRow();
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Legende"), StylesZeitjournal.getInstance().getBoldLeftStyle());

		// Each entry is one written cell plus one inserted empty cell, merged into a two-column
		// block after the label in column 0: columns 1-2, 3-4, 5-6, 7-8 and 9-10.
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Samstag"), StylesZeitjournal.getInstance().getNormalCenterStyle(2, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 1, legendenZeilennummer, 2);

		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Sonntag"), StylesZeitjournal.getInstance().getNormalCenterStyle(3, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 3, legendenZeilennummer, 4);

		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Feiertag"), StylesZeitjournal.getInstance().getNormalCenterStyle(0, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 5, legendenZeilennummer, 6);

		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Gleitzeit"), StylesZeitjournal.getInstance().getNormalCenterStyle(5, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 7, legendenZeilennummer, 8);

		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Abwesenheit am Tag"), StylesZeitjournal.getInstance().getNormalCenterStyle(6, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 9, legendenZeilennummer, 10);
		// Moves the index to the second legend row, which the merges below use.
		legendenZeilennummer++;

		exportToExcelMaker.insertRow();
		// The note spans columns 0 to 2, which needs two inserted cells. The style (1, false) used
		// further on is the one that marks a day not booked correctly.
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("* = manuell angepasste Zeit"), StylesZeitjournal.getInstance().getNormalCenterStyle(1, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 0, legendenZeilennummer, 2);
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Außendienst"), StylesZeitjournal.getInstance().getNormalCenterBlueStyle(1));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 3, legendenZeilennummer, 4);
		exportToExcelMaker
				.writeNewCell(xmlObjects.getTranslation("Tag nicht korrekt gebucht"), StylesZeitjournal.getInstance().getNormalCenterStyle(1, false));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 5, legendenZeilennummer, 6);
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Urlaub"), StylesZeitjournal.getInstance().getNormalCenterStyle(4, true));
		exportToExcelMaker.insertCell();
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 7, legendenZeilennummer, 8);
		// No cell is inserted after this entry; its merge reaches column 10, the last column of
		// the sheet.
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Mehrere Abwesenheiten"), StylesZeitjournal.getInstance().getNormalCenterStyle(7, true));
		exportToExcelMaker.addMergedRegion(legendenZeilennummer, 9, legendenZeilennummer, 10);
	}

	/**
	 * Writes the workbook, then opens it in Excel through JACOB's COM bridge. Print titles, column
	 * width, autosizing, borders and protection are then applied to each sheet inside Excel.
	 */
	private void openDocument(XmlExportToExcelMaker exportToExcelMaker, XmlToObjectsZeitjournal xmlObjects) throws Exception {
		// The file has to be on disk before Excel is asked to open it.
		exportToExcelMaker.writeDocument();

		ActiveXComponent excelApp = new ActiveXComponent("Excel.Application");
		Dispatch workbooks = excelApp.getProperty("Workbooks").toDispatch();
		// Excel receives the JVM working directory joined with the maker's file name.
		Dispatch work = Dispatch.call(workbooks, "Open", System.getProperty("user.dir") + File.separator + exportToExcelMaker.getDateiname()).toDispatch();

		int aktuelleZeilenanzahl;
		// Excel numbers worksheets from 1, so sheet n reads zeilenanzahlList entry n - 1.
		for (int aktuellesSheet = 1; aktuellesSheet <= sheetanzahl; aktuellesSheet++) {
			Dispatch worksheets = Dispatch.get(work, "Worksheets").toDispatch();
			Dispatch sheet = Dispatch.call(worksheets, "Item", aktuellesSheet).toDispatch();

			Dispatch.call(sheet, "Activate");

			// Index of the last table row. With one month account and N counted day rows, row 0 is
			// the header, row 1 the carry-over, rows 2 to N + 1 the days, N + 2 Summe Monat and N
			// + 3 Summe Gesamt. This equals zeilenanzahl - 1, which is (4 + N) - 1.
			aktuelleZeilenanzahl = zeilenanzahlList.get(aktuellesSheet - 1) - 1;

			// Zeilen, die bei jeder Seite wiederholt werden sollen
			exportToExcelMaker.setPrintTitleRows(sheet, 1, 1);

			// The last column, Information, gets width 250 before the column and row autosize
			// calls.
			exportToExcelMaker.setCellBreite(sheet, spaltenanzahl - 1, 250);
			exportToExcelMaker.setAutoSizeForColumn(sheet);
			exportToExcelMaker.setAutoSizeForRow(sheet);

			// Rahmen außen
			// Spaltenansicht
			exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl - 1, aktuelleZeilenanzahl, 2);

			exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl - 1, 0, 3);

			exportToExcelMaker.setBorderOnZellenAußen(sheet, 0, 1, spaltenanzahl - 1, 1, 3);

			exportToExcelMaker.setBorderOnZellenAußen(sheet, 0, aktuelleZeilenanzahl - 1, spaltenanzahl - 1, aktuelleZeilenanzahl - 1,
					3);

			exportToExcelMaker.setBorderOnZellenAußen(sheet, 0, aktuelleZeilenanzahl, spaltenanzahl - 1, aktuelleZeilenanzahl,
					3);

			// Legende
			exportToExcelMaker.setBorderOnZellen(sheet, 0, aktuelleZeilenanzahl + 3, spaltenanzahl - 1, aktuelleZeilenanzahl + 3,
					2);
			exportToExcelMaker.setBorderOnZellen(sheet, 0, aktuelleZeilenanzahl + 4, spaltenanzahl - 1, aktuelleZeilenanzahl + 4,
					2);
			exportToExcelMaker.setBorderOnZellenAußen(sheet, 0, aktuelleZeilenanzahl + 3, 0, aktuelleZeilenanzahl + 3, 3);

			exportToExcelMaker.aktiviereschutz(sheet);
		}

		// The first sheet is activated before saving, so the saved workbook opens on the first
		// person's sheet.
		Dispatch worksheets = Dispatch.get(work, "Worksheets").toDispatch();
		Dispatch sheet = Dispatch.call(worksheets, "Item", 1).toDispatch();
		Dispatch.call(sheet, "Activate");
		Dispatch.call(work, "Save");
		// Excel becomes visible only after the save, so the user sees the finished file;
		// releaseExcel is the final call.
		excelApp.setProperty("Visible", new Variant(true));
		exportToExcelMaker.releaseExcel();
	}
}
