/*
 * Loads all students after SQLServiceListener.push(). For the first student, if there is one, it
 * sorts the list returned by getHistory() by term with HistoryTermSort and then throws a
 * RuntimeException, so no later student is reached and nothing is printed.
 */
package com.selvilor.backend.importexport;

import com.selvilor.backend.data.Student;
import com.selvilor.backend.sql.SQLServiceListener;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SequenceRender {
  static class HistoryTermSort implements Comparator<Student.HistoryItem>, Serializable {
    private static final long serialVersionUID = 1L;

    public int compare(Student.HistoryItem o1, Student.HistoryItem o2) {
      // Order follows Term's own compareTo.
      return o1.getTerm().compareTo(o2.getTerm());
    }
  }
  
  public static void main(String[] args) {
    SQLServiceListener.push();
    List<Student> allStudents = Student.allStudents();
    for (Student s : allStudents) {
      List<Student.HistoryItem> history = s.getHistory();
      Collections.sort(history, new HistoryTermSort());
      throw new RuntimeException("Epic Fail: unsure of intended behavior so unable to update");
    }
  }
}
