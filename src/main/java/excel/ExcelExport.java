package excel;

/**
 * Base of the exports that turn an XML file into an Excel workbook.
 */
public abstract class ExcelExport {
	/**
	 * Path of the XML file that the subclass reads.
	 */
	protected final String xmlDateiname;

	public ExcelExport(String xmlDateiname) {
		this.xmlDateiname = xmlDateiname;
	}
}
