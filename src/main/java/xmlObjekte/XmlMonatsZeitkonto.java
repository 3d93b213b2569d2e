/*
 * Holds one month of an account as parsed numbers. It is filled one attribute at a time through
 * String setters and read back as doubles, and it keeps its days in the order they are added.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.List;

/**
 * A person's account for one month: the hours carried over, the month's sums and its days.
 */
public class XmlMonatsZeitkonto {
	/**
	 * Every numeric field starts at 0.0 and stays there until its setter runs.
	 */
	private double uebertragVormonat;
	private double erfassteStundenImMonat;
	private double angerechneteStundenImMonat;
	private double sollStundenImMonat;
	private double saldoImMonat;
	private double fehlzeitImMonat;
	private double saldoImMonatMitVergangenheit;
	private double fehlzeitImMonatGesamt;
	/**
	 * The list object is never replaced, so a reference taken from the getter also sees later
	 * additions.
	 */
	private final List<XmlTageszeitbuchung> xmlTageszeitbuchung = new ArrayList<XmlTageszeitbuchung>();

	public double getUebertragVormonat() {
		return this.uebertragVormonat;
	}

	public void setUebertragVormonat(String uebertragVormonat) {
		// A null argument stores 0.0 and overwrites any earlier value; "12.5" gives 12.5, but a
		// comma decimal such as "12,5" makes Double.parseDouble throw NumberFormatException.
		this.uebertragVormonat = XmlHelpers.getInstance().createDoubleFromString(uebertragVormonat);
	}

	public double getErfassteStundenImMonat() {
		return this.erfassteStundenImMonat;
	}

	public void setErfassteStundenImMonat(String erfassteStundenImMonat) {
		this.erfassteStundenImMonat = XmlHelpers.getInstance().createDoubleFromString(erfassteStundenImMonat);
	}

	public double getAngerechneteStundenImMonat() {
		return this.angerechneteStundenImMonat;
	}

	public void setAngerechneteStundenImMonat(String angerechneteStundenImMonat) {
		this.angerechneteStundenImMonat = XmlHelpers.getInstance().createDoubleFromString(angerechneteStundenImMonat);
	}

	public double getSollStundenImMonat() {
		return this.sollStundenImMonat;
	}

	public void setSollStundenImMonat(String sollStundenImMonat) {
		this.sollStundenImMonat = XmlHelpers.getInstance().createDoubleFromString(sollStundenImMonat);
	}

	public double getSaldoImMonat() {
		return this.saldoImMonat;
	}

	public void setSaldoImMonat(String saldoImMonat) {
		this.saldoImMonat = XmlHelpers.getInstance().createDoubleFromString(saldoImMonat);
	}

	public double getFehlzeitImMonat() {
		return this.fehlzeitImMonat;
	}

	public void setFehlzeitImMonat(String fehlzeitImMonat) {
		this.fehlzeitImMonat = XmlHelpers.getInstance().createDoubleFromString(fehlzeitImMonat);
	}

	public double getSaldoImMonatMitVergangenheit() {
		return this.saldoImMonatMitVergangenheit;
	}

	public void setSaldoImMonatMitVergangenheit(String saldoImMonatMitVergangenheit) {
		// Parsed like the other sums; the stored number is the one the file supplies, and nothing
		// is added up here.
		this.saldoImMonatMitVergangenheit = XmlHelpers.getInstance().createDoubleFromString(saldoImMonatMitVergangenheit);
	}

	public double getFehlzeitImMonatGesamt() {
		return this.fehlzeitImMonatGesamt;
	}

	public void setFehlzeitImMonatGesamt(String fehlzeitImMonatGesamt) {
		this.fehlzeitImMonatGesamt = XmlHelpers.getInstance().createDoubleFromString(fehlzeitImMonatGesamt);
	}

	/**
	 * Returns the live list, not a copy: changes made through it change this account.
	 */
	public List<XmlTageszeitbuchung> getXmlTageszeitbuchung() {
		return this.xmlTageszeitbuchung;
	}

	public void addXmlTageszeitbuchung(XmlTageszeitbuchung xmlTageszeitbuchung) {
		// Nulls and duplicates are accepted as given; the order of the calls fixes the order of
		// the list.
		this.xmlTageszeitbuchung.add(xmlTageszeitbuchung);
	}
}
