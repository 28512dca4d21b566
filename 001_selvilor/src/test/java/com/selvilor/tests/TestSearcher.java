package com.selvilor.tests;

import com.selvilor.backend.search.Tokenizer;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Tests for both the course and the book searching modules.
 * 
 */
public class TestSearcher extends TestCase {
    /**
     * Test to make sure that the we compute the ngram tokenization of
     * everything properly.
     */
    public void testNgrams() {
        // Letters and digits are split into separate tokens, so "test123BB" gives "test" and
        // "123BB".
        List<String> tokens = Tokenizer.tokenize("try this string " +
                "test123BB");
        List<String> shouldBe = new ArrayList<String>();
        shouldBe.add("try");
        shouldBe.add("this");
        shouldBe.add("string");
        shouldBe.add("test");
        shouldBe.add("123BB");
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
        // Five tokens give one 5-gram that joins all of them with single spaces.
        ngrams = Tokenizer.nGrams(tokens, 5);
        assertTrue(ngrams.get(0).equals(orig));
        // Asking for more words than there are tokens yields an empty list.
        ngrams = Tokenizer.nGrams(tokens, 6);
        assertEquals(0, ngrams.size());
    }
}
