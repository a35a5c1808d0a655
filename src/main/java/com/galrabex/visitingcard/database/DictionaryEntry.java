/*
 * Mutable key-to-any-value pair; value is untyped, so readers must cast.
 */
package com.galrabex.visitingcard.database;

public class DictionaryEntry {
	public String key;
	public Object value;
}
