package com.selvilor.backend.requirements;

import com.selvilor.backend.data.Student;
import com.selvilor.utilities.TestUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tests of the requirements engine. Leaf units come from the seed's courses (read only).
 */
public class TestEngine extends TestUtilities.DataManager {
	/**
	 * Builds one requirement: group holds the courses that may count. A non-null exception becomes
	 * a one-course "or" group under exceptions.
	 */
	private static String req(String name, String group, String exception) {
		return "<req name=\"" + name + "\"><subReqs/><conditions/><group type=\"or\">" + group
			+ "</group><exceptions>" + (exception == null ? "" : "<group type=\"or\"><course id=\""
			+ exception + "\"/></group>") + "</exceptions></req>";
	}

	public void testExceptions() {
		// A: free 15 is an exception, 16 counts. B: transfer 17 is an exception, 18 counts.
		// C uses 19 as a free course; D's 19 is an exception, 20 counts. E's only course is an
		// exception, so E can never be met.
		String xml = "<requirementSet><requirements name=\"Test\" year=\"2020\">"
			+ req("A", "<course id=\"15\" free=\"true\"/><course id=\"16\"/>", "15")
			+ req("B", "<transfer id=\"17\"/><course id=\"18\"/>", "17")
			+ req("C", "<course id=\"19\" free=\"true\"/>", null)
			+ req("D", "<course id=\"19\"/><course id=\"20\"/>", "19")
			+ req("E", "<transfer id=\"15\"/>", "15")
			+ "</requirements></requirementSet>";
		List<String> courses = Arrays.asList("15", "16", "17", "18", "19", "20");
		Engine engine = new Engine(new StringReader(xml), courses, new ArrayList<Student.HistoryItem>());
		// 15 and 17 were taken back from A and B; 19 is used by C.
		assertEquals(Arrays.asList("15", "17"), engine.getUnused());
		// The root has neither minimum nor exceptions.
		assertTrue(engine.printRequirements().contains(" o Not Counting"));
	}

	public void testMinimums() {
		List<Choice> pair = new ArrayList<Choice>();
		List<Requirement> subs = new ArrayList<Requirement>();
		for (String id : new String[] { "1", "2" }) {
			// Each leaf is worth 1.5 units, so the two together make 3.
			LeafChoice leaf = new LeafChoice(id, "X " + id, "Course " + id, 1.5);
			leaf.setAssigned(true);
			pair.add(leaf);
			// The same leaf objects sit in pair and in subs, so requirements 3 and 4 count the
			// same two courses.
			subs.add(new Requirement(id, "", "", new ArrayList<Requirement>(), new ArrayList<Choice>(),
				null, new InternalChoice(Choice.Logic.OR, Arrays.<Choice>asList(leaf)), null));
		}
		InternalChoice group = new InternalChoice(Choice.Logic.OR, pair);
		// Three units in one group, three units over two subrequirements, two courses.
		assertTrue(new Requirement("3", "", "", new ArrayList<Requirement>(), new ArrayList<Choice>(),
			new Minimum(0, 3, 0, 0), group, null).isSatisfied());
		assertTrue(new Requirement("4", "", "", subs, new ArrayList<Choice>(),
			new Minimum(0, 3, 0, 0), null, null).isSatisfied());
		// In Minimum the second value is units and the third is courses: 1.5 + 1.5 meets 3, and
		// the two leaves meet 2.
		assertTrue(new Requirement("5", "", "", new ArrayList<Requirement>(), new ArrayList<Choice>(),
			new Minimum(0, 0, 2, 0), group, null).isSatisfied());
	}
}
