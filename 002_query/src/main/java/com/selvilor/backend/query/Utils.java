package com.selvilor.backend.query;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Utils {

    // create a Set from an array of Strings
    public static Set<String> setFromArray(String[] array) {
        HashSet<String> set = new HashSet<>();
        for (String element : array) {
            set.add(element);
        }
        return set;
    }

    // create a lowercase alphabetical string of the given length
    public static String randomString(int len) {
        Random rgen = new Random();
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sbuf.append((char) (rgen.nextInt(26) + 'a'));
        }
        return sbuf.toString();
    }

    // returns some element that appears in both set1 and set2 (arbitrary), or null if none exists
    public static String commonString(Set<String> set1, Set<String> set2) {
        for (String s1 : set1) {
            if (set2.contains(s1)) {
                return s1;
            }
        }
        return null;
    }

    public static Set<String> intersection(Set<String> set1, Set<String> set2) {
        HashSet<String> set = new HashSet<String>();
        for (String s1 : set1) {
            if (set2.contains(s1)) {
                set.add(s1);
            }
        }
        return set;
    }

    // returns relation name portion of a namespaced relation + attribute
    public static String getExtensionName(String attr) {
        // Requires "->" in attr; without it indexOf gives -1 and substring throws.
        int splitPos = attr.indexOf("->");
        return attr.substring(0, splitPos);
    }
    
    // returns a qualified attribute's specific name
    public static String getAttributeName(String attr) {
        // Without "->", splitPos is -1 and the whole string from index 1 is returned, e.g. "abc"
        // gives "bc".
        int splitPos = attr.indexOf("->");
        return attr.substring(splitPos+2, attr.length());
    }
    
    // return true if attribute is an attribute of a dependent relation
    public static boolean isExtended(String attr) {
        if (attr.contains("->")) {
            return true;
        }
        return false;
    }
}
