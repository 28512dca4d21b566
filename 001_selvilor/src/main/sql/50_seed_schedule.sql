-- Seed data of the schedule and the requirements: the study programs' requirement sets (the XML
-- that requirements/Engine parses), individual requirements (AP and transfer credit), personal
-- events, a chosen section and calendar events.

SET @y = IF(MONTH(CURDATE()) >= 9, YEAR(CURDATE()), YEAR(CURDATE()) - 1);

-- One requirement set for each study program, under the program's id (requirements.jsp reads
-- RequirementSet.fromId(program id)). Engine reads the root's "requirements" element (name, year)
-- and its "req" elements; each req has subReqs, conditions (minimums: minChoices, minUnits,
-- minReqs), a group of courses ("and"/"or", nested groups allowed; course id is a CourseID,
-- free="true" lets it count twice) and exceptions.
INSERT INTO RequirementSetsT (RequirementSetID, Name, XML) VALUES
  (1, 'Undergraduate', CONCAT('<requirementSet>
<requirements name="Undergraduate" year="', @y, '">
  <req name="Disciplinary Breadth">
    <note>One course in each area.</note>
    <subReqs>
      <req name="DB-Math">
        <note>At least 5 units of mathematics.</note>
        <subReqs/>
        <conditions><condition type="minUnits">5</condition></conditions>
        <group type="or">
          <course id="4" name="CS 109" title="Probability for Computer Scientists"/>
          <course id="13" name="MATH 19" title="Calculus"/>
          <course id="14" name="MATH 41" title="Calculus"/>
          <course id="15" name="MATH 51" title="Linear Algebra and Differential Calculus of Several Variables"/>
          <course id="16" name="MATH 52" title="Integral Calculus of Several Variables"/>
          <course id="25" name="MATH 113" title="Linear Algebra and Matrix Theory"/>
        </group>
        <exceptions/>
      </req>
      <req name="DB-EngrAppSci">
        <subReqs/>
        <conditions/>
        <group type="or">
          <course id="1" name="CS 106A" title="Programming Methodology"/>
          <course id="2" name="CS 106B" title="Programming Abstractions"/>
          <course id="11" name="EE 101A" title="Circuits I"/>
          <course id="12" name="EE 102A" title="Signal Processing and Linear Systems I"/>
        </group>
        <exceptions/>
      </req>
      <req name="DB-NatSci">
        <subReqs/>
        <conditions/>
        <group type="or">
          <course id="17" name="PHYSICS 41" title="Mechanics"/>
          <course id="18" name="PHYSICS 43" title="Electricity and Magnetism"/>
        </group>
        <exceptions/>
      </req>
      <req name="DB-Hum">
        <subReqs/>
        <conditions/>
        <group type="or">
          <course id="19" name="HISTORY 1A" title="Global History: The Ancient World"/>
          <course id="23" name="ENGLISH 10A" title="Introduction to Fiction"/>
          <course id="24" name="ENGLISH 90" title="Fiction Writing"/>
        </group>
        <exceptions/>
      </req>
      <req name="DB-SocSci">
        <subReqs/>
        <conditions/>
        <group type="or">
          <course id="21" name="PSYCH 1" title="Introduction to Psychology"/>
          <course id="22" name="PSYCH 70" title="Self and Society: Introduction to Social Psychology"/>
        </group>
        <exceptions/>
      </req>
    </subReqs>
    <conditions/>
    <exceptions/>
  </req>
  <req name="Writing and Rhetoric">
    <subReqs/>
    <conditions/>
    <group type="or">
      <course id="20" name="HISTORY 10N" title="Thinking Historically"/>
    </group>
    <exceptions/>
  </req>
</requirements>
</requirementSet>')),
  (2, 'Computer Science (BS)', CONCAT('<requirementSet>
<requirements name="Computer Science (BS)" year="', @y, '">
  <req name="CS Core">
    <subReqs/>
    <conditions/>
    <group type="and">
      <course id="1" name="CS 106A" title="Programming Methodology"/>
      <course id="2" name="CS 106B" title="Programming Abstractions"/>
      <course id="3" name="CS 107" title="Computer Organization and Systems"/>
    </group>
    <exceptions/>
  </req>
  <req name="CS Systems and Theory">
    <subReqs/>
    <conditions/>
    <group type="or">
      <course id="5" name="CS 110" title="Principles of Computer Systems"/>
      <course id="7" name="CS 161" title="Design and Analysis of Algorithms"/>
    </group>
    <exceptions/>
  </req>
  <req name="CS Mathematics">
    <note>At least 10 units.</note>
    <subReqs/>
    <conditions><condition type="minUnits">10</condition></conditions>
    <group type="or">
      <course id="4" name="CS 109" title="Probability for Computer Scientists"/>
      <course id="15" name="MATH 51" title="Linear Algebra and Differential Calculus of Several Variables"/>
      <course id="16" name="MATH 52" title="Integral Calculus of Several Variables"/>
    </group>
    <exceptions/>
  </req>
</requirements>
</requirementSet>')),
  (3, 'Mathematics (BS)', CONCAT('<requirementSet>
<requirements name="Mathematics (BS)" year="', @y, '">
  <req name="Calculus">
    <subReqs/>
    <conditions/>
    <group type="or">
      <course id="14" name="MATH 41" title="Calculus"/>
      <group type="and">
        <course id="15" name="MATH 51" title="Linear Algebra and Differential Calculus of Several Variables"/>
        <course id="16" name="MATH 52" title="Integral Calculus of Several Variables"/>
      </group>
    </group>
    <exceptions/>
  </req>
  <req name="Linear Algebra">
    <subReqs/>
    <conditions/>
    <group type="or">
      <course id="25" name="MATH 113" title="Linear Algebra and Matrix Theory"/>
      <course id="15" name="MATH 51" title="Linear Algebra and Differential Calculus of Several Variables" free="true"/>
    </group>
    <exceptions/>
  </req>
</requirements>
</requirementSet>')),
  (4, 'History (BA)', CONCAT('<requirementSet>
<requirements name="History (BA)" year="', @y, '">
  <req name="History Core">
    <subReqs/>
    <conditions/>
    <group type="and">
      <course id="19" name="HISTORY 1A" title="Global History: The Ancient World"/>
      <course id="20" name="HISTORY 10N" title="Thinking Historically"/>
    </group>
    <exceptions/>
  </req>
</requirements>
</requirementSet>'));

-- Individual requirements: credit from outside the university, marked per student.
INSERT INTO IndivReqT (Name, Units) VALUES
  ('AP Calculus BC', 10),
  ('AP Computer Science A', 5),
  ('Transfer credit: College Writing', 4);

INSERT INTO IndivReqSatT (StudentID, IndivReqID)
SELECT s.StudentID, r.IndivReqID
FROM (SELECT 1 StudentID, 'AP Computer Science A' Name
      UNION ALL SELECT 4, 'AP Calculus BC') s
JOIN IndivReqT r ON r.Name = s.Name;

-- Personal events of the demo student and of jsmith in this year's Autumn and Winter.
INSERT INTO StudentSchedT (StudentID, TermId, Description, Location, StartHour, StartMin, EndHour, EndMin, Mon, Tue, Wed, Thu, Fri)
SELECT e.StudentID, t.TermId, e.Description, e.Location, e.StartHour, e.StartMin, e.EndHour, e.EndMin, e.Mon, e.Tue, e.Wed, e.Thu, e.Fri
FROM (SELECT 1 StudentID, 'Autumn' Name, 'Orchestra rehearsal' Description, 'Music building' Location, 19 StartHour, 0 StartMin, 21 EndHour, 0 EndMin, 'N' Mon, 'Y' Tue, 'N' Wed, 'Y' Thu, 'N' Fri
      UNION ALL SELECT 1, 'Winter', 'Orchestra rehearsal', 'Music building', 19, 0, 21, 0, 'N', 'Y', 'N', 'Y', 'N'
      UNION ALL SELECT 4, 'Autumn', 'Library job', 'Main library', 13, 0, 15, 30, 'Y', 'N', 'Y', 'N', 'N'
      UNION ALL SELECT 4, 'Winter', 'Library job', 'Main library', 13, 0, 15, 30, 'Y', 'N', 'Y', 'N', 'N') e
JOIN TermsT t ON t.Name = e.Name AND t.AcademicYear = @y;

-- The demo student has chosen the section of the planned CS 107 this Autumn.
INSERT INTO StudentSectionsT (StudentID, CourseID, TermId, ClassID, SectionID)
SELECT 1, s.CourseID, s.TermId, s.ClassID, s.SectionID
FROM CourseSectionsT s JOIN TermsT t ON t.TermId = s.TermId
WHERE s.CourseID = 3 AND t.Name = 'Autumn' AND t.AcademicYear = @y;

-- Calendar events, filed in groups per user (CalendarACLT.User is the student's id).
INSERT INTO CalendarEventsT (ID, Title, `Start`, `End`) VALUES
  (1, 'CS 106B study group', CURDATE() + INTERVAL 3 DAY + INTERVAL 16 HOUR, CURDATE() + INTERVAL 3 DAY + INTERVAL 18 HOUR),
  (2, 'Advising appointment', CURDATE() + INTERVAL 5 DAY + INTERVAL 10 HOUR, CURDATE() + INTERVAL 5 DAY + INTERVAL 11 HOUR),
  (3, 'Course planning meeting', CURDATE() + INTERVAL 2 DAY + INTERVAL 14 HOUR, CURDATE() + INTERVAL 2 DAY + INTERVAL 15 HOUR);

INSERT INTO CalendarACLT (`Event`, `User`, `Group`) VALUES
  (1, 4, 1),
  (2, 4, 2),
  (3, 1, 1);
