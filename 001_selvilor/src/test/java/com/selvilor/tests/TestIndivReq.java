/*
 * Tests individual requirements. A created requirement keeps its name and units. Marking it
 * fulfilled adds it to the student's fulfilled list, and marking it unfulfilled removes it again.
 * allIndivReq grows by one for each requirement created.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.IndivReq;
import com.selvilor.backend.data.Student;
import com.selvilor.utilities.TestUtilities;

import java.util.List;

/**
 * Tests related to the IndivReq class.
 */
public class TestIndivReq extends TestUtilities.DataManager {
    public void testBasic() {
        // The count is taken before anything is created, so the last check expects it plus the two
        // requirements made here.
        int allIndivReqCount = IndivReq.allIndivReq().size();
        String recName1 = newName();
        // So we can compare later
        IndivReq req = IndivReq.createIndivReq(recName1, 5);
        watch(req);
        assertEquals(recName1, req.getName());
        assertEquals(5, req.getUnits());
        
        Student me = newStudent();
        
        List<IndivReq> list = IndivReq.fulfilledByStudent(me);
        assertEquals(0, list.size());
        
        req.setFulfilled(me);
        
        list = IndivReq.fulfilledByStudent(me);
        assertEquals(1, list.size());
        
        req.setUnfulfilled(me);
        assertEquals(0, IndivReq.fulfilledByStudent(me).size());
        
        // create second to compare further down
        String recName2 = newName();
        watch(IndivReq.createIndivReq(recName2, 0));
        assertEquals(allIndivReqCount + 2, IndivReq.allIndivReq().size());
        
    }
}
