package de.archimedon.emps.server.dataModel.xml.vorlage.interfaces;

/**
 * Names of the tags and attributes of the XML templates. The time journal reads its names
 * literally, so none is declared here.
 */
public interface XmlVorlageTagAttributeNameConstants {
}
