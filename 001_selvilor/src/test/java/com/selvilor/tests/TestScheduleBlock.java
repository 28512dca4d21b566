/*
 * Tests how ScheduleBlock parses "h:mm" times with an a or p suffix. The checks cover start hour
 * and minute, the AM flag, duration in minutes, 24-hour end values and ordering by compareTo. They
 * also cover fromDays, which splits a day string such as "TTh" into one block per day.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.ScheduleBlock;

import java.util.List;
import java.util.Scanner;

import junit.framework.TestCase;

public class TestScheduleBlock extends TestCase {
    public void testEasy() {
        Scanner parser = new Scanner("3");
        parser.findInLine("(\\d+)");
        
        ScheduleBlock b = new ScheduleBlock("9:15a-10:15a", ScheduleBlock.Day.FRIDAY);
        assertTrue(b.isAM());
        assertEquals(9, b.getStartHour());
        assertEquals(15, b.getStartMinute());
        assertEquals(60, b.getDuration());
    }
    
    public void testHard() {
        ScheduleBlock b = new ScheduleBlock("9:15a-10:15p", ScheduleBlock.Day.FRIDAY);
        assertTrue(b.isAM());
        assertEquals(9, b.getStartHour());
        assertEquals(15, b.getStartMinute());
        // 9:15a to 10:15p is 13 hours, and 13 × 60 = 780 minutes.
        assertEquals(780, b.getDuration());
        
        // Spaces around the numbers, colons and suffixes are accepted. 12:15a to 12:15p is 720
        // minutes, so 12a and 12p are twelve hours apart.
        ScheduleBlock a = new ScheduleBlock(" 12 : 15 a -        12 : 15 p ", ScheduleBlock.Day.FRIDAY);
        assertTrue(a.isAM());
        assertEquals(12, a.getStartHour());
        assertEquals(15, a.getStartMinute());
        assertEquals(720, a.getDuration());
        
        // a's 12:15a counts as just after midnight, so b's 9:15a orders after it.
        assertTrue(b.compareTo(a) > 0);
        assertTrue(a.compareTo(b) < 0);
        assertEquals(0, b.compareTo(b));
    }
    
    public void testThursdays() {
        ScheduleBlock test1 = new ScheduleBlock("9:15a-10:25a", ScheduleBlock.Day.TUESDAY);
        ScheduleBlock test2 = new ScheduleBlock("9:15a-10:25a", ScheduleBlock.Day.THURSDAY);
        
        // "TTh" must give both a Tuesday and a Thursday block, while "Th" alone must not be read
        // as a Tuesday.
        List<ScheduleBlock> l1 = ScheduleBlock.fromDays("9:15a-10:25a", "TTh");
        List<ScheduleBlock> l2 = ScheduleBlock.fromDays("9:15a-10:25a", "Th");

        assertTrue(l1.contains(test1));
        assertTrue(l1.contains(test2));
        assertFalse(l2.contains(test1));
        assertTrue(l2.contains(test2));
        
        // With equal times, Thursday orders after Tuesday.
        assertTrue(test2.compareTo(test1) > 0);
        assertTrue(test1.compareTo(test2) < 0);
        assertEquals(0, test1.compareTo(test1));
        
        assertEquals(10, test1.getEndHour24());
        assertEquals(25, test1.getEndMinute());
    }
    
    public void testAgain() {
        ScheduleBlock test = new ScheduleBlock("3:15p-4:05p", ScheduleBlock.Day.MONDAY);
        assertEquals(15, test.getStartHour24());
        assertEquals(15, test.getStartMinute());
        assertEquals(16, test.getEndHour24());
        assertEquals(5, test.getEndMinute());
    }

}
