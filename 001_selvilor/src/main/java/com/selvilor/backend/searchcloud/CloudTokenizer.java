/*
 * Splits free text into distinct search terms and drops stop words loaded once from a file. The
 * first getTerms call creates the singleton, whose constructor fills the shared stop word set.
 * Tokens are split on punctuation and then on single spaces, and the kept terms follow their
 * first-seen order.
 */
package com.selvilor.backend.searchcloud;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class CloudTokenizer {
	private static Set<String> stopWords;
	/**
	 * Space is not a delimiter, and returned terms never contain any of these characters,
	 * including ';'.
	 */
	private static String delimiter = ".,;:\'?!/[]{}()|&%$#@~_*=><`\"\t\n\r\f";
    private static CloudTokenizer cloudTokenizer = null;

	private CloudTokenizer() {
		if (stopWords == null) {
			Set<String> stopWordsTemp = new HashSet<String>();
      fillStopWords(stopWordsTemp);
			stopWords = stopWordsTemp;
		}
	}

    public static ArrayList<String> getTerms(String text){
        ArrayList<String> terms = new ArrayList<String>();
        if (cloudTokenizer == null) {
            cloudTokenizer = new CloudTokenizer();
        }
        StringTokenizer st = new StringTokenizer(text,delimiter);
        String token = "";
        while(st.hasMoreTokens()) {
            token = st.nextToken(); //remove .,;: etc
            String[] sp = token.split(" ");
            for(String cur : sp) {
                // Consecutive spaces produce empty pieces, which are skipped.
                if(cur.isEmpty()) continue;
                // Only the token is lowercased, so a stop word matches only if the file lists it
                // in lowercase.
                if(stopWords.contains(cur.toLowerCase())) {
                    continue;
                }
                // Duplicates are detected case-sensitively: "Data data Data" yields [Data, data].
                if(!terms.contains(cur)) {
                    terms.add(cur);
                }
            }
        }
        return terms;
    }

    // add stopwords
    private void fillStopWords(Set<String> stopWords) {
        try {
            // The path is resolved against the process's working directory.
            FileInputStream fstream = new FileInputStream("data/searchcloud-stopwords.txt");
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // Lines are stored untrimmed, so an entry with trailing spaces never matches a
                // token.
                stopWords.add(strLine);
            }
            br.close();
        }catch (Exception e){
            // If reading fails, the error is printed and the set stays partly or wholly empty, so
            // fewer or no words are filtered.
            e.printStackTrace();
        }
    }
}
