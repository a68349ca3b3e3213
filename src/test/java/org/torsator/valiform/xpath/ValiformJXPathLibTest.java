/*
 * Tests the vf: function library by building a fresh JXPath context over a bean through the ctx
 * helper and checking what expressions evaluate to. Bean supplies an items list with a duplicate,
 * a null and a multi-line entry, while ReporterBean also records vf:info messages. Tests declare
 * variables such as sets or null on the context before evaluating expressions that refer to them.
 */
package org.torsator.valiform.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.jxpath.JXPathContext;
import org.junit.Test;
import org.torsator.valiform.api.IssueReporter;

public class ValiformJXPathLibTest {

	public static class Bean {
		public List<String> getItems() {
			// The repeated "b=2", the null and the embedded newlines exercise vf:key's
			// de-duplication, null skipping and nested-line indenting.
			return Arrays.asList("b=2", "c2=\nsub1=foo\nsub2=bar", null, "a=1", "b=2");
		}
	}

	public static class ReporterBean extends Bean implements IssueReporter {
		List<String> infos = new ArrayList<String>();

		public void registerInfo(String message) {
			infos.add(message);
		}
	}

	/**
	 * A null prefix makes the functions answer under vf:, as libraryAnswersUnderGivenPrefixOrVf
	 * checks.
	 */
	private JXPathContext ctx(Object bean) {
		return Utils.prepareNewContext(null, bean);
	}

	@Test
	public void libraryAnswersUnderGivenPrefixOrVf() {
		assertEquals("\"x\"", Utils.prepareNewContext("my", new Bean()).getValue("my:quote('x')"));
		assertEquals("\"x\"", ctx(new Bean()).getValue("vf:quote('x')"));
	}

	@Test
	public void contextIsLenient() {
		// A missing property path yields null instead of throwing.
		assertNull(ctx(new Bean()).getValue("noSuchField/deeper"));
	}

	@Test
	public void keySortsDropsDuplicatesAndNullsAndIndentsNestedLines() {
		JXPathContext ctx = ctx(new Bean());
		// "a=1" sorts first, the second "b=2" and the null are dropped, and each line after the
		// first in "c2=" gains a leading space.
		assertEquals("a=1\nb=2\nc2=\n sub1=foo\n sub2=bar\n", ctx.getValue("vf:key(items)"));
		ctx.getVariables().declareVariable("none", null);
		// A null collection gives the empty string.
		assertEquals("", ctx.getValue("vf:key($none)"));
	}

	@Test
	public void createSetMakesEmptySetOrSortedStringCopy() {
		JXPathContext ctx = ctx(new Bean());
		assertEquals(new TreeSet<String>(), ctx.getValue("vf:createSet()"));
		ctx.getVariables().declareVariable("s", new TreeSet<Object>(Arrays.asList(3, 1, 2)));
		// The integers 3, 1, 2 come back as the strings "1", "2", "3" in ascending order.
		assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<Object>((Set<?>) ctx.getValue("vf:createSet($s)")));
	}

	@Test
	public void uniqueValueHoldsWhileOnlyTheFirstKeyIsSeen() {
		JXPathContext ctx = ctx(new Bean());
		ctx.getVariables().declareVariable("set", ctx.getValue("vf:createSet()"));
		assertEquals(Boolean.TRUE, ctx.getValue("vf:uniqueValue('k', $set)"));
		assertEquals(Boolean.TRUE, ctx.getValue("vf:uniqueValue('k', $set)"));
		// The first call stored 'k', so a different key is not unique; once notDuplicated adds
		// 'other', 'k' is no longer the only key and is reported false.
		assertEquals(Boolean.FALSE, ctx.getValue("vf:uniqueValue('other', $set)"));
		ctx.getValue("vf:notDuplicated('other', $set)");
		assertEquals(Boolean.FALSE, ctx.getValue("vf:uniqueValue('k', $set)"));
	}

	@Test
	public void notDuplicatedIsFalseForASeenKey() {
		JXPathContext ctx = ctx(new Bean());
		ctx.getVariables().declareVariable("set", ctx.getValue("vf:createSet()"));
		assertEquals(Boolean.TRUE, ctx.getValue("vf:notDuplicated('k', $set)"));
		assertEquals(Boolean.FALSE, ctx.getValue("vf:notDuplicated('k', $set)"));
	}

	@Test
	public void consolePrintPrintsValueOrNullAndIsTrue() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The autoflush stream captures console output, and the finally block restores System.out
		// even if an assertion fails.
		System.setOut(new PrintStream(buffer, true));
		try {
			JXPathContext ctx = ctx(new Bean());
			assertEquals(Boolean.TRUE, ctx.getValue("vf:consolePrint('hello')"));
			ctx.getVariables().declareVariable("none", null);
			assertEquals(Boolean.TRUE, ctx.getValue("vf:consolePrint($none)"));
		} finally {
			System.setOut(out);
		}
		// Line separators are normalized so the check holds on any platform; a null argument
		// prints as (null).
		assertEquals("hello\n(null)\n", buffer.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void infoRegistersOnlyOnAnIssueReporter() {
		ReporterBean reporter = new ReporterBean();
		assertEquals(Boolean.TRUE, ctx(reporter).getValue("vf:info('some text')"));
		assertEquals(Arrays.asList("some text"), reporter.infos);
		// On a bean that is not an IssueReporter, vf:info still returns true.
		assertEquals(Boolean.TRUE, ctx(new Bean()).getValue("vf:info('some text')"));
	}

	@Test
	public void quoteEscapesJava() {
		JXPathContext ctx = ctx(new Bean());
		ctx.getVariables().declareVariable("text", "say \"hi\"\n");
		// The quotes and the newline come back escaped inside a double-quoted literal.
		assertEquals("\"say \\\"hi\\\"\\n\"", ctx.getValue("vf:quote($text)"));
	}
}
