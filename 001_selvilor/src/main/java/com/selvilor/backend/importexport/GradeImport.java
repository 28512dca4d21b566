/*
 * Reads a quoted, comma-separated grade file line by line and inserts one grade-count row into
 * CourseGradesT for each line whose term, course and grade all resolve. main finds the file name
 * after -f and feeds each line to parseLine. parseLine pulls nine fields out with one regex, looks
 * up the term and the course, and prints the parsed values before inserting; otherwise it reports
 * the line on stderr. SQLServiceListener.push() runs before any line is parsed.
 */
package com.selvilor.backend.importexport;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Grade;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SQLServiceListener;
import com.selvilor.searcher.CourseSearcher;
import com.selvilor.utilities.ImportUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imports grades.
 * Usage: GradeImport -f gradefile.txt
 */

public class GradeImport {
  private Pattern linePattern;
  
  public  GradeImport() {
    // Expects thirteen quoted fields, and the nine groups capture fields 1, 2, 3, 6, 7, 10, 11, 12
    // and 13. find() is used, so text around the fields does not stop a match.
    linePattern = Pattern.compile("\"(\\d*)\",\"(\\d*)\",\"(\\d*)\",\".*\",\".*\",\"(.*)\",\"(.*)\",\".*\",\".*\",\"(\\d*)\",\"(.*)\",\"(\\d*)\",\"(\\d*)\"");    
  }
  
  public static void main(String[] args) {
    SQLServiceListener.push();
    if (args.length < 1) {
      System.out.println("Please specify an option");
    }
    List<String> argList = new ArrayList<String>();
    for (String arg : args) {
      argList.add(arg);
    }
    if (argList.contains("-f")) {
      int i = argList.indexOf("-f");
      // If -f is the last argument, get(i+1) throws IndexOutOfBoundsException.
      String fileName = argList.get(i+1);
      GradeImport g = new GradeImport();
      try {
        InputStream in = new FileInputStream(fileName);
        BufferedReader inReader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = inReader.readLine()) != null) {
          g.parseLine(line);
        }
      } catch (IOException ex) {
        System.err.println(ex);
      }
    } else {
      System.out.println("Please provide a file with -f");
      System.exit(1);
    }
  }
  
  public void parseLine(String line) {
    Matcher lineMatcher = linePattern.matcher(line);
    if (lineMatcher.find()) {
      // An empty numeric field still matches \d* but makes Integer.parseInt throw
      // NumberFormatException, which main does not catch, so the import stops there.
      int term = Integer.parseInt(lineMatcher.group(1));
      Term t = ImportUtilities.fetchTermFromTermCode(term);
      int crse = Integer.parseInt(lineMatcher.group(2));
      String deptCode = lineMatcher.group(4).trim();
      String deptNum = lineMatcher.group(5).trim();
      Course c = CourseSearcher.fromImportId(crse, deptCode, deptNum);
      int offr = Integer.parseInt(lineMatcher.group(3));
      int cls = Integer.parseInt(lineMatcher.group(6));
      Grade g = Grade.fromString(lineMatcher.group(7));
      int count = Integer.parseInt(lineMatcher.group(8));
      int totalCount = Integer.parseInt(lineMatcher.group(9));
      String debug = "term="+t+",crse="+c+",offr="+offr+",cls="+cls+",grade="+g+",count="+count+",totalCount="+totalCount+",deptCode="+deptCode+",deptNum="+deptNum;
      // offr and totalCount appear only in the debug text; a line whose grade, term or course
      // lookup returns null is reported and not inserted.
      if ((g!=null)&&(t!=null)&&(c!=null)) {
        System.out.println(debug);
        InsertQuery ins = new InsertQuery("CourseGradesT","CourseID",c.getId());
        ins.pushField("ClassID",cls);
        ins.pushField("TermId",t.getId());
        ins.pushField("Grade",g.getValue());
        ins.pushField("GradeCount",count);
        ins.insert();
      } else {
        System.err.println("Malformed line:");
        System.err.println("\t"+line);
        System.err.println("\t"+debug);
      }
    } else {
      System.err.println("No match found in line:");
      System.err.println("\t"+line);
    }
  }
}
