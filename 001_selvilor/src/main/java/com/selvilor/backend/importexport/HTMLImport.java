/*
 * Reads an HTML course listing from standard input, collects one Course record per <!-- nnnnnn -->
 * marker, and prints them all. Each line runs down a chain of parse methods, and each method hands
 * the line to the next when its pattern or condition fails, so the first match in the chain
 * decides what the line fills. The current subject and the course being filled are shared across
 * lines. save() moves the current course into the list, and main calls it once more after the last
 * line so the final course is kept.
 */
package com.selvilor.backend.importexport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLImport {

    // Each line is tried against the patterns in turn: subject, course id,
    // catalog number, title, terms, and finally instructors/description.
    private List<Course> myCourses;
    private static Pattern coursePattern = Pattern.compile("<!-- (\\d{6}) -->");
    private static Pattern subjectPattern = Pattern.compile("<h2>(.+)</h2>");
    private static Pattern titlePattern = Pattern.compile("<strong>(.+)</strong>");
    /**
     * titlePattern, termPattern and catalogNumberPattern are the same pattern, so which field a
     * <strong> line fills depends only on which fields are still unset: the first such line of a
     * course becomes the catalog number, the second the title, the third the terms.
     */
    private static Pattern termPattern = Pattern.compile("<strong>(.+)</strong>");
    private static Pattern catalogNumberPattern = Pattern.compile("<strong>(.+)</strong>");
    private static Pattern instructorPattern = Pattern.compile("(.*?)(<I>([A-Z]{1}\\. \\w+)</I>|$)");
    private Course curCourse;
    private String curSubject = "";

    public HTMLImport() {
        myCourses = new ArrayList<Course>();
        curCourse = new Course();
    }

    public static void main(String[] args) {
        HTMLImport t = new HTMLImport();

        try {
          InputStream in = System.in;
          BufferedReader inReader = new BufferedReader(new InputStreamReader(in));
          String line;
          while ((line = inReader.readLine()) != null) {
            t.parseLine(line);
          }
          t.save();
        } catch(IOException ex) {
            System.out.println("Uh oh");
        }

        System.out.println(t);
    }

    public void parseLine(String line) {
        parseSubject(line);
    }

    public void save() {
      // A new course takes the subject of the last heading, because a subject heading only appears
      // before the first course in its group.
      myCourses.add(curCourse);
      Course newCourse = new Course();
      newCourse.subject = curSubject;
      curCourse = newCourse;
    }

    private void parseSubject(String line) {
        Matcher m = subjectPattern.matcher(line);
        if (m.find()) {
            curSubject = m.group(1);
        } else {
          parseCourse(line);
        }
    }

    private void parseCourse(String line) {
        Matcher m = coursePattern.matcher(line);
        if (m.find()) {
            save();
            // save() runs before the id is set, so the new id goes into the fresh Course rather
            // than the one just stored.
            curCourse.courseid = m.group(1);
        } else {
            parseCatalogNum(line);
        }
    }

   private void parseCatalogNum(String line) {
        Matcher m = catalogNumberPattern.matcher(line);
        // Once the catalog number is set, && skips m.find() and the line falls through to
        // parseTitle.
        if (curCourse.catalogNumber == "" && m.find()) {
          curCourse.catalogNumber = m.group(1);
        } else {
          parseTitle(line);
        }
    }

    private void parseTitle(String line) {
        Matcher m = titlePattern.matcher(line);
        if (curCourse.title == "" && m.find()) {
            curCourse.title = m.group(1);
        } else {
          parseTerms(line);
        }
    }

    private void parseTerms(String line) {
        Matcher m = termPattern.matcher(line);
        if (curCourse.terms == "" && m.find()) {
            curCourse.terms = m.group(1);
        } else {
          parseInstructor(line);
        }
    }

    private void parseInstructor(String line) {
        Matcher m = instructorPattern.matcher(line);
        // For "Intro <I>X. Abc</I> more", the first find adds "Intro " to the description and X.
        // Abc to the instructors; the next find stops at end of line with group 3 null, so " more"
        // is added as text only. Every line that reaches here is appended to the description with
        // no separator.
        while(m.find()) {
            curCourse.description += m.group(1);
            if(m.group(3) != null) {
                curCourse.instructors.add(m.group(3));
            }
        }
    }

    @Override
    public String toString() {
        String out = "";
        for (Course c : myCourses ) {
            out += c + "\n\n";
        }
        return out;
    }

    public static class Course {
        public String subject;
        public String courseid;
        public String catalogNumber;
        public String title;
        public String description;
        public List<String> instructors;
        public String terms;
        public Course() {
            subject = "";
            courseid = "";
            catalogNumber = "";
            title  = "";
            description = "";
            instructors = new ArrayList<String>();
            terms = "";
        }

        @Override
        public String toString() {
            // instructors are not part of this text.
            return courseid + " " + subject + " " + catalogNumber + "\n\t"  + title + "\n\t" + description + "\n\t" + terms;
        }
    }
}
