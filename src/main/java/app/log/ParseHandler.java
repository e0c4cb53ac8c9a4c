/*
 * Parser callback contract: document and element boundaries plus character runs, each of which may
 * throw ParseException, and process, which receives LogDefaults.
 */
package app.log;

import com.hp.hpl.sparta.Element;
import com.hp.hpl.sparta.ParseException;

public interface ParseHandler {
  void startElement(Element elt) throws ParseException;
  void endElement(Element elt) throws ParseException;
  void characters(char[] ch, int start, int length) throws ParseException;
  void startDocument() throws ParseException;
  void endDocument() throws ParseException;
  void process(LogDefaults defaults);
}
