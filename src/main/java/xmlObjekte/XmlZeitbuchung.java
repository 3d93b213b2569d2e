/*
 * Keeps one booking's come and go times and its activity as the raw text supplied, for example
 * "08:00". Only the Außendienst flag is turned into a boolean.
 */
package xmlObjekte;

/**
 * One booking of a day: kommt, geht, Tätigkeit and whether it was Außendienst.
 */
public class XmlZeitbuchung {
	private String kommtZeit;
	private String gehtZeit;
	private String taetigkeit;
	private boolean aussendienst;

	public String getKommtZeit() {
		return this.kommtZeit;
	}

	public void setKommtZeit(String kommtZeit) {
		this.kommtZeit = kommtZeit;
	}

	public String getGehtZeit() {
		return this.gehtZeit;
	}

	public void setGehtZeit(String gehtZeit) {
		this.gehtZeit = gehtZeit;
	}

	public String getTaetigkeit() {
		return this.taetigkeit;
	}

	public void setTaetigkeit(String taetigkeit) {
		this.taetigkeit = taetigkeit;
	}

	public boolean isAussendienst() {
		return this.aussendienst;
	}

	public void setAussendienst(String aussendienst) {
		// Null gives false; any text other than "true" or "false" throws IllegalArgumentException.
		this.aussendienst = XmlHelpers.getInstance().createBooleanFromString(aussendienst);
	}
}
