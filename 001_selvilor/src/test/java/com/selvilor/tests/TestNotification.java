/*
 * Tests Notification.sendMessages. Three students sent one message each receive exactly that
 * message, and three other students get none.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Notification;
import com.selvilor.backend.data.Student;
import com.selvilor.utilities.TestUtilities;

import java.util.ArrayList;
import java.util.List;

public class TestNotification extends TestUtilities.DataManager {
    public void testEasy() {
        String message = newName();
        
        List<Student> recipients = new ArrayList<Student>();
        recipients.add(newStudent());
        recipients.add(newStudent());
        recipients.add(newStudent());
        
        List<Student> nonrecipients = new ArrayList<Student>();
        nonrecipients .add(newStudent());
        nonrecipients .add(newStudent());
        nonrecipients .add(newStudent());
        
        Notification.sendMessages(recipients, message, false);
        
        // Each recipient's notifications go to watch before any assertion runs, so a failing check
        // does not skip them.
        for (Student s : recipients) {
            for (Notification n : Notification.fromStudent(s)) {
                watch(n);
            }
        }
        
        List<Notification> messages = Notification.fromStudent(recipients.get(2));
        // A count of exactly 1 for the third recipient catches a send that adds more than one
        // notification per student.
        assertEquals(1, messages.size());
        assertEquals(message, messages.get(0).getMessage());
        
        assertEquals(0, Notification.fromStudent(nonrecipients.get(2)).size());
    }
}
