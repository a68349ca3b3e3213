package org.torsator.valiform.xpath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.jxpath.ExpressionContext;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.lang3.StringEscapeUtils;
import org.torsator.valiform.api.IssueReporter;

/**
 * Valiform custom functions library
 */
public class ValiformJXPathLib {

	/**
	 * Compile the input components of a key into a String. Components are
	 * sorted and duplicates are dropped. Components' values are broken in
	 * multiple lines and indented to implement the existence of nested objects
	 * type values.
	 * 
	 * @param keyList
	 *            a list with the components which were identified in the key;
	 *            null elements are ignored.
	 * @return a string representation of the key, where each component ends
	 *         with a new line and nested lines of a component are indented by
	 *         one space. For example, a key with components (c1, c2, per),
	 *         where c2 is nested, has the following representation:
	 * 
	 *         <pre>
	 *          <code>c1=XXXX
	 *          c2=
	 *           sub1=foo
	 *           sub2=bar
	 *          per=FREQ</code>
	 *         </pre>
	 */
	public static String key(List<?> keyList) {
		if (keyList == null)
			return "";
		List<String> components = new ArrayList<String>();
		for (Object obj : keyList) {
			if (obj != null) {
				String s = obj.toString();
				int posNl = s.indexOf('\n');
				if (posNl < 0)
					components.add(s + "\n");
				else {
					StringBuilder sb = new StringBuilder();
					int pos = 0, len = s.length();
					// Each newline but a final one is followed by one space, so nested lines are
					// indented, e.g. "c2=\nsub1=foo" and "c2=\nsub1=foo\n" become "c2=\n sub1=foo\n".
					do {
						sb.append(s.substring(pos, posNl));
						sb.append("\n ");
						pos = posNl + 1;
					} while (pos < len && (posNl = s.indexOf('\n', pos)) >= 0);
					if (pos < len)
						sb.append(s.substring(pos)).append('\n');
					else
						sb.setLength(sb.length() - 1);
					components.add(sb.toString());
				}

			}
		}
		// Sorting puts equal components next to each other, so comparing each one with the
		// previous drops every duplicate.
		Collections.sort(components);
		StringBuilder res = new StringBuilder();
		String previous = null;
		for (String component : components) {
			if (previous == null || !previous.equals(component)) {
				res.append(component);
			}
			previous = component;
		}

		return res.toString();
	}

	public static Set<String> createSet() {
		return new TreeSet<String>();
	}

	public static Set<String> createSet(Set<?> original) {
		Set<String> result = new TreeSet<String>();
		// Each item is turned into a string by concatenation, so a null item becomes "null";
		// original must not be null.
		for (Object item : original)
			result.add("" + item);
		return result;
	}

	/**
	 * Checks if a key is the only value in the input set
	 * 
	 * @param key
	 *            the key to check
	 * @param set
	 *            the set where to check
	 * @return true if the set is empty (the key is then added to it) or it
	 *         contains only the key; false otherwise.
	 */
	public static boolean uniqueValue(String key, Set<String> set) {
		// The first call on an empty set stores the key, so later calls test against that first
		// value.
		if (set.isEmpty()) {
			set.add(key);
			return true;
		} else if (set.size() > 1) {
			return false;
		} else
			// exactly one element
			return set.contains(key);
	}

	/**
	 * Add a key to a set and signal if the key is already present
	 * 
	 * @param key
	 *            to add
	 * @param set
	 *            to update
	 * @return true if the key has been added successfully; false if the key
	 *         already exists in the given set.
	 */
	public static boolean notDuplicated(String key, Set<String> set) {
		if (set.contains(key))
			return false;
		set.add(key);
		return true;
	}

	/**
	 * Always returns true so the call can sit inside a boolean XPath expression without changing
	 * its result.
	 */
	public static boolean consolePrint(Object o) {
		System.out.println(o == null ? "(null)" : o.toString());
		return true;
	}
	
	public static boolean info(ExpressionContext ectx, String message ){
	
		JXPathContext ctx = ectx.getJXPathContext();
		Object bean =ctx.getContextBean();
		// The message is silently dropped when the context bean is not an IssueReporter.
		if(bean instanceof IssueReporter){
			((IssueReporter)bean)
			.registerInfo(message);
		}
		return true;
		
		
	}

	
	public static String quote(String message){
		return "\"" + StringEscapeUtils.escapeJava(message) + "\"";
	}
}
