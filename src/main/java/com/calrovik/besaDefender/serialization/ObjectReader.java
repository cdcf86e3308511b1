/*
 * Parses a whole XML stream with the platform DOM parser and turns its root into objects by
 * recursion: _readClass handles arrays and typed elements, _readObject creates an instance and
 * fills its fields by reflection, and _readValue turns a tag's text into a number, boolean, string
 * or serializer result. Serializers must be registered before read is called.
 */
package com.calrovik.besaDefender.serialization;

import com.calrovik.besaDefender.Globals;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds objects from XML: an element with a class attribute is an instance of that class
 * ("[X]" is an array of X, one child per item); a child tag is prefix_field, prefix i, i64, f,
 * b, s or a registered serializer's. Class names without a package are looked up in gameData.
 */
public class ObjectReader {

	private static final String DATA_PACKAGE = "com.calrovik.besaDefender.gameData.";
	/**
	 * When true, strings starting with '@' go through Globals.localizeEx.
	 */
	private boolean _localize;
	/**
	 * Keyed by prefix; registering a second serializer with the same prefix replaces the first.
	 */
	private HashMap<String, ISerializer> _serializers = new HashMap<String, ISerializer>();

	public ObjectReader(boolean localize) {
		_localize = localize;
	}

	public void register(ISerializer s) {
		_serializers.put(s.getPrefix(), s);
	}

	public Object read(InputStream s, String fileName) throws Exception {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(s).getDocumentElement();
			return _readClass(root, root.getAttribute("class"));
		} catch (Exception e) {
			// Every failure, parse errors included, is rethrown with the file name in front, and
			// the stream is closed either way.
			throw new Exception(fileName + ": " + e.getMessage(), e);
		} finally {
			s.close();
		}
	}

	private Object _readClass(Element e, String cls) throws Exception {
		if (!cls.startsWith("["))
			return _readObject(e, _getClass(cls));
		// Strips the brackets, so "[int]" gives int.class and an int[] result.
		Class<?> type = _getClass(cls.substring(1, cls.length() - 1));
		ArrayList<Element> items = _children(e);
		Object result = Array.newInstance(type, items.size());
		for (int i = 0; i < items.size(); ++i) {
			Element item = items.get(i);
			String itemCls = item.getAttribute("class");
			String tag = item.getTagName();
			// Each item picks its own reader: a class attribute wins, then a bare value tag such
			// as <f> or a serializer prefix, else the item is read as the array's element type;
			// Array.set unwraps boxed values into primitive arrays.
			if (itemCls.length() > 0)
				Array.set(result, i, _readClass(item, itemCls));
			else if (tag.matches("i|i64|f|b|s") || _serializers.containsKey(tag))
				Array.set(result, i, _readValue(tag, item));
			else
				Array.set(result, i, _readObject(item, type));
		}
		return result;
	}

	private Object _readObject(Element e, Class<?> type) throws Exception {
		// Needs a no-argument constructor; fields not named in the XML keep their defaults.
		Object result = type.getDeclaredConstructor().newInstance();
		for (Element c : _children(e)) {
			String tag = c.getTagName();
			String cls = c.getAttribute("class");
			// A child with a class attribute uses its tag as the field name itself, with no
			// prefix.
			if (cls.length() > 0) {
				_getField(type, tag).set(result, _readClass(c, cls));
				continue;
			}
			// Splits at the first underscore, so <f_speed> sets field speed from a float; a tag
			// with no underscore or one starting with '_' is rejected.
			int p = tag.indexOf('_');
			if (p <= 0)
				throw new Exception("tag <" + tag + "> has no type prefix");
			_getField(type, tag.substring(p + 1)).set(result, _readValue(tag.substring(0, p), c));
		}
		return result;
	}

	private Object _readValue(String prefix, Element e) throws Exception {
		String text = e.getTextContent().trim();
		// Only the number parses sit in this try, so a bad number is reported with its tag and
		// text while other prefixes fall through.
		try {
			if (prefix.equals("i"))
				return Integer.parseInt(text);
			if (prefix.equals("i64"))
				return Long.parseLong(text);
			if (prefix.equals("f"))
				return Float.parseFloat(text);
		} catch (NumberFormatException ex) {
			throw new Exception("<" + e.getTagName() + ">: bad number '" + text + "'");
		}
		if (prefix.equals("b"))
			return Boolean.parseBoolean(text);
		if (prefix.equals("s"))
			return _localizeText(text);
		ISerializer s = _serializers.get(prefix);
		if (s == null)
			throw new Exception("<" + e.getTagName() + ">: unknown type prefix '" + prefix + "'");
		// A serializer failure is rethrown as a message naming the tag and text.
		try {
			return s.read(text);
		} catch (Exception ex) {
			throw new Exception("<" + e.getTagName() + ">: bad value '" + text + "'");
		}
	}

	private String _localizeText(String text) {
		// On a lookup failure the message goes to Globals.lastLocError and the raw text is kept,
		// so reading continues.
		if (!_localize || !text.startsWith("@"))
			return text;
		try {
			return Globals.localizeEx(text);
		} catch (Exception e) {
			Globals.lastLocError = e.getMessage();
			return text;
		}
	}

	private static Class<?> _getClass(String name) throws Exception {
		// Primitive and String names are mapped by hand; others try the name as given, then with
		// the gameData package prefixed, so "EnemyWave" resolves to the gameData class.
		if (name.equals("int"))
			return int.class;
		if (name.equals("float"))
			return float.class;
		if (name.equals("String"))
			return String.class;
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			try {
				return Class.forName(DATA_PACKAGE + name);
			} catch (ClassNotFoundException e2) {
				throw new Exception("unknown class '" + name + "'");
			}
		}
	}

	private static Field _getField(Class<?> type, String name) throws Exception {
		// Walks up the superclasses so inherited fields are found; setAccessible lets private
		// fields be set.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new Exception("unknown field '" + name + "' in " + type.getSimpleName());
	}

	private static ArrayList<Element> _children(Element e) {
		ArrayList<Element> result = new ArrayList<Element>();
		NodeList nodes = e.getChildNodes();
		// Only element nodes count, so whitespace text and comments between tags are skipped.
		for (int i = 0; i < nodes.getLength(); ++i)
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) nodes.item(i));
		return result;
	}
}
