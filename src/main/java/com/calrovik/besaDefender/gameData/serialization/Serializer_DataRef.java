/*
 * Lets ObjectReader turn a ref-prefixed field into a DataRef by name; lookup waits until get(), so
 * a reference may name data loaded later.
 */
package com.calrovik.besaDefender.gameData.serialization;

import com.calrovik.besaDefender.gameData.DataRef;
import com.calrovik.besaDefender.serialization.ISerializer;

/**
 * ref_field: a DataRef by name.
 */
public class Serializer_DataRef implements ISerializer {
	public String getPrefix() {
		return "ref";
	}

	public Object read(String text) {
		return new DataRef(text);
	}
}
