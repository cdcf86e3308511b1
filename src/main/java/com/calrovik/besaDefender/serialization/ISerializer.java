package com.calrovik.besaDefender.serialization;

/**
 * Reads the text of a child tag whose type prefix it owns (e.g. "ref" for &lt;ref_name&gt;).
 */
public interface ISerializer {
	String getPrefix();
	Object read(String text) throws Exception;
}
