/*
 * Collects one day's data through String setters. Flags become booleans, hours and shares become
 * doubles and the date becomes a Date, while the holiday name, remark, bookings and day features
 * keep their raw form. Flags and numbers go through XmlHelpers, so a null argument resets the
 * field to false or 0.0 instead of leaving it unchanged. The collections are created once and
 * handed out live.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One day of a month account: its flags, holiday, absences, totals, bookings and day features.
 */
public class XmlTageszeitbuchung {
	/**
	 * Stays null until setDatum gets a value, and becomes null again if setDatum gets null.
	 */
	private Date datum;
	private boolean tagKorrektVerbucht;
	private boolean samstag;
	private boolean sonntag;
	private String feiertag;
	private double anteiligFeiertag;
	/** Absence name to its share of the day, in the file's order. */
	private final Map<String, Double> abwesenheitAmTag_AnteiligMap = new LinkedHashMap<String, Double>();
	private boolean manuelleBuchung;
	private double erfassteStunden;
	private double angerechneteStunden;
	private double sollStunden;
	private double saldo;
	private double korrekturbuchung;
	private double fehlzeit;
	private String bemerkung;
	private final List<XmlZeitbuchung> xmlZeitbuchung = new ArrayList<XmlZeitbuchung>();
	private final List<String> tagesmerkmalList = new ArrayList<String>();

	public Date getDatum() {
		return this.datum;
	}

	public void setDatum(String datum) {
		// Parsing is strict: "2026-10-01" is accepted, but "2026-02-30" or "1.10.2026" throw
		// IllegalArgumentException.
		this.datum = XmlHelpers.getInstance().createDateFromString(datum);
	}

	public boolean isTagKorrektVerbucht() {
		return this.tagKorrektVerbucht;
	}

	public void setTagKorrektVerbucht(String tagKorrektVerbucht) {
		// Only the exact texts "true" and "false" count; "True" or "1" throw
		// IllegalArgumentException.
		this.tagKorrektVerbucht = XmlHelpers.getInstance().createBooleanFromString(tagKorrektVerbucht);
	}

	public boolean isSamstag() {
		return this.samstag;
	}

	public void setSamstag(String samstag) {
		this.samstag = XmlHelpers.getInstance().createBooleanFromString(samstag);
	}

	public boolean isSonntag() {
		return this.sonntag;
	}

	public void setSonntag(String sonntag) {
		this.sonntag = XmlHelpers.getInstance().createBooleanFromString(sonntag);
	}

	public String getFeiertag() {
		return this.feiertag;
	}

	public void setFeiertag(String feiertag) {
		// Stored as given; null stays null.
		this.feiertag = feiertag;
	}

	public double getAnteiligFeiertag() {
		return this.anteiligFeiertag;
	}

	public void setAnteiligFeiertag(String anteiligFeiertag) {
		// "0.5" becomes 0.5, and null gives 0.0.
		this.anteiligFeiertag = XmlHelpers.getInstance().createDoubleFromString(anteiligFeiertag);
	}

	public Map<String, Double> getAbwesenheitAmTag_AnteiligMap() {
		return this.abwesenheitAmTag_AnteiligMap;
	}

	public void putAbwesenheitAmTag_AnteiligMap(String abwesenheit, String anteilig) {
		// A repeated absence name replaces the earlier share but keeps its first position, because
		// LinkedHashMap does not reorder on re-insertion; a null share is stored as 0.0.
		this.abwesenheitAmTag_AnteiligMap.put(abwesenheit, XmlHelpers.getInstance().createDoubleFromString(anteilig));
	}

	public void setManuelleBuchung(String manuelleBuchung) {
		this.manuelleBuchung = XmlHelpers.getInstance().createBooleanFromString(manuelleBuchung);
	}

	public double getErfassteStunden() {
		return this.erfassteStunden;
	}

	public void setErfassteStunden(String erfassteStunden) {
		this.erfassteStunden = XmlHelpers.getInstance().createDoubleFromString(erfassteStunden);
	}

	public double getAngerechneteStunden() {
		return this.angerechneteStunden;
	}

	public void setAngerechneteStunden(String angerechneteStunden) {
		this.angerechneteStunden = XmlHelpers.getInstance().createDoubleFromString(angerechneteStunden);
	}

	public double getSollStunden() {
		return this.sollStunden;
	}

	public void setSollStunden(String sollStunden) {
		this.sollStunden = XmlHelpers.getInstance().createDoubleFromString(sollStunden);
	}

	public double getSaldo() {
		return this.saldo;
	}

	public void setSaldo(String saldo) {
		this.saldo = XmlHelpers.getInstance().createDoubleFromString(saldo);
	}

	public double getKorrekturbuchung() {
		return this.korrekturbuchung;
	}

	public void setKorrekturbuchung(String korrekturbuchung) {
		// Parsed like the other hours: "-1.5" gives -1.5, and null gives 0.0.
		this.korrekturbuchung = XmlHelpers.getInstance().createDoubleFromString(korrekturbuchung);
	}

	public double getFehlzeit() {
		return this.fehlzeit;
	}

	public void setFehlzeit(String fehlzeit) {
		this.fehlzeit = XmlHelpers.getInstance().createDoubleFromString(fehlzeit);
	}

	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}

	/**
	 * The live list in insertion order; adding through it has the same effect as
	 * addXmlZeitbuchung.
	 */
	public List<XmlZeitbuchung> getXmlZeitbuchung() {
		return this.xmlZeitbuchung;
	}

	public void addXmlZeitbuchung(XmlZeitbuchung xmlZeitbuchung) {
		this.xmlZeitbuchung.add(xmlZeitbuchung);
	}

	/**
	 * The live list; duplicates are kept, so a feature added twice appears twice.
	 */
	public List<String> getTagesmerkmalList() {
		return this.tagesmerkmalList;
	}

	public void addTagesmerkmal(String tagesmerkmal) {
		this.tagesmerkmalList.add(tagesmerkmal);
	}
}
