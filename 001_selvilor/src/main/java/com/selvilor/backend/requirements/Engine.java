package com.selvilor.backend.requirements;

import com.selvilor.backend.data.Student;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Greedy course-to-requirement matcher that runs once, in the constructor. The constraints list is
 * bucketed by how many assignments each requirement can still take, and bucket 0 holds the
 * satisfied ones.
 */
public class Engine {
	private int id;
	private State state;
	private List<String> courses;
	private Set<State> tried;
	private ArrayList<List<Requirement>> constraints;
	private boolean fulfilled;
	private Map<String, Double> history;
	private int year;
	
	public Engine(Reader reqXml, List<String> courses, List<Student.HistoryItem> history){
		this(reqXml, courses, new ArrayList<Requirement>(), history);
	}
	
	public Engine(Reader reqXml, List<String> courses, List<Requirement> overrides, List<Student.HistoryItem> history){
		this.id = 1;
		this.courses = courses;
		this.state = new State(courses);
		this.tried = new HashSet<State>();
		this.constraints = new ArrayList<List<Requirement>>();
		this.fulfilled = false;
		this.history = new HashMap<String, Double>();
		for (Student.HistoryItem item: history){
			this.history.put(item.getCourseID().toString(), item.getUnits());
		}
		
		initState(reqXml);
		fulfillRequirements();
	}
	
	/** The function to initialize the state of requirements based on the 
	 * given XML reader. Note this function makes no attempt to fulfill the 
	 * requirements.
	 * 
	 * @param xml The XML reader
	 */
	private void initState(Reader xml){
		Document document = parseDocument(xml);

		Element root = document.getRootElement().getChild("requirements");
		// Ids are issued from a counter. The root gets "1", and children are numbered in
		// post-order, after their own subrequirements.
		Requirement requirement = new Requirement(Integer.toString(id++), root.getAttributeValue("name"));
		
		List<?> elems = root.getChildren("req");
		for (Object temp: elems){
			if (!(temp instanceof Element))
				continue;
			requirement.getRequirements().add(parseRequirement((Element)temp));
		}
		
		// The year attribute is mandatory. A missing or non-numeric value throws.
		year = Integer.parseInt(root.getAttributeValue("year"));
		state.setRequirements(requirement);
	}

	/** Function to obtain a parsed JDOM document based on the given XML
	 * reader.
	 * 
	 * @param xml The XML reader
	 * @return The parsed JDOM document
	 */
	private Document parseDocument(Reader xml) {
		SAXBuilder builder = new SAXBuilder();
		// If parsing fails, an empty Document is returned and initState then fails on the missing
		// root.
		Document document = new Document();
		try {
			document = builder.build(xml);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return document;
	}
	
	/** Function to get the top-level Requirement state. Use carefully.
	 * 
	 * @return The root-level Requirement
	 */
	public Requirement getRoot(){
		return state.getRequirements();
	}
	
	/** Returns a list of available courses that were not used by the engine
	 * during requirement fulfillment.
	 * 
	 * @return List of unused courses
	 */
	public List<String> getUnused(){
		return state.getUnused();
	}
	
	public int getYear(){
		return this.year;
	}
	
	/** Function to parse a requirement Element from the Element object. Used
	 * for recursive initialization of Requirement objects.
	 * 
	 * @param elem The parent Element
	 * @return The newly parsed Requirement
	 */
	private Requirement parseRequirement(Element elem){
		String name = elem.getAttributeValue("name");
		String note = elem.getChildText("note");
		
		List<Requirement> requirements = new ArrayList<Requirement>();
		// Every req element must have a subReqs and a conditions child, or parsing fails with a
		// NullPointerException.
		List<?> tempReqs = elem.getChild("subReqs").getChildren("req");
		for (Object temp: tempReqs){
			if (!(temp instanceof Element))
				continue;
			requirements.add(parseRequirement((Element)temp));
		}
		
		// SET THE CONDITIONS
		List<Choice> conditions = new ArrayList<Choice>(); // not parsing
		// SET THE MINIMUM
		List<?> tempMins = elem.getChild("conditions").getChildren("condition");
		Minimum minimum = null;
		for(Object tempObj: tempMins){
			if (!(tempObj instanceof Element))
				continue;
			Element temp = (Element)tempObj;
			String conditionType = temp.getAttributeValue("type");
			try {
				if (minimum == null){
					minimum = new Minimum();
				}
				Class<?> c = minimum.getClass();
				// The condition type attribute names a field of Minimum, set by reflection. An
				// unknown name is only printed and skipped. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				Field f = c.getDeclaredField(conditionType);
				f.set(minimum, Integer.parseInt(temp.getValue()));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	
		// SET THE CHOICE
		Element tempChoice = elem.getChild("group");
		// A requirement without a group element gets a null choice. This is why assignRequirement
		// and numSatisfiedRequirements check for null.
		InternalChoice choice = (InternalChoice) parseChoice(tempChoice);
		
		// SET NOT_COUNTING
		Element tempNotCounting = elem.getChild("exceptions").getChild("group");
		// The exceptions element must exist, or this call throws. Without a group in it the result
		// is null, as for the choice.
		InternalChoice not_counting = (InternalChoice) parseChoice(tempNotCounting);
		
		return new Requirement(Integer.toString(id++), name, note, requirements, conditions, minimum, choice, not_counting);
	}
	
	
	/** Recursive method for parsing Choice objects from XML. Returns null
	 * if given no Element.
	 * 
	 * @param elem The parent Element
	 * @return The newly parsed Choice object
	 */
	private Choice parseChoice(Element elem){
		if (elem == null)
			return null;
		Choice choice = null;
		
		if (elem.getName().equalsIgnoreCase("group")){
			List<Choice> list = new ArrayList<Choice>();
			List<?> more = elem.getChildren();
			for (Object temp: more){
				if (!(temp instanceof Element))
					continue;
				list.add(parseChoice((Element)temp));
			}
			// A group without a type attribute throws here. Any type other than "and" is treated
			// as OR.
			if (elem.getAttributeValue("type").equalsIgnoreCase("and")){
				return new InternalChoice(Choice.Logic.AND, list);
			}
			return new InternalChoice(Choice.Logic.OR, list);
		}
		else if (elem.getName().equalsIgnoreCase("course")){
			String courseId = elem.getAttributeValue("id");
			choice = new LeafChoice(courseId, 
										elem.getAttributeValue("name"), 
										elem.getAttributeValue("title"), 
										Boolean.parseBoolean(elem.getAttributeValue("free")),
										history.get(courseId));
		}
		else if (elem.getName().equalsIgnoreCase("transfer"))
			choice = new TransferChoice(elem.getAttributeValue("id"));
		else
			throw new RuntimeException("Invalid Requirements XML");
		
		return choice;
	}

	/** Runs the fulfillment algorithm once: checks conditions first and
	 * then fulfills the requirements.
	 * 
	 */
	private void fulfillRequirements(){
		// Guards against a second run, since the tried set and the leaf assignments persist.
		if (fulfilled == true){
			// don't run algorithm again
			return;
		}
		fulfilled = true;
		// check conditions before running the algorithm
		checkConditions(state.getRequirements());
		
		fulfill();
	}
	
	/** Checks the conditions of a requirement and its subrequirements,
	 * disabling every requirement whose conditions are not met.
	 * 
	 * @param req The Requirement to be checked
	 */
	private void checkConditions(Requirement req){
		if (!req.satisfiesConditions(courses)){
			disableReqsRecursively(req);
		}
		for (Requirement temp: req.getRequirements()){
			checkConditions(temp);
		}
	}

	/** Disables a requirement path recursively.
	 * 
	 * @param req The Requirement to be disabled
	 */
	private void disableReqsRecursively(Requirement req){
		req.setActive(false);
		for (Requirement temp: req.getRequirements()){
			disableReqsRecursively(temp);
		}
	}
	
	/** The function that attempts to fulfill requirements, always trying the
	 * requirements with the fewest available assignments first.
	 * 
	 */
	private void fulfill() {
		constraints.clear(); // clear the previous state
		populateConstraints(state.getRequirements());

		// The loop ends when buckets 1 and up are all empty, or when no requirement in them can be
		// assigned, since then nothing changes.
		while (hasAvailableAssignments()) {
			// Starting at bucket 1 tries the most constrained requirements first. After any
			// success the scan restarts, because fixConstraints may have moved requirements
			// between buckets.
			boolean assigned = false;
			for (int i = 1; i < constraints.size(); i++) { // 0 is already complete
				for (Requirement req : constraints.get(i)) {
					// The assignment is tried on a clone first, so a failed attempt leaves the
					// live state untouched. Only a key proven on the clone is replayed on the real
					// state.
					State test = (State) state.clone();

					// we can just pick something in the set of requirements and test
					String key = req.getId();
					if (assignRequirement(key, test)){
						// fulfilled one requirement part, restart the process
						assignRequirement(key, state); // now assign it to state
						fixConstraints();
						assigned = true;
						break;
					}
				}
				if (assigned == true)
					break;
			}
			if (assigned == false)
				break;
		}
	}

	/** Wrapper for updating the delta list
	 * 
	 */
	private void fixConstraints() {
		// iterate over delta and update depending on which requirements have
		// been met
		for (int i = 1; i < constraints.size(); i++) {
			Iterator<Requirement> iter = constraints.get(i).iterator();
			while (iter.hasNext()) { // for each requirement in requirement_delta
				Requirement req = iter.next();
				if (req.isSatisfied()) {
					// satisfied, move to satisfied list (DELTA 0) and remove
					// from current nub
					iter.remove();
					constraints.get(0).add(req);
				} else {
					// not satisfied yet, check if the number of assignments
					// has changed
					int value = req.countAvailableAssignments(
											state.getUnassigned(), courses);
					// A requirement whose count has changed is re-bucketed. A count of 0 while
					// still unsatisfied lands in bucket 0 with the satisfied ones, so it drops out
					// of the search.
					if (value != i) {
						// if changed, move to the latest available list
						// for that delta
						iter.remove();
						// Buckets are created on demand, so the list may be sparse, with empty
						// lists at counts no requirement has.
						while (constraints.size() <= value) {
							constraints.add(new ArrayList<Requirement>());
						}
						constraints.get(value).add(req);
					}
				}
			}
		}
	}

	/** Recursive function that populates requirement deltas
	 * 
	 * @param req The current node for which we are to find deltas
	 */
	private void populateConstraints(Requirement req) {
		// A requirement that fails its conditions is never bucketed, and neither are its children,
		// since disabling is recursive.
		if (!req.isActive()) {
			// absolutely do NOT populate with inactive requirements
			return;
		}

		int value = req.countAvailableAssignments(state.getUnassigned(), courses);
		
		// expand and add to delta list
		while (constraints.size() <= value){
			constraints.add(new ArrayList<Requirement>());
		}
		constraints.get(value).add(req);

		for (Requirement temp : req.getRequirements()){
			populateConstraints(temp);
		}
	}

	/** Checks whether a given State of remaining requirements has any remaining
	 * Requirements for which course assignments are available. This is used
	 * as a quick check for algorithm termination.
	 * 
	 * @return true if any assignments remain
	 */
	private boolean hasAvailableAssignments() {
		for (int i = 1; i < constraints.size(); i++) {
			if (!constraints.get(i).isEmpty())
				return true;
		}
		return false;
	}

	/** Attempts to assign a course to the given Requirement State. Recursion
	 * is used to find a possible route through the Requirement tree toward 
	 * a course assignment.
	 * 
	 * @param id The ID of the Requirement to be fulfilled
	 * @param state The State of the state of Requirements for which the course
	 * 		is to be assigned
	 * @return true if assignment is successful
	 */
	private boolean assignRequirement(String id, State state){
		// Find the list of requirements
		Requirement req = findRequirementById(id, state.getRequirements());
		if (req == null){
			return false;
		}

		List<Choice> choices = new ArrayList<Choice>();
		if (req.getChoice() != null) {
			choices.add(req.getChoice());
		}
		
		// call helper function
		return assignRequirementChoices(choices, req, state);
	}

	/** Helper function for assignRequirement(). Walks the choices level by
	 * level and assigns the first course that yields a valid, untried state.
	 * 
	 * @param choices Requirement choices
	 * @param req The original Requirement for which the courses are to be 
	 * 		assigned
	 * @param state The current Requirement State to be modified
	 * @return true if the assignment is successful
	 */
	private boolean assignRequirementChoices(List<Choice> choices,
												Requirement req, 
												State state){
		List<Choice> nextLevel = new ArrayList<Choice>();
		
		for (Choice temp: choices){
			if (temp instanceof LeafChoice){
				LeafChoice leaf = (LeafChoice) temp;
				if (leaf.isSatisfied())
					continue;

				// A free course may count toward more than one requirement. Its membership is
				// checked against all courses, not the unassigned pool, and it is never removed
				// from that pool.
				if (leaf.isFree()){
					if (courses.contains(leaf.getCourseId())){
						leaf.setAssigned(true);
						boolean wasUnused = state.getUnused().remove(leaf.getCourseId()); // remove from unused
						// check if this state has been used, if so, revert
						if (tried.contains(state)){
							leaf.setAssigned(false);
							// The rollback gives the course back to unused only if the forward
							// step took it from there, since another requirement may use it.
							if (wasUnused)
								state.getUnused().add(leaf.getCourseId());
							continue;
						}
						else if (!checkAssignmentValidity(req, leaf.getCourseId())){
							// set the current leaf as TRIED
							tried.add((State) state.clone());
							
							// make this spot available for other assignments
							leaf.setAssigned(false);
							if (wasUnused)
								state.getUnused().add(leaf.getCourseId());
						}
						else{
							return true;
						}
					}
				}
				else{
					if (state.getUnassigned().contains(leaf.getCourseId())){
						leaf.setAssigned(true);
						state.getUnassigned().remove(leaf.getCourseId());
						boolean wasUnused = state.getUnused().remove(leaf.getCourseId()); // remove from unused
						// check to see if this state was already tried
						if (tried.contains(state)){
							leaf.setAssigned(false);
							state.getUnassigned().add(leaf.getCourseId());
							if (wasUnused)
								state.getUnused().add(leaf.getCourseId());
							continue;
						}
						else if (!checkAssignmentValidity(req, leaf.getCourseId())){
							// set the current leaf as TRIED
							tried.add((State) state.clone());
							
							// make this spot available for other assignments
							leaf.setAssigned(false);
							state.getUnassigned().add(leaf.getCourseId());
							if (wasUnused)
								state.getUnused().add(leaf.getCourseId());
						}
						else{
							return true;
						}
					}
				}
			}
			else if (temp instanceof InternalChoice){
				nextLevel.addAll(((InternalChoice)temp).getChoices());
			}
			else if (temp instanceof TransferChoice){
				TransferChoice leaf = (TransferChoice) temp;
				if (leaf.isSatisfied())
					continue;
				if (courses.contains(leaf.getCourseId())){
					leaf.setAssigned(true);
					boolean wasUnused = state.getUnused().remove(leaf.getCourseId());
					
					if (tried.contains(state)){
						leaf.setAssigned(false);
						if (wasUnused)
							state.getUnused().add(leaf.getCourseId());
						continue;
					}
					else if (!checkAssignmentValidity(req, leaf.getCourseId())){
						tried.add((State) state.clone());
						leaf.setAssigned(false);
						if (wasUnused)
							state.getUnused().add(leaf.getCourseId());
					}
					else{
						return true;
					}
				}
			}
		}
		if (nextLevel.size() == 0)
			return false;
		// Choices are walked breadth-first: every leaf at one level is tried before descending
		// into the nested groups of that level.
		return assignRequirementChoices(nextLevel, req, state);
	}
	
	/** Checks the validity of a given course assignment. 
	 * 
	 * @param req The Requirement we are assigning to
	 * @param course The ID of the assigned course
	 * @return true if the given course assignment is valid
	 */
	private boolean checkAssignmentValidity(Requirement req, String course) {
		if (req.getNot_counting() == null) {
			// With no exception group, every assignment counts.
			return true;
		}
		
		// Assigning the course inside the exception group and then testing isSatisfied detects any
		// exception the course would complete. The exception group is then undone on rejection.
		assignNotCounting(req.getNot_counting().getChoices(), course);
		
		// if anything in the not-counting set is satisifed, then the assignment was invalid
		for (Choice temp: req.getNot_counting().getChoices()){
			if (temp.isSatisfied()){
				unassignNotCounting(req.getNot_counting().getChoices(), course);
				return false;
			}
		}
		
		return true;
	}
	
	/** Assigns the given course to matching choices in the "Not Counting"
	 * list, recursing into nested choices.
	 * 
	 * @param not_counting The "Not Counting" list
	 * @param course The ID of the course to be assigned
	 */
	private void assignNotCounting(List<Choice> not_counting, String course){
		for (Choice temp: not_counting){
			if (temp instanceof LeafChoice){
				LeafChoice leaf = (LeafChoice)temp;
				if (leaf.getCourseId().equals(course)){
					leaf.setAssigned(true);
				}
			}
			else if (temp instanceof InternalChoice){
				assignNotCounting(((InternalChoice)temp).getChoices(), 
						course);
			}
		}
	}
	
	/** Unassigns the given course from matching choices in the "Not Counting"
	 * list, recursing into nested choices.
	 * 
	 * @param not_counting The "Not Counting" list
	 * @param course The ID of the course to be unassigned
	 */
	private void unassignNotCounting(List<Choice> not_counting, String course){
		for (Choice temp: not_counting){
			if (temp instanceof LeafChoice){
				LeafChoice leaf = (LeafChoice)temp;
				if (leaf.getCourseId().equals(course)){
					leaf.setAssigned(false);
				}
			}
			else if (temp instanceof InternalChoice){
				unassignNotCounting(((InternalChoice)temp).getChoices(),
						course);
			}
		}
	}

	/** Recursive function that finds a Requirement by ID using depth-first
	 * search.
	 * 
	 * @param id The ID of the Requirement to be found
	 * @param req The current requirement in the search
	 * @return The Requirement with the given ID, or null if no Requirement
	 * 		matches the ID
	 */
	private Requirement findRequirementById(String id, Requirement req){
		if (req.getId().equals(id))
			return req;
		if (req.getRequirements().size() == 0)
			return null;
		
		for (Requirement temp: req.getRequirements()){
			// The req parameter is reused as the search result.
			req = findRequirementById(id, temp);
			if (req != null)
				return req;
		}
		
		return null;
	}
	
	public int numTotalRequirements(Requirement req){
		return req.countNeededSubrequirements();
	}

	public int numSatisfiedRequirements(Requirement req){
		// depth first search
		int count = 0;
		
		// Requirements without a choice are grouping nodes and are not counted.
		if (req.isActive() && req.isSatisfied() && req.getChoice() != null)
			count += 1;
		
		for (Requirement temp: req.getRequirements()){
			count += numSatisfiedRequirements(temp);
		}
		
		return count;
	}
	

	/**
	 * Prints out the requirements
	 * @return The formatted requirement tree
	 */
	public String printRequirements(){
		StringBuffer buf = new StringBuffer();
		printRequirements(state.getRequirements(), buf, "");
		return buf.toString();
	}
	
	private void printRequirements(Requirement req, StringBuffer buf, String padding){
		buf.append("\n");
		// An inactive requirement that is not satisfied is still reported as incomplete, because
		// satisfaction is checked first.
		if (!req.isSatisfied()){
			buf.append(padding + "======================" + "\n");
			buf.append(padding + "INCOMPLETE REQUIREMENT" + "\n");
			buf.append(padding + "======================" + "\n");
		}
		else if (req.isActive()){
			buf.append(padding + "---------------------" + "\n");
			buf.append(padding + "COMPLETED REQUIREMENT" + "\n");
			buf.append(padding + "---------------------" + "\n");
		}
		else{
			buf.append(padding + "xxxxxxxxxxxxxxxxxxxx" + "\n");
			buf.append(padding + "INACTIVE REQUIREMENT" + "\n");
			buf.append(padding + "xxxxxxxxxxxxxxxxxxxx" + "\n");
		}
		// PRINT CURRENT REQUIREMENT
		buf.append(padding + " o ID   : " + req.getId() + "\n");
		if (req.getName().length() > 0){
			buf.append(padding + " o Name : " + req.getName() + "\n");
		}
		
		// PRINT CONDITIONS
		if (req.getConditions().size() > 0){
			buf.append(padding + " o Conditions" + "\n");
		}
		for (Choice temp: req.getConditions()){
			printChoices(temp, buf, padding + "   ");
		}
		
		// PRINT MINIMUM
		if (req.getMinimum() != null){
			buf.append(padding + " o Minimums" + "\n");
			printMinimums(req.getMinimum(), buf, padding + "   ");
		}
		
		// PRINT THE CHOICES FOR THE REQUIREMENT
		if (req.getChoice() != null){
			buf.append(padding + " o Choice" + "\n");
		}
		// JUST HANDS OFF TO THE CHOICE INTERNAL PRINT METHODS
		printChoices(req.getChoice(), buf, padding + "   ");
		
		// PRINT NOT_COUNTING
		if (req.getNot_counting() != null && req.getNot_counting().getChoices().size() > 0){
			buf.append(padding + " o Not Counting" + "\n");
			for (Choice temp: req.getNot_counting().getChoices()){
				printChoices(temp, buf, padding + "   ");
			}
		}
		
		for (Requirement temp: req.getRequirements()){
			printRequirements(temp, buf, padding + " |    ");
		}
	}

	private void printChoices(Choice choice, StringBuffer buf, String padding) {
		if (choice instanceof InternalChoice){
			InternalChoice temp = (InternalChoice) choice;
			buf.append(padding + " + Operator : " + temp.getOperator().toString() + "\n");
			for (Choice temp2: temp.getChoices()){
				printChoices(temp2, buf, padding + "   ");
			}
		}
		else if (choice instanceof LeafChoice){
			LeafChoice temp = (LeafChoice) choice;
			buf.append(padding + " - CourseID : " + temp.getCourseId() + 
					" (Assigned: " + temp.isAssigned() + ")");
			if (temp.isFree()){
				buf.append("\n" + padding + "              * can count multiple times");
			}
			buf.append("\n");
		}
	}

	private void printMinimums(Minimum min, StringBuffer buf, String padding) {
		buf.append(padding + " - Choices : " + min.getMinChoices() + "\n");
		buf.append(padding + " - Units   : " + min.getMinUnits() + "\n");
		buf.append(padding + " - Courses : " + min.getMinCourses() + "\n");
	}
}
