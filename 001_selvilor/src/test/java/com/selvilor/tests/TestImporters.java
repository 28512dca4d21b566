/*
 * Runs each command-line importer on a sample from /importexport on the test classpath and checks
 * what it stores, returns or prints. GradeImport writes into CourseGradesT, and its test deletes
 * those rows afterwards. TranscriptParser and HTMLImport are checked through their returned
 * objects and printed text. SequenceRender is expected to throw.
 */
package com.selvilor.tests;

import com.selvilor.backend.importexport.GradeImport;
import com.selvilor.backend.importexport.HTMLImport;
import com.selvilor.backend.importexport.SequenceRender;
import com.selvilor.backend.importexport.TranscriptParser;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.TestUtilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;

/**
 * The command-line importers on the sample inputs in src/test/resources/importexport.
 */
public class TestImporters extends TestUtilities.DataManager {
    /**
     * Resolves a sample to a path on the file system, which GradeImport receives after -f.
     * getResource returns null for a missing sample, so the test would end with a
     * NullPointerException.
     */
    private String sample(String name) {
        return getClass().getResource("/importexport/" + name).getPath();
    }

    public void testGradeImportStoresTheLinesOfKnownCoursesAndSkipsTheOthers() {
        try {
            GradeImport.main(new String[] { "-f", sample("grades.csv") });
            // Summing GradeCount over the three class ids checks every stored line at once. A line
            // written twice or dropped moves the total away from 145.
            SelectQuery sql = new SelectQuery("SELECT SUM(GradeCount) FROM CourseGradesT WHERE ClassID IN (31001, 31002, 31003)");
            assertEquals(Integer.valueOf(145), sql.selectInteger());
        } finally {
            // This runs even when the assertion fails, so no grade rows from this test are left
            // for later tests that read CourseGradesT.
            new ModificationQuery("DELETE FROM CourseGradesT WHERE ClassID IN (31001, 31002, 31003)").execute();
        }
    }

    public void testTranscriptParserKeepsGradedLinesWithUnits() throws Exception {
        List<TranscriptParser.HistoryItem> courses = new TranscriptParser(
                new InputStreamReader(getClass().getResourceAsStream("/importexport/transcript.txt"))).getParsedCourses();
        // Three entries means the lines without a grade or without units were left out. The second
        // entry is the one whose department and term are checked.
        assertEquals(3, courses.size());
        assertEquals("MATH", courses.get(1).deptCode);
        assertEquals("Autumn", courses.get(1).term.getTermName());
        assertEquals(2024, courses.get(1).term.getAcademicYear());
    }

    public void testHTMLImportPrintsTheCatalogsCourses() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main reads the catalogue from standard input and prints to standard output, so both are
        // redirected. System.out is put back in finally, so a failing main still leaves the
        // console printing normally.
        System.setIn(getClass().getResourceAsStream("/importexport/catalog.html"));
        System.setOut(new PrintStream(printed));
        try {
            HTMLImport.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("100002 Computer Science (CS) CS 106B\n\tProgramming Abstractions"));
    }

    public void testHTMLImportGivesEachCourseItsSubjectAndDescription() {
        HTMLImport catalog = new HTMLImport();
        // The lines form two subjects: a heading, an id comment, the code, the title, the quarter
        // and a description with an italic name, then a second heading whose course has only an id
        // and a code.
        for (String line : new String[] { "<h2>Computer Science (CS)</h2>", "<!-- 100001 -->",
                "<strong>CS 106A</strong>", "<strong>Programming Methodology</strong>", "<strong>Autumn</strong>",
                "Introduction to programming. <I>M. Levine</I>", "<h2>Mathematics (MATH)</h2>", "<!-- 200001 -->",
                "<strong>MATH 51</strong>" })
            catalog.parseLine(line);
        catalog.save();
        // The expected text puts the description before the quarter. It drops the italic name but
        // keeps the trailing space before it.
        assertTrue(catalog.toString().contains("100001 Computer Science (CS) CS 106A\n\tProgramming Methodology\n\tIntroduction to programming. \n\tAutumn"));
        assertTrue(catalog.toString().contains("200001 Mathematics (MATH) MATH 51"));
    }

    public void testSequenceRenderStopsWithItsOwnMessage() {
        try {
            SequenceRender.main(new String[0]);
            fail();
        } catch (RuntimeException e) {
            // Only the start of the message is compared, so any text after the prefix may change.
            assertTrue(e.getMessage().startsWith("Epic Fail"));
        }
    }
}
