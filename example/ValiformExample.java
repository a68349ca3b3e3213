/*
 * Builds a Record bean, wraps it in a JXPath context from Utils.prepareNewContext with a null
 * prefix so the functions answer under vf:, then evaluates a fixed list of rule expressions and
 * prints each result, followed by the messages the bean collected. One set from vf:createSet() is
 * declared as $seen before the loop, so every uniqueness rule shares it.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.jxpath.JXPathContext;
import org.torsator.valiform.api.IssueReporter;
import org.torsator.valiform.xpath.Utils;

/**
 * Example caller: evaluates validation rules with the vf: functions over its own bean
 */
public class ValiformExample {

	public static class Record implements IssueReporter {
		private List<String> messages = new ArrayList<String>();

		public String getName() {
			return "Widget \"A\"";
		}

		public List<String> getKey() {
			return Arrays.asList("per=FREQ", "c2=\nsub1=foo\nsub2=bar", "c1=XXXX");
		}

		public void registerInfo(String message) {
			messages.add(message);
		}
	}

	public static void main(String[] args) {
		Record record = new Record();
		JXPathContext ctx = Utils.prepareNewContext(null, record);
		ctx.getVariables().declareVariable("seen", ctx.getValue("vf:createSet()"));
		// notDuplicated runs twice on the same name; the second call finds the name already in
		// $seen.
		String[] rules = { "vf:key(key)", "vf:uniqueValue(vf:key(key), $seen)", "vf:notDuplicated(name, $seen)",
				"vf:notDuplicated(name, $seen)", "vf:consolePrint(string(name))", "vf:info(concat('checked ', name))",
				"vf:quote(name)" };
		for (String rule : rules)
			System.out.println(rule + " -> " + ctx.getValue(rule));
		System.out.println("messages: " + record.messages);
	}
}
