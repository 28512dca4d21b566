/*
 * Tests the search modules. Tokenizer splits text into tokens and n-grams, CourseNarrowSearch
 * ranks a narrowed search, and CourseSearch's quarter filter counts each course once. The search
 * tests destroy their searches in finally blocks and then delete the search rows through forget,
 * so cleanup runs even when an assertion fails.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Section;
import com.selvilor.backend.search.CourseNarrowSearch;
import com.selvilor.backend.search.CourseSearch;
import com.selvilor.backend.search.Tokenizer;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.utilities.TestUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests for both the course and the book searching modules.
 * 
 */
public class TestSearcher extends TestUtilities.DataManager {
    /**
     * Test to make sure that the we compute the ngram tokenization of
     * everything properly.
     */
    public void testNgrams() {
        // Tokenizing splits at spaces and also where letters turn into digits, so "test123BB"
        // becomes "test" and "123BB".
        List<String> tokens = Tokenizer.tokenize("try this string " +
                "test123BB");
        List<String> shouldBe = new ArrayList<String>();
        shouldBe.add("try");
        shouldBe.add("this");
        shouldBe.add("string");
        shouldBe.add("test");
        shouldBe.add("123BB");
        // n = 1 gives the tokens themselves. n = 2 joins each pair of neighbours with one space,
        // giving one fewer gram than there are tokens.
        List<String> ngrams = Tokenizer.nGrams(tokens, 1);
        assertTrue(ngrams.equals(shouldBe));
        shouldBe.clear();
        shouldBe.add("try this");
        shouldBe.add("this string");
        shouldBe.add("string test");
        shouldBe.add("test 123BB");
        ngrams = Tokenizer.nGrams(tokens, 2);
        assertTrue(ngrams.equals(shouldBe));
        String orig = "try this string test 123BB";
        // Five tokens give a single 5-gram, the whole text rejoined. n = 6 exceeds the token count
        // and gives an empty list.
        ngrams = Tokenizer.nGrams(tokens, 5);
        assertTrue(ngrams.get(0).equals(orig));
        ngrams = Tokenizer.nGrams(tokens, 6);
        assertEquals(0, ngrams.size());
    }

    /**
     * Narrowing ranks the courses that mention the narrowing word most first, as the search does.
     */
    public void testNarrowSearchListsTheMostRelevantFirst() {
        CourseSearch base = new CourseSearch("cs " + newName());
        CourseNarrowSearch narrow = new CourseNarrowSearch("programming", base);
        try {
            List<Course> results = narrow.getResults();
            // The count of 5 and the leading "Programming" title depend on courses already in the
            // database.
            assertEquals(5, results.size());
            assertTrue(results.get(0).getTitle().startsWith("Programming"));
        } finally {
            narrow.destroy();
            base.destroy();
            forget("CourseNarrowSearches", narrow);
            forget("CourseBaseSearches", base);
        }
    }

    /**
     * A course with two sections in the chosen quarter is one result.
     */
    public void testQuarterFilterCountsEachCourseOnce() {
        Section section = newSection();
        Course course = section.getCourse();
        // The course now has two sections in one term, the one from newSection and a second with
        // class number 2. Both the result list and the count must still be 1.
        watch(Section.createSection(course, section.getTerm(), 2, newName()));
        ModificationQuery current = new ModificationQuery("UPDATE CoursesT SET Current='Y' WHERE CourseID=?");
        current.pushParameter(course.getId());
        current.execute();
        CourseSearch search = new CourseSearch(course.getDepartment().getDepartmentCode());
        try {
            search.addQuarterChoice(section.getTerm().getTermName());
            assertEquals(1, search.getResults().size());
            assertEquals(1, search.getNumResults());
        } finally {
            search.destroy();
            forget("CourseBaseSearches", search);
        }
    }

    /**
     * Deletes the search's row from the given table by search id. The table name is pasted into
     * the SQL text, so only fixed names from this class are passed.
     */
    private static void forget(String table, CourseSearch search) {
        ModificationQuery q = new ModificationQuery("DELETE FROM " + table + " WHERE SearchID=?");
        q.pushParameter(search.getSearchId());
        q.execute();
    }
}
