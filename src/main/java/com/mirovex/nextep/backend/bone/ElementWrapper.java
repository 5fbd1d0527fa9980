/*
 * Wraps a DOM element parsed from XML and finds descendant elements whose tag names match a
 * regular expression. The stream and URI constructors parse a whole document with external
 * entities disabled and wrap its root. The Element constructor wraps an existing node without a
 * document. Every lookup goes through findElements. Values come from getNodeValue, which returns
 * the value of a lone child that has one, or else serializes the element as markup through
 * convertString.
 */
package com.mirovex.nextep.backend.bone;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

public class ElementWrapper {
    private Document document = null;
    private Element element = null;

    /**
     * @param is an InputStream containing the content to be parsed
     */
    public ElementWrapper(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbFactory);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        document = dBuilder.parse(is);
        element = document.getDocumentElement();
    }
    
    /**
     * @param urlOrBody URI of the xml content to be parsed
     */
    public ElementWrapper(String urlOrBody) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbFactory);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // DocumentBuilder.parse(String) treats the argument as a URI to fetch, not as XML text.
        document = dBuilder.parse(urlOrBody);
        element = document.getDocumentElement();
    }

    public ElementWrapper(Element element) {
        // The document field stays null here; serialization still works because convertString
        // takes the document from the element itself.
        this.element = element;
    }

    // Keeps the parser from resolving external entities, where the parser supports it.
    private static void disableExternalEntities(DocumentBuilderFactory dbFactory) {
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
    }
    
    public ArrayList<String> findNodeValues(String regex) {
        ArrayList<Element> es = findElements(element, regex);
        ArrayList<String> ans = new ArrayList<String>();
        for (Element e : es) {
            ans.add(getNodeValue(e));
        }
        return ans;
    }
    
    public String findFirstNodeValue(String regex) {
        ArrayList<Element> es = findElements(element, regex);
        // Returns the empty string when nothing matches; otherwise it uses the first match in
        // depth-first document order.
        return (es.size() >= 1) ? getNodeValue(es.get(0)) : "";
    }
    
    private String getNodeValue(Element ele) {
        StringBuilder sb = new StringBuilder();
        
        // Exactly one child that has a value yields that value, typically its text; otherwise
        // the whole element is serialized as markup.
        if (ele.getChildNodes().getLength() == 1 && ele.getFirstChild().getNodeValue() != null) {
            Node node = ele.getFirstChild();
            sb.append(node.getNodeValue());
        } else {
            sb.append(convertString(ele));
        }
        
        return sb.toString();
    }
    
    /**
     * For <title>News</title> this returns News; for <p>a<b/></p>, which has two children, it
     * returns the serialized markup.
     */
    public String getNodeValue() {
        StringBuilder sb = new StringBuilder();
        
        if (element.getChildNodes().getLength() == 1 && element.getFirstChild().getNodeValue() != null) {
            Node  node = element.getFirstChild();
            sb.append(node.getNodeValue());
        } else {
            sb.append(convertString(element));
        }
        
        return sb.toString();
    }

    public ArrayList<ElementWrapper> findElementWrappers(String regex) { return findElementWrappers(this, regex);}
    private ArrayList<ElementWrapper>  findElementWrappers(ElementWrapper er, String regex) {
        // Each result wraps a matching descendant, so it can be searched again with the same
        // methods.
        ArrayList<Element> ale = findElements(er.element, regex);
        ArrayList<ElementWrapper> ans = new ArrayList<ElementWrapper>();
        for (Element e : ale) { ans.add(new ElementWrapper(e)); }
        return ans;
    }
    
    public ArrayList<Element> findElement(String regex) {
        return findElements(element, regex);
    }

    /**
     * Walks the children depth first in document order, and tests only element children; the
     * starting element itself is never tested. A name must match the whole regex, as
     * String.matches requires. A matching element is still descended into, so searching "item"
     * from a in <a><item><item/></item></a> returns both items, outer one first.
     */
    private ArrayList<Element>  findElements(Element e, String regex) {
        ArrayList<Element> ans = new ArrayList<Element>();
        
        NodeList nList = e.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
            Node nNode = nList.item(i);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element ei = (Element) nNode;
                if (nNode.getNodeName().matches(regex)) {
                    ans.add(ei);
                }
                ans.addAll(findElements(ei, regex));
            }
        }
        
        return ans;
    }
    
    @Override
    public String toString() {
        return convertString(element);
    }
    
    private String convertString(Element node) {
        // Takes the serializer from the element's own owner document; the cast assumes that DOM
        // implementation supports the Load and Save interface.
        Document document = node.getOwnerDocument();
        DOMImplementationLS domImplLS = (DOMImplementationLS) document.getImplementation();
        LSSerializer serializer = domImplLS.createLSSerializer();
        String str = serializer.writeToString(node);
        return str;
    }

    public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
        ArrayList<ElementWrapper> xmls = new ElementWrapper("http://feeds.example:9080/rest/public/rss?source=channel&channel_id=189").findElementWrappers("item");
        for (ElementWrapper xml : xmls) {
            System.out.println(xml.getNodeValue());
        }
    }

}
