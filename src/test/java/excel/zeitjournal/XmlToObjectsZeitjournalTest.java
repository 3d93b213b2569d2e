/*
 * Checks that XmlToObjectsZeitjournal turns a time-journal XML file into header values,
 * translations and a person iterator whose month accounts, day bookings and single bookings carry
 * the parsed values. One test reads the example file below basedir. Another writes an indented
 * file with escaped ampersands to the working directory. The last writes three small files, each
 * with one bad value that must make the constructor throw IllegalArgumentException naming that
 * value.
 */
package excel.zeitjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import xmlObjekte.XmlHelpers;
import xmlObjekte.XmlMonatsZeitkonto;
import xmlObjekte.XmlPerson;
import xmlObjekte.XmlTageszeitbuchung;
import xmlObjekte.XmlZeitbuchung;

public class XmlToObjectsZeitjournalTest {
	/**
	 * Needs the basedir system property at run time; when it is unset, string concatenation puts
	 * "null" at the front of the path.
	 */
	static final String BEISPIEL = System.getProperty("basedir") + "/examples/zeitjournal.xml";

	@Test
	public void liestDasBeispiel() throws Exception {
		XmlToObjectsZeitjournal xmlObjects = new XmlToObjectsZeitjournal(BEISPIEL);
		assertEquals(9, xmlObjects.getMonat());
		assertEquals(2026, xmlObjects.getJahr());
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-15"), xmlObjects.getErstellungsdatum());
		// A translated key maps to another word, as "Tätigkeit" to "Projekt", while "Datum" maps
		// to itself.
		assertEquals("Projekt", xmlObjects.getTranslation("Tätigkeit"));
		assertEquals("Datum", xmlObjects.getTranslation("Datum"));

		// Zimmermann stands first in the file
		Iterator<XmlPerson> personen = xmlObjects.iterator();
		// The iterator yields Becker first and Zimmermann second, and hasNext is false after these
		// two.
		XmlPerson becker = personen.next();
		assertEquals("Becker, Jonas", becker.getNachname() + ", " + becker.getVorname());
		assertEquals("Zimmermann", personen.next().getNachname());
		assertFalse(personen.hasNext());

		XmlMonatsZeitkonto monatsZeitkonto = becker.getXmlMonatsZeitkonto().get(0);
		// A delta of 0 demands exact double equality, so parsed values such as 12.5 and 1.3 must
		// equal these literals exactly.
		assertEquals(12.5, monatsZeitkonto.getUebertragVormonat(), 0);
		assertEquals(1.3, monatsZeitkonto.getSaldoImMonatMitVergangenheit(), 0);
		List<XmlTageszeitbuchung> tage = monatsZeitkonto.getXmlTageszeitbuchung();
		// Becker's first month account holds 11 day bookings; indices 0, 2, 6, 7, 8 and 10 are
		// checked below.
		assertEquals(11, tage.size());

		XmlTageszeitbuchung ersterTag = tage.get(0);
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-01"), ersterTag.getDatum());
		assertTrue(ersterTag.isTagKorrektVerbucht());
		assertEquals(8.5, ersterTag.getErfassteStunden(), 0);
		assertFalse(ersterTag.getXmlZeitbuchung().get(0).isAussendienst());
		XmlZeitbuchung aussendienst = ersterTag.getXmlZeitbuchung().get(1);
		// Joins four fields with spaces so one assertion checks them all: kommt 12:30, geht
		// 17:00*, Tätigkeit Kundentermin, Außendienst true.
		assertEquals("12:30 17:00* Kundentermin true", aussendienst.getKommtZeit() + " " + aussendienst.getGehtZeit() + " "
				+ aussendienst.getTaetigkeit() + " " + aussendienst.isAussendienst());

		assertTrue(tage.get(2).isSamstag());
		assertEquals("Kirchweih", tage.get(10).getFeiertag());
		assertEquals(0.5, tage.get(10).getAnteiligFeiertag(), 0);
		// Urlaub must come before Arzttermin in the map's toString, so the returned map has to
		// keep that order.
		assertEquals("{Urlaub=0.5, Arzttermin=0.25}", tage.get(6).getAbwesenheitAmTag_AnteiligMap().toString());
		assertFalse(tage.get(7).isTagKorrektVerbucht());
		assertEquals(Arrays.asList("Dienstreise"), tage.get(8).getTagesmerkmalList());
	}

	@Test
	public void liestEingeruecktesXmlUndGeteilteTexte() throws Exception {
		// "&amp;" makes the parser hand a text on in pieces
		String xml = "<zeitjournal>\n <header month=\"9\" year=\"2026\">\n  <creation_date>2026-10-15</creation_date>\n </header>\n"
				+ " <person>\n  <surname>Becker</surname>\n  <forename>Jonas</forename>\n  <TAG_ZEITKONTO>\n   <TAG_MONATS_STUNDEN>\n"
				+ "    <TAG_SALDO_IM_MONAT>1.5</TAG_SALDO_IM_MONAT>\n   </TAG_MONATS_STUNDEN>\n   <TAG_TAGESZEIBUCHUNG>\n    <date>2026-10-07</date>\n"
				+ "    <TAG_ABWESENHEIT_AN_TAG ATTR_ANTEILIG=\"0.5\">Urlaub &amp; Arzt</TAG_ABWESENHEIT_AN_TAG>\n"
				+ "    <TAG_TAGES_MERKMAL>\n     <name>Messe &amp; Kongress</name>\n    </TAG_TAGES_MERKMAL>\n"
				+ "    <TAG_ZEITBUCHUNG>\n     <TAG_KOMMEND_BUCHUNG>08:00</TAG_KOMMEND_BUCHUNG>\n    </TAG_ZEITBUCHUNG>\n"
				+ "   </TAG_TAGESZEIBUCHUNG>\n  </TAG_ZEITKONTO>\n </person>\n</zeitjournal>\n";
		// Writes UTF-8 into the working directory, overwriting any earlier file of that name; the
		// whitespace between elements must not show up in the values.
		Files.write(Paths.get("eingerueckt.xml"), xml.getBytes(StandardCharsets.UTF_8));
		XmlToObjectsZeitjournal xmlObjects = new XmlToObjectsZeitjournal("eingerueckt.xml");
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-15"), xmlObjects.getErstellungsdatum());
		XmlPerson becker = xmlObjects.iterator().next();
		assertEquals("Becker, Jonas", becker.getNachname() + ", " + becker.getVorname());
		assertEquals(1.5, becker.getXmlMonatsZeitkonto().get(0).getSaldoImMonat(), 0);
		XmlTageszeitbuchung tag = becker.getXmlMonatsZeitkonto().get(0).getXmlTageszeitbuchung().get(0);
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-07"), tag.getDatum());
		// Each escaped ampersand must come back as a single & inside one joined text, both in the
		// absence key and in the day feature name.
		assertEquals("{Urlaub & Arzt=0.5}", tag.getAbwesenheitAmTag_AnteiligMap().toString());
		assertEquals(Arrays.asList("Messe & Kongress"), tag.getTagesmerkmalList());
		assertEquals("08:00", tag.getXmlZeitbuchung().get(0).getKommtZeit());
	}

	@Test
	public void wertDerNichtPasstWirftIllegalArgumentException() throws Exception {
		String tag = "<zeitjournal><person><surname>A</surname><TAG_ZEITKONTO><TAG_MONATS_STUNDEN/><TAG_TAGESZEIBUCHUNG>%s"
				+ "</TAG_TAGESZEIBUCHUNG></TAG_ZEITKONTO></person></zeitjournal>";
		// Each pair holds the bad text and a document placing it in one day booking: a dotted
		// date, "ja" for a boolean and a decimal comma.
		String[][] falscheWerte = { { "15.10.2026", String.format(tag, "<date>15.10.2026</date>") },
				{ "ja", String.format(tag, "<TAG_IS_SAMSTAG>ja</TAG_IS_SAMSTAG>") },
				{ "7,5", String.format(tag, "<TAG_SALDO>7,5</TAG_SALDO>") } };
		for (String[] falsch : falscheWerte) {
			// Every round reuses falsch.xml, overwriting it before each constructor call.
			Files.write(Paths.get("falsch.xml"), falsch[1].getBytes(StandardCharsets.UTF_8));
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new XmlToObjectsZeitjournal("falsch.xml"));
			// The exception message also serves as the failure text, so a miss shows what the
			// exception said.
			assertTrue(e.getMessage(), e.getMessage().contains(falsch[0]));
		}
	}
}
