/*
 * Keeps a person's names and team data as the raw strings given, null included, plus the month
 * accounts in the order they are added.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.List;

/**
 * A person of the time journal with the month accounts of the exported period.
 */
public class XmlPerson {
	private String vorname;
	private String nachname;
	private String personalnumber;
	private String timeModellAdm;
	private String teamName;
	private String teamToken;
	/**
	 * Never replaced; getXmlMonatsZeitkonto hands out this same list, so additions made through
	 * either path land here.
	 */
	private final List<XmlMonatsZeitkonto> xmlMonatsZeitkonto = new ArrayList<XmlMonatsZeitkonto>();

	public String getVorname() {
		return this.vorname;
	}

	public void setVorname(String vorname) {
		this.vorname = vorname;
	}

	public String getNachname() {
		return this.nachname;
	}

	public void setNachname(String nachname) {
		this.nachname = nachname;
	}

	public void setPersonalnumber(String personalnumber) {
		this.personalnumber = personalnumber;
	}

	public void setTimeModellAdm(String timeModellAdm) {
		this.timeModellAdm = timeModellAdm;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public void setTeamToken(String teamToken) {
		this.teamToken = teamToken;
	}

	public List<XmlMonatsZeitkonto> getXmlMonatsZeitkonto() {
		return this.xmlMonatsZeitkonto;
	}

	public void addXmlMonatsZeitkonto(XmlMonatsZeitkonto xmlMonatsZeitkonto) {
		// Duplicates and null are kept; nothing is checked.
		this.xmlMonatsZeitkonto.add(xmlMonatsZeitkonto);
	}
}
