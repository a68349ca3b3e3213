/*
 * Builds JXPath contexts over a bean in which the static methods of ValiformJXPathLib can be
 * called under a namespace prefix, which defaults to "vf" when null.
 */
package org.torsator.valiform.xpath;

import org.apache.commons.jxpath.ClassFunctions;
import org.apache.commons.jxpath.Functions;
import org.apache.commons.jxpath.JXPathContext;

public class Utils {

	public static Functions getValiformLibrary(String valiformNsp) {
		if (valiformNsp == null)
			valiformNsp = "vf";

		return new ClassFunctions(ValiformJXPathLib.class, valiformNsp);
	}

	public static JXPathContext prepareNewContext(String valiformNsp, Object contextBean) {
		JXPathContext result = JXPathContext.newContext(contextBean);
		// Lenient mode makes paths that match nothing evaluate to null instead of throwing an
		// exception.
		result.setLenient(true);
		result.setFunctions(getValiformLibrary(valiformNsp));
		return result;
	}

}
