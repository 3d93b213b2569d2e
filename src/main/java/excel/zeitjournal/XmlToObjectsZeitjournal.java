/*
 * Reads a time-journal XML file with SAX inside the constructor and turns it into a list of
 * persons, each holding monthly time accounts, which hold day bookings, which hold single
 * bookings. The file's header also supplies month, year and creation date, and a translation block
 * supplies key/value pairs. aktuellerContainer tracks which block is open and aktuellerTag which
 * element's text is being read. startElement creates an object when its block opens, characters
 * writes text into the current object, and endElement attaches the finished object to its parent
 * and returns to the parent block. After parsing, the persons are sorted by surname and forename,
 * and callers then iterate them and look up translations.
 */
package excel.zeitjournal;

import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageTagAttributeNameConstants;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xmlObjekte.XmlHelpers;
import xmlObjekte.XmlMonatsZeitkonto;
import xmlObjekte.XmlPerson;
import xmlObjekte.XmlTageszeitbuchung;
import xmlObjekte.XmlZeitbuchung;

/**
 * Implementing Iterable lets callers walk the parsed persons with a for-each loop, in sorted
 * order.
 */
public class XmlToObjectsZeitjournal extends DefaultHandler implements
		XmlVorlageTagAttributeNameConstants, Iterable<XmlPerson> {

	/**
	 * Filled at each "person" end tag in document order, then sorted once at the end of the
	 * constructor.
	 */
	private List<XmlPerson> xmlPersonList;
	/**
	 * The objects under construction are replaced when their start tag opens and handed to their
	 * parent at their end tag, so the XML nesting must match that chain. For example, a day
	 * booking ending outside a monthly account is added to whatever monthly account was built
	 * last.
	 */
	private XmlPerson xmlPerson;
	private XmlMonatsZeitkonto xmlMonatsZeitkonto;
	private XmlTageszeitbuchung xmlTageszeitbuchung;
	private String anteilig;
	private XmlZeitbuchung xmlZeitbuchung;
	/**
	 * Only "header", "translations" and "person" are recognised at this root level; any other root
	 * element leaves the container at root, so characters ignores its text.
	 */
	private String aktuellerContainer = "root_xml_vorlage";
	/**
	 * Reset to the container name at every end tag, so whitespace between child elements fails the
	 * tag checks in characters and is dropped.
	 */
	private String aktuellerTag;
	/**
	 * Collects text across several characters() calls for one element, because SAX may split a
	 * single text node into chunks. startElement and endElement reset it.
	 */
	private String tempCharacterString = "";
	/**
	 * Filled from "translated" elements; when a key appears twice, the later value replaces the
	 * earlier one.
	 */
	private Map<String, String> translationMap = new HashMap<String, String>();
	private int monat;
	private int jahr;
	private Date erstellungsdatum;

	/**
	 * Parses the whole file synchronously; a parse or I/O error escapes as an exception, and no
	 * object is returned.
	 */
	public XmlToObjectsZeitjournal(String xmlFilename)
			throws ParserConfigurationException, SAXException, IOException {
		this.xmlPersonList = new ArrayList<XmlPerson>();

		// Holds the ATTR_ANTEILIG value of the current TAG_ABWESENHEIT_AN_TAG until its end
		// tag. It is reset to "" after each use so it cannot carry over to the next absence.
		this.anteilig = "";

		File xmlDatei = new File(xmlFilename);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// keine externen Entitaeten aufloesen
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spf.newSAXParser();
		// The parser calls startElement, characters and endElement on this object, so the list is
		// complete once parse returns.
		saxParser.parse(xmlDatei, this);

		// Sorts by surname with the default-locale collator, then by forename; a null person or
		// null name sorts after a non-null one.
		Collections.sort(this.xmlPersonList, new Comparator<XmlPerson>() {

			@Override
			public int compare(XmlPerson o1, XmlPerson o2) {
				// A new collator is fetched for each comparison.
				Collator collator = Collator.getInstance();
				if (o1 == null && o2 == null) {
					return 0;
				} else if (o1 == null) {
					return 1;
				} else if (o2 == null) {
					return -1;
				} else if (o1.getNachname() != null
						&& o2.getNachname() != null) {
					final int tempReturn = collator.compare(
							o1.getNachname(),
							o2.getNachname());
					if (tempReturn != 0) {
						return tempReturn;
					} else {
						if (o1.getVorname() != null && o2.getVorname() != null) {
							return collator.compare(
									o1.getVorname(),
									o2.getVorname());
						} else if (o1.getVorname() == null && o2.getVorname() != null) {
							// Example: surnames both "Meier", o1 forename null and o2 "Jan", gives
							// 1, so o1 sorts after "Meier, Jan".
							return 1;
						} else if (o2.getVorname() == null && o1.getVorname() != null) {
							return -1;
						} else {
							return 0;
						}
					}
				} else if (o1.getNachname() == null && o2.getNachname() != null) {
					return 1;
				} else if (o2.getNachname() == null && o1.getNachname() != null) {
					return -1;
				} else {
					// When both surnames are null the persons compare equal, and forenames are not
					// consulted.
					return 0;
				}
			}
		});
	}

	@Override
	public String toString() {
		// The summary lists creation date, month/year and then each person with the toString of
		// each of their monthly accounts.
		String ret = "{";

		ret += " Erstellungsdatum: " + this.getErstellungsdatum();
		ret += "; Monat/Jahr: " + this.getMonat() + "/" + this.getJahr();

		for (XmlPerson xmlPerson : this.xmlPersonList) {
			ret += "\n Person: " + xmlPerson.getNachname() + ", "
					+ xmlPerson.getVorname();
			for (XmlMonatsZeitkonto xmlMonatsZeitkonto : xmlPerson
					.getXmlMonatsZeitkonto()) {
				ret += "\n\t Monatszeitkonto: " + xmlMonatsZeitkonto;
			}
		}

		ret += "}";
		return ret;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qualifiedName, Attributes attributes) {
		// The local name is empty when the parser is not namespace-aware, which is the factory
		// default, so the qualified name is used instead.
		String elementName = "".equals(localName) ? qualifiedName : localName;
		this.tempCharacterString = "";

		if (this.aktuellerContainer.equals("root_xml_vorlage")) {
			if (elementName.equals("header")) {
				this.aktuellerTag = "header";
				this.aktuellerContainer = "header";

				Map<String, String> attributeMap = this.getAttributes(attributes);
				// Month and year come from the header's attributes, not from its text.
				this.setMonat(attributeMap.get("month"));
				this.setJahr(attributeMap.get("year"));
			} else if (elementName.equals("translations")) {
				this.aktuellerTag = "translations";
				this.aktuellerContainer = "translations";
			} else if (elementName.equals("person")) {
				this.aktuellerTag = "person";
				this.aktuellerContainer = "person";

				this.xmlPerson = new XmlPerson();

			}
		}

		// This chain runs in the same call after the root check, so a block's own start tag also
		// becomes aktuellerTag, and characters then ignores text lying directly inside the block.
		if (this.aktuellerContainer.equals("header")) {
			this.aktuellerTag = elementName;
		} else if (this.aktuellerContainer.equals("translations")) {
			this.aktuellerTag = elementName;

			if (elementName.equals("translated")) {
				Map<String, String> attributeMap = this.getAttributes(attributes);
				String key = attributeMap.get("key");
				String value = attributeMap.get("value");
				this.translationMap.put(key, value);
			}
		} else if (this.aktuellerContainer.equals("person")) {

			this.aktuellerTag = elementName;
			// Other children of a person stay in the "person" container with their own name as
			// aktuellerTag, so characters can fill the matching person field.
			if (elementName.equals("TAG_ZEITKONTO")) {
				this.aktuellerContainer = "TAG_ZEITKONTO";
			} else if (elementName.equals("team")) {
				this.aktuellerContainer = "team";
			}

		} else if (this.aktuellerContainer.equals("team")) {
			this.aktuellerTag = elementName;
		} else if (this.aktuellerContainer.equals("TAG_ZEITKONTO")) {
			this.aktuellerTag = elementName;

			if (elementName.equals("TAG_MONATS_STUNDEN")) {

				this.aktuellerContainer = "TAG_MONATS_STUNDEN";
				this.xmlMonatsZeitkonto = new XmlMonatsZeitkonto();

			} else if (elementName.equals("TAG_TAGESZEIBUCHUNG")) {
				this.aktuellerContainer = "TAG_TAGESZEIBUCHUNG";
				this.xmlTageszeitbuchung = new XmlTageszeitbuchung();
			}

		} else if (this.aktuellerContainer.equals("TAG_MONATS_STUNDEN")) {
			this.aktuellerTag = elementName;
		} else if (this.aktuellerContainer
				.equals("TAG_TAGESZEIBUCHUNG")) {
			this.aktuellerTag = elementName;

			// An absence element does not change the container; its text is gathered and stored at
			// its end tag.
			if (elementName.equals("TAG_ABWESENHEIT_AN_TAG")) {
				Map<String, String> attributeMap = this.getAttributes(attributes);
				// The attribute is stored now and used with the element's text at its end tag.
				this.anteilig = attributeMap.get("ATTR_ANTEILIG");
			} else if (elementName.equals("TAG_ZEITBUCHUNG")) {
				this.aktuellerContainer = "TAG_ZEITBUCHUNG";
				this.xmlZeitbuchung = new XmlZeitbuchung();
			}else if(elementName.equals("TAG_FEIERTAG")){
				Map<String, String> attributeMap = this.getAttributes(attributes);
				this.xmlTageszeitbuchung.setAnteiligFeiertag(attributeMap.get("ATTR_ANTEILIG"));
			} else if(elementName.equals("TAG_TAGES_MERKMAL")){
				// A separate container keeps the feature's "name" child away from the day-booking
				// field handlers.
				this.aktuellerContainer = "TAG_TAGES_MERKMAL";
			}
		} else if (this.aktuellerContainer.equals("TAG_ZEITBUCHUNG")) {
			this.aktuellerTag = elementName;
		} else if (this.aktuellerContainer.equals("TAG_TAGES_MERKMAL")) {
			this.aktuellerTag = elementName;
		}

	}

	/**
	 * Builds a name-to-value map, using the local name or the qualified name when the local name
	 * is empty. Null attributes give an empty map, so later get calls return null.
	 */
	public Map<String, String> getAttributes(Attributes attributes) {
		Map<String, String> attributeMap = new HashMap<String, String>();

		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attributeName = attributes.getLocalName(i);
				if (attributeName != null) {
					if ("".equals(attributeName)) {
						attributeName = attributes.getQName(i);
					}
					// Attributes with the same resolved name overwrite each other, and the last
					// one wins.
					attributeMap.put(attributeName, attributes.getValue(i));
				}
			}
		}

		return attributeMap;
	}

	@Override
	public void endElement(String namespaceURI, String localName,
			String qualifiedName) {
		String elementName = "".equals(localName) ? qualifiedName : localName;

		// Block ends are matched by element name alone, whatever container is open, so these names
		// reset state wherever they appear.
		if (elementName.equals("header")) {
			this.aktuellerTag = "root_xml_vorlage";
			this.aktuellerContainer = "root_xml_vorlage";
		} else if (elementName.equals("translations")) {
			this.aktuellerTag = "root_xml_vorlage";
			this.aktuellerContainer = "root_xml_vorlage";
		} else if (elementName.equals("person")) {
			this.aktuellerTag = "root_xml_vorlage";
			this.aktuellerContainer = "root_xml_vorlage";

			// A person is added only when its end tag is reached, not when it opens.
			this.xmlPersonList.add(this.xmlPerson);
		} else if (elementName.equals("team")) {
			this.aktuellerTag = "person";
			this.aktuellerContainer = "person";
		} else if (elementName.equals("TAG_ZEITKONTO")) {
			this.aktuellerTag = "person";
			this.aktuellerContainer = "person";
		} else if (elementName.equals("TAG_MONATS_STUNDEN")) {
			this.aktuellerTag = "TAG_ZEITKONTO";
			this.aktuellerContainer = "TAG_ZEITKONTO";

			// The finished monthly account goes to the current person; later day bookings go into
			// the new current account.
			this.xmlPerson.addXmlMonatsZeitkonto(this.xmlMonatsZeitkonto);

		} else if (elementName.equals("TAG_TAGESZEIBUCHUNG")) {
			this.aktuellerTag = "TAG_ZEITKONTO";
			this.aktuellerContainer = "TAG_ZEITKONTO";
			this.xmlMonatsZeitkonto
					.addXmlTageszeitbuchung(this.xmlTageszeitbuchung);
		} else if (elementName.equals("TAG_ZEITBUCHUNG")) {
			this.aktuellerTag = "TAG_TAGESZEIBUCHUNG";
			this.aktuellerContainer = "TAG_TAGESZEIBUCHUNG";

			// The single booking joins the day booking that is still open.
			this.xmlTageszeitbuchung.addXmlZeitbuchung(this.xmlZeitbuchung);
		} else if (elementName.equals("TAG_TAGES_MERKMAL")) {
			this.aktuellerTag = "TAG_TAGESZEIBUCHUNG";
			this.aktuellerContainer = "TAG_TAGESZEIBUCHUNG";
		} else if (elementName.equals("TAG_ABWESENHEIT_AN_TAG")) {
			//Merkmal & Flag ( true : false) Anteilig
			this.xmlTageszeitbuchung.putAbwesenheitAmTag_AnteiligMap(
					this.tempCharacterString, this.anteilig);
			this.anteilig = "";
		} else if (elementName.equals("name") && this.aktuellerContainer.equals("TAG_TAGES_MERKMAL")) {
			// Only the "name" child of a day feature is stored, as one entry with its whole text.
			this.xmlTageszeitbuchung.addTagesmerkmal(tempCharacterString);
		}

		// Runs for every end tag, so text never carries over from one element into the next, and
		// whitespace after a closed child counts as the block's and is ignored.
		this.tempCharacterString = "";
		// Returns to reading at block level, so text after a closed child belongs to the block
		// itself.
		this.aktuellerTag = this.aktuellerContainer;
	}

	@Override
	public void characters(char[] buf, int offset, int len)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so each chunk is appended to the
		// buffer.
		String text = new String(buf, offset, len);

		// Each setter below is called once per chunk with the text gathered so far, and the last
		// call holds the full value. Example: "Mül" then "ler" gives setNachname("Mül") and then
		// setNachname("Müller").
		if (this.tempCharacterString.equals("")) {
			this.tempCharacterString = text;
		} else {
			this.tempCharacterString += text;
		}

		// Dispatch goes first by open block, then by current element; tags not named in a branch
		// are ignored.
		if (this.aktuellerContainer.equals("header")) {
			if (!this.aktuellerTag.equals("header")) {
				if (this.aktuellerTag.equals("creation_date")) {
					this.setErstellungsdatum(this.tempCharacterString);
				}
			}
		} else if (this.aktuellerContainer.equals("person")) {
			if (!this.aktuellerTag.equals("person")) {
				if (this.aktuellerTag.equals("forename")) {
					this.xmlPerson.setVorname(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("surname")) {
					this.xmlPerson.setNachname(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("personnel_number")) {
					this.xmlPerson.setPersonalnumber(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("title")) {
					// Text of the "title" element goes to the time-model field, as written.
					this.xmlPerson.setTimeModellAdm(this.tempCharacterString);
				}
			}
		} else if (this.aktuellerContainer.equals("team")) {

			if (!this.aktuellerTag.equals("team")) {
				// This "name" is the team name; a "name" inside a day feature is handled in
				// endElement instead.
				if (this.aktuellerTag.equals("name")) {

					this.xmlPerson.setTeamName(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("team_token")) {

					this.xmlPerson.setTeamToken(this.tempCharacterString);
				}
			}
		} else if (this.aktuellerContainer.equals("TAG_MONATS_STUNDEN")) {
			if (!this.aktuellerTag.equals("TAG_MONATS_STUNDEN")) {
				// Each monthly field is stored as raw text, and converting it is left to
				// XmlZeitbuchung's sibling class.
				if (this.aktuellerTag.equals("TAG_UEBERTRAG_VORMONAT")) {
					this.xmlMonatsZeitkonto
							.setUebertragVormonat(this.tempCharacterString);
				} else if (this.aktuellerTag
						.equals("TAG_ERFASSTE_ZEIT_IM_MONAT")) {
					this.xmlMonatsZeitkonto
							.setErfassteStundenImMonat(this.tempCharacterString);
				} else if (this.aktuellerTag
						.equals("TAG_ANGERECHNETE_STUNDEN_IM_MONAT")) {
					this.xmlMonatsZeitkonto
							.setAngerechneteStundenImMonat(this.tempCharacterString);
				} else if (this.aktuellerTag
						.equals("TAG_SOLL_STUNDEN_IM_MONAT")) {
					this.xmlMonatsZeitkonto
							.setSollStundenImMonat(this.tempCharacterString);
				} else if (this.aktuellerTag
						.equals("TAG_SALDO_IM_MONAT")) {
					this.xmlMonatsZeitkonto
							.setSaldoImMonat(this.tempCharacterString);
				} else if (this.aktuellerTag
						.equals("TAG_FEHLZEIT_IM_MONAT")) {
					this.xmlMonatsZeitkonto
							.setFehlzeitImMonat(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_SALDO_IM_MONAT_MIT_VERGANGENHEIT")) {
					this.xmlMonatsZeitkonto
							.setSaldoImMonatMitVergangenheit(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_FEHLZEIT_IM_MONAT_GESAMT")){
					this.xmlMonatsZeitkonto.setFehlzeitImMonatGesamt(tempCharacterString);
				} 
			}
		} else if (this.aktuellerContainer.equals("TAG_TAGESZEIBUCHUNG")) {
			if (!this.aktuellerTag.equals("TAG_TAGESZEIBUCHUNG")) {
				if (this.aktuellerTag.equals("date")) {
					this.xmlTageszeitbuchung
							.setDatum(this.tempCharacterString);
				} else if (this.aktuellerTag
						.equals("TAG_IS_TAG_KORREKT_GEBUCHT")) {
					this.xmlTageszeitbuchung
							.setTagKorrektVerbucht(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_IS_SAMSTAG")) {
					this.xmlTageszeitbuchung
							.setSamstag(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_IS_SONNTAG")) {
					this.xmlTageszeitbuchung
							.setSonntag(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_FEIERTAG")) {
					this.xmlTageszeitbuchung
							.setFeiertag(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_MANUELLE_BUCHUNG")) {
					this.xmlTageszeitbuchung
							.setManuelleBuchung(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_ERFASSTE_ZEIT")) {
					this.xmlTageszeitbuchung
							.setErfassteStunden(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_ANGERECHNETE_ZEIT")) {
					this.xmlTageszeitbuchung
							.setAngerechneteStunden(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_SOLL_ZEIT")) {
					this.xmlTageszeitbuchung
							.setSollStunden(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_SALDO")) {
					this.xmlTageszeitbuchung
							.setSaldo(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_KORREKTUR_BUCHUNG")) {
					this.xmlTageszeitbuchung
							.setKorrekturbuchung(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_FEHLZEIT")) {
					this.xmlTageszeitbuchung
							.setFehlzeit(this.tempCharacterString);
				} else if(this.aktuellerTag.equals("TAG_BEMERKUNG")) {
					this.xmlTageszeitbuchung
					.setBemerkung(this.tempCharacterString);
				}
			}

		} else if (this.aktuellerContainer.equals("TAG_ZEITBUCHUNG")) {
			if (!this.aktuellerTag.equals("TAG_ZEITBUCHUNG")) {
				// Arrival, activity, field-service flag and departure of one booking are each
				// taken from their own child element.
				if (this.aktuellerTag.equals("TAG_KOMMEND_BUCHUNG")) {
					this.xmlZeitbuchung
							.setKommtZeit(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_TAETIGKEIT")) {
					this.xmlZeitbuchung
							.setTaetigkeit(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_IS_AUSSENDIENST")) {
					this.xmlZeitbuchung
							.setAussendienst(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_GEHEND_BUCHUNG")) {
					this.xmlZeitbuchung
							.setGehtZeit(this.tempCharacterString);
				}
			}
		}

	}

	/**
	 * The person is appended after the constructor's sort, so the list is no longer guaranteed to
	 * be sorted.
	 */
	public void addXmlPerson(XmlPerson xmlPerson) {
		this.xmlPersonList.add(xmlPerson);
	}

	@Override
	public Iterator<XmlPerson> iterator() {
		// Returns the list's own iterator, so remove() on it removes the person from this object.
		return this.xmlPersonList.iterator();
	}

	public int size() {
		return this.xmlPersonList.size();
	}

	/**
	 * Falls back to the key itself when no translation exists. Example: with "foo" → "Bar" stored,
	 * "foo" gives "Bar", while "baz" gives "baz".
	 */
	public String getTranslation(String key) {
		return this.translationMap.get(key) == null ? key
				: this.translationMap.get(key);
	}

	public int getMonat() {
		return this.monat;
	}

	public void setMonat(String monat) {
		// Conversion of the header attribute is delegated to XmlHelpers.
		this.monat = XmlHelpers.getInstance().createIntegerFromString(monat);
	}

	public int getJahr() {
		return this.jahr;
	}

	public void setJahr(String jahreszahl) {
		this.jahr = XmlHelpers.getInstance()
				.createIntegerFromString(jahreszahl);
	}

	public Date getErstellungsdatum() {
		return this.erstellungsdatum;
	}

	public void setErstellungsdatum(String datum) {
		// Called from characters for each chunk of the creation_date text, so the final call sees
		// the full string.
		this.erstellungsdatum = XmlHelpers.getInstance()
				.createDateFromString(datum);
	}

}
