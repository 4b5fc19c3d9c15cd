/*
 * Reads subset XML into a BuildableSubset. The root element's attributes give label, build
 * definition, owner and sharing, the first rule element gives the rule JSON, and each file element
 * gives one path in document order. The repository and slug attributes the serializer may write
 * are not read back.
 */
package com.ibm.team.enterprise.buildablesubset.common.util;

import static com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery.*;

import com.ibm.team.enterprise.buildablesubset.common.impl.BuildableSubset;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the XML that BuildableSubsetSerializer writes back into a subset.
 */
public class BuildableSubsetParser {

    public BuildableSubset parse(String xml) throws ParserConfigurationException, SAXException, IOException {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        // Only the first rule element counts; any others are ignored.
        NodeList rules = root.getElementsByTagName(BuildableSubsetSerializer.RULE);
        // getElementsByTagName searches at any depth and keeps document order, so the file list
        // comes back in the order the serializer wrote it.
        NodeList fileNodes = root.getElementsByTagName(FILE);
        List<String> files = new ArrayList<String>();
        for (int i = 0; i < fileNodes.getLength(); i++) {
            files.add(fileNodes.item(i).getTextContent());
        }
        // parseBoolean gives true only for "true" in any case, so a missing shared attribute reads
        // as a personal subset.
        return new BuildableSubset(getAttribute(root, LABEL), getAttribute(root, BUILD_DEFINITION), getAttribute(root, OWNER),
                Boolean.parseBoolean(root.getAttribute(SHARED)), rules.getLength() > 0 ? rules.item(0).getTextContent() : null, files);
    }

    /**
     * @return the attribute's value, or <code>null</code> where the element has none
     */
    public static String getAttribute(Element element, String name) {
        // Checking hasAttribute first keeps an absent attribute as null rather than an empty
        // string, matching the serializer, which leaves out null values.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
