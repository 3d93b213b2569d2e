package excel;

import java.io.File;

public class XmlExportHelper {
	private static final XmlExportHelper instance = new XmlExportHelper();

	public static XmlExportHelper getInstance() {
		return instance;
	}

	/**
	 * The XML file's name without its folder, ".xml" replaced by ".xls", so the workbook is written
	 * into the working directory.
	 */
	public String convertXmlFilenameToExcelFilename(String xmlFilename) {
		// (?i) also strips ".XML". A name without the extension just gets ".xls" added, e.g.
		// "a/daten.txt" gives "daten.txt.xls".
		return new File(xmlFilename).getName().replaceFirst("(?i)\\.xml$", "") + ".xls";
	}
}
