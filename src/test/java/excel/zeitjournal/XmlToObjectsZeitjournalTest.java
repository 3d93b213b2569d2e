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
	static final String BEISPIEL = System.getProperty("basedir") + "/examples/zeitjournal.xml";

	@Test
	public void liestDasBeispiel() throws Exception {
		XmlToObjectsZeitjournal xmlObjects = new XmlToObjectsZeitjournal(BEISPIEL);
		assertEquals(9, xmlObjects.getMonat());
		assertEquals(2026, xmlObjects.getJahr());
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-15"), xmlObjects.getErstellungsdatum());
		assertEquals("Projekt", xmlObjects.getTranslation("Tätigkeit"));
		assertEquals("Datum", xmlObjects.getTranslation("Datum"));

		// Zimmermann stands first in the file
		Iterator<XmlPerson> personen = xmlObjects.iterator();
		XmlPerson becker = personen.next();
		assertEquals("Becker, Jonas", becker.getNachname() + ", " + becker.getVorname());
		assertEquals("Zimmermann", personen.next().getNachname());
		assertFalse(personen.hasNext());

		XmlMonatsZeitkonto monatsZeitkonto = becker.getXmlMonatsZeitkonto().get(0);
		assertEquals(12.5, monatsZeitkonto.getUebertragVormonat(), 0);
		assertEquals(1.3, monatsZeitkonto.getSaldoImMonatMitVergangenheit(), 0);
		List<XmlTageszeitbuchung> tage = monatsZeitkonto.getXmlTageszeitbuchung();
		assertEquals(11, tage.size());

		XmlTageszeitbuchung ersterTag = tage.get(0);
		assertEquals(XmlHelpers.getInstance().createDateFromString("2026-10-01"), ersterTag.getDatum());
		assertTrue(ersterTag.isTagKorrektVerbucht());
		assertEquals(8.5, ersterTag.getErfassteStunden(), 0);
		assertFalse(ersterTag.getXmlZeitbuchung().get(0).isAussendienst());
		XmlZeitbuchung aussendienst = ersterTag.getXmlZeitbuchung().get(1);
		assertEquals("12:30 17:00* Kundentermin true", aussendienst.getKommtZeit() + " " + aussendienst.getGehtZeit() + " "
				+ aussendienst.getTaetigkeit() + " " + aussendienst.isAussendienst());

		assertTrue(tage.get(2).isSamstag());
		assertEquals("Kirchweih", tage.get(10).getFeiertag());
		assertEquals(0.5, tage.get(10).getAnteiligFeiertag(), 0);
		assertEquals("{Urlaub=0.5, Arzttermin=0.25}", tage.get(6).getAbwesenheitAmTag_AnteiligMap().toString());
		assertFalse(tage.get(7).isTagKorrektVerbucht());
		assertEquals(Arrays.asList("Dienstreise"), tage.get(8).getTagesmerkmalList());
	}

	@Test
	public void wertDerNichtPasstWirftIllegalArgumentException() throws Exception {
		String tag = "<zeitjournal><person><surname>A</surname><TAG_ZEITKONTO><TAG_MONATS_STUNDEN/><TAG_TAGESZEIBUCHUNG>%s"
				+ "</TAG_TAGESZEIBUCHUNG></TAG_ZEITKONTO></person></zeitjournal>";
		String[][] falscheWerte = { { "15.10.2026", String.format(tag, "<date>15.10.2026</date>") },
				{ "ja", String.format(tag, "<TAG_IS_SAMSTAG>ja</TAG_IS_SAMSTAG>") },
				{ "7,5", String.format(tag, "<TAG_SALDO>7,5</TAG_SALDO>") } };
		for (String[] falsch : falscheWerte) {
			Files.write(Paths.get("falsch.xml"), falsch[1].getBytes(StandardCharsets.UTF_8));
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new XmlToObjectsZeitjournal("falsch.xml"));
			assertTrue(e.getMessage(), e.getMessage().contains(falsch[0]));
		}
	}
}
