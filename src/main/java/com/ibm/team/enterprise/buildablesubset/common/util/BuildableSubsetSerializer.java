/*
 * Turns a subset into an XML string through a DOM document and a default Transformer. Label, build
 * definition, owner, sharing flag and repository become root attributes, where null values are
 * skipped. The slug attribute is added only when writing for storage. Then come an optional rule
 * element and one file element per path, in list order. BuildableSubsetParser reads this layout
 * back, and parser or transformer setup failures surface as TeamRepositoryException.
 */
package com.ibm.team.enterprise.buildablesubset.common.util;

import static com.ibm.team.enterprise.buildablesubset.common.BuildableSubsetQuery.*;

import com.ibm.team.enterprise.buildablesubset.common.IBuildableSubset;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a subset as XML: a root element whose attributes hold its label, build definition, owner,
 * sharing and repository, and, for storage, its slug; a child for its rule and one per file.
 */
public final class BuildableSubsetSerializer {

    public static final String ROOT = "buildableSubset"; //$NON-NLS-1$
    public static final String REPOSITORY = "repository"; //$NON-NLS-1$
    /**
     * The file element name comes from BuildableSubsetQuery.FILE, imported statically, rather than
     * from here.
     */
    public static final String RULE = "rule"; //$NON-NLS-1$

    private BuildableSubsetSerializer() {}

    /**
     * @param forStorage whether to write the slug
     * @param oldFormat whether that slug is the old one
     */
    public static String serializeSubset(IBuildableSubset subset, String repositoryURI, boolean forStorage, boolean oldFormat) throws TeamRepositoryException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(ROOT);
            document.appendChild(root);
            setAttribute(root, LABEL, subset.getLabel());
            setAttribute(root, BUILD_DEFINITION, subset.getBuildDefinitionUUID());
            setAttribute(root, OWNER, subset.getOwnerUUID());
            // Unlike the other attributes this one is never null, so shared is always written as
            // "true" or "false".
            setAttribute(root, SHARED, String.valueOf(subset.isShared()));
            setAttribute(root, REPOSITORY, repositoryURI);
            if (forStorage) {
                // For label nightly and build definition D this writes D/nightly, or nightly/D
                // when oldFormat is set.
                setAttribute(root, SLUG, oldFormat ? BuildableSubsetUtil.getOldSlug(subset.getLabel(), subset.getBuildDefinitionUUID())
                        : BuildableSubsetUtil.getSlug(subset.getLabel(), subset.getBuildDefinitionUUID()));
            }
            if (subset.getRule() != null) {
                // The rule JSON goes in as text content, so the transformer escapes any markup
                // characters and the parser gets the same string back.
                root.appendChild(document.createElement(RULE)).setTextContent(subset.getRule());
            }
            // Duplicate paths are each written as their own file element; nothing is merged.
            for (String file : subset.getFiles()) {
                root.appendChild(document.createElement(FILE)).setTextContent(file);
            }
            StringWriter xml = new StringWriter();
            // A Transformer with no stylesheet copies the DOM as is into the string.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            return xml.toString();
        } catch (ParserConfigurationException | TransformerException e) {
            throw new TeamRepositoryException(e);
        }
    }

    /**
     * Leaving null values out, instead of writing empty ones, lets the parser's hasAttribute check
     * tell absent from empty.
     */
    private static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }
}
