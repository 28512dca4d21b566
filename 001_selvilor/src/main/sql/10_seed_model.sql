-- Seed data of the data model: schools, departments, courses, terms around today's date,
-- sections, instructors, students, study programs and their requirements.

-- The academic year starts in September; @y is the year the current one starts in.
SET @y = IF(MONTH(CURDATE()) >= 9, YEAR(CURDATE()), YEAR(CURDATE()) - 1);

INSERT INTO SchoolsT (SchoolID, Name, Tag) VALUES
  (1, 'School of Engineering', 'engineering'),
  (2, 'School of Humanities and Sciences', 'humsci');

INSERT INTO DepartmentsT (DepartmentID, DepartmentCode, Name, Tag, SchoolID) VALUES
  (1, 'CS', 'Computer Science', 'cs', 1),
  (2, 'EE', 'Electrical Engineering', 'ee', 1),
  (3, 'MATH', 'Mathematics', 'math', 2),
  (4, 'PHYSICS', 'Physics', 'physics', 2),
  (5, 'HISTORY', 'History', 'history', 2),
  (6, 'PSYCH', 'Psychology', 'psych', 2),
  (7, 'ENGLISH', 'English', 'english', 2);

INSERT INTO CoursesT (CourseID, DepartmentID, DepartmentNumber, Title, Description, UnitsMin, UnitsMax, TimeCommit, Autumn, Winter, Spring, Summer, `Current`, NatOrder) VALUES
  (1, 1, '106A', 'Programming Methodology', 'Introduction to the engineering of computer applications emphasizing modern software engineering principles: object-oriented design, decomposition, encapsulation, abstraction, and testing. Uses the Java programming language.', 3, 5, 10, 1, 1, 1, 1, 'Y', 1),
  (2, 1, '106B', 'Programming Abstractions', 'Abstraction and its relation to programming. Recursion, algorithmic analysis, data structures such as stacks, queues, lists, trees and graphs, and their use in C++ programs.', 3, 5, 10, 1, 1, 1, 0, 'Y', 2),
  (3, 1, '107', 'Computer Organization and Systems', 'Introduction to the fundamental concepts of computer systems: how programs in C are represented in memory and executed by the machine, pointers, memory management and assembly language.', 3, 5, 15, 1, 1, 1, 0, 'Y', 3),
  (4, 1, '109', 'Probability for Computer Scientists', 'Counting, combinatorics, random variables, distributions, expectation, and an introduction to machine learning, with applications to computer science.', 3, 5, 10, 0, 1, 1, 0, 'Y', 4),
  (5, 1, '110', 'Principles of Computer Systems', 'Operating systems and networking from the programmer''s side: processes, threads, concurrency, file systems and client-server programming.', 3, 5, 15, 1, 0, 1, 0, 'Y', 5),
  (6, 1, '145', 'Data Management and Data Systems', 'Relational databases, the SQL query language, database design, transactions and the internals of data systems.', 3, 4, 10, 1, 0, 0, 0, 'Y', 6),
  (7, 1, '161', 'Design and Analysis of Algorithms', 'Efficient algorithms for sorting, searching and graphs; divide and conquer, greedy algorithms, dynamic programming, and their analysis.', 3, 5, 15, 1, 0, 1, 0, 'Y', 7),
  (8, 1, '221', 'Artificial Intelligence: Principles and Techniques', 'Search, constraint satisfaction, Markov decision processes, reinforcement learning, probabilistic models and logic for building intelligent systems.', 3, 4, 15, 1, 0, 0, 0, 'Y', 8),
  (9, 1, '229', 'Machine Learning', 'Supervised and unsupervised learning, learning theory and reinforcement learning, with applications in robotics, text and vision.', 3, 4, 15, 1, 0, 1, 0, 'Y', 9),
  (10, 1, '9', 'Problem Solving for the CS Technical Interview', 'Solving programming problems of the kind asked in technical interviews, in small groups.', 1, 1, 1, 1, 1, 0, 0, 'Y', 0),
  (11, 2, '101A', 'Circuits I', 'Introduction to circuit modeling and analysis: resistors, sources, operational amplifiers and first-order circuits.', 4, 4, 10, 0, 1, 0, 0, 'Y', 10),
  (12, 2, '102A', 'Signal Processing and Linear Systems I', 'Signals and systems in continuous and discrete time: convolution, Fourier series and transforms, sampling.', 4, 4, 10, 1, 0, 0, 0, 'Y', 11),
  (13, 3, '19', 'Calculus', 'Introduction to differential calculus of functions of one variable: limits, derivatives and their applications.', 3, 3, 5, 1, 0, 0, 1, 'Y', 12),
  (14, 3, '41', 'Calculus', 'Differential and integral calculus of functions of one variable, with applications.', 5, 5, 10, 1, 0, 0, 0, 'Y', 13),
  (15, 3, '51', 'Linear Algebra and Differential Calculus of Several Variables', 'Geometric and algebraic properties of vectors and matrices, and differential calculus of several variables.', 5, 5, 10, 1, 1, 1, 1, 'Y', 14),
  (16, 3, '52', 'Integral Calculus of Several Variables', 'Iterated integrals, line and surface integrals, and the theorems of Green, Stokes and Gauss.', 5, 5, 10, 1, 1, 1, 0, 'Y', 15),
  (17, 4, '41', 'Mechanics', 'Vectors, kinematics, Newton''s laws, energy, momentum and rotational motion, with calculus.', 4, 4, 10, 0, 1, 0, 0, 'Y', 16),
  (18, 4, '43', 'Electricity and Magnetism', 'Charges, electric and magnetic fields, circuits, and Maxwell''s equations.', 4, 4, 10, 0, 0, 1, 0, 'Y', 17),
  (19, 5, '1A', 'Global History: The Ancient World', 'Societies of the ancient world and the connections between them, from the first cities to the fall of Rome.', 5, 5, 5, 1, 0, 0, 0, 'Y', 18),
  (20, 5, '10N', 'Thinking Historically', 'How historians read sources, build arguments and write about the past; a writing-intensive introductory seminar.', 3, 3, 5, 0, 1, 0, 0, 'Y', 19),
  (21, 6, '1', 'Introduction to Psychology', 'The science of the mind and behavior: perception, memory, learning, development, personality and social behavior.', 5, 5, 5, 1, 1, 0, 1, 'Y', 20),
  (22, 6, '70', 'Self and Society: Introduction to Social Psychology', 'How people think about, influence and relate to one another.', 4, 4, 5, 0, 0, 1, 0, 'Y', 21),
  (23, 7, '10A', 'Introduction to Fiction', 'Reading and writing about the novel and the short story from the eighteenth century to today.', 3, 5, 5, 1, 0, 0, 0, 'Y', 22),
  (24, 7, '90', 'Fiction Writing', 'A workshop in writing short fiction, with readings of published stories.', 3, 3, 5, 0, 1, 1, 0, 'Y', 23),
  (25, 3, '113', 'Linear Algebra and Matrix Theory', 'Vector spaces, linear maps, eigenvalues and canonical forms, with proofs.', 3, 3, 10, 0, 1, 0, 0, 'N', 24);

-- Four quarters for each academic year from six years back to next year.
INSERT INTO TermsT (Name, AcademicYear, StartDate, EndDate)
SELECT q.Name, @y + s.seq - 6,
  MAKEDATE(@y + s.seq - 6 + q.YearOffset, 1) + INTERVAL q.StartDay - 1 DAY,
  MAKEDATE(@y + s.seq - 6 + q.YearOffset, 1) + INTERVAL q.EndDay - 1 DAY
FROM seq_0_to_7 s
JOIN (SELECT 'Autumn' Name, 0 YearOffset, 265 StartDay, 346 EndDay, 1 Ord
      UNION ALL SELECT 'Winter', 1, 5, 79, 2
      UNION ALL SELECT 'Spring', 1, 89, 163, 3
      UNION ALL SELECT 'Summer', 1, 173, 234, 4) q
ORDER BY s.seq, q.Ord;

-- A section of each course in each quarter of the current and the two last years that the
-- course's quarter flags name.
INSERT INTO CourseSectionsT (CourseID, TermId, AcademicYear, ClassID, SectionID)
SELECT c.CourseID, t.TermId, t.AcademicYear, 10000 + c.CourseID * 100 + t.TermId % 100, '01'
FROM CoursesT c JOIN TermsT t ON t.AcademicYear BETWEEN @y - 2 AND @y + 1
WHERE (t.Name = 'Autumn' AND c.Autumn) OR (t.Name = 'Winter' AND c.Winter)
   OR (t.Name = 'Spring' AND c.Spring) OR (t.Name = 'Summer' AND c.Summer)
ORDER BY t.TermId, c.CourseID;

INSERT INTO InstructorsT (InstructorID, SunetID, FirstName, MiddleName, LastName, Name) VALUES
  (1, 'instructordemo', 'Dana', NULL, 'Demo', 'Dana Demo'),
  (2, 'mlevine', 'Marta', 'J', 'Levine', 'Marta Levine'),
  (3, 'pchandra', 'Priya', NULL, 'Chandra', 'Priya Chandra'),
  (4, NULL, 'Robert', 'A', 'Okafor', 'Robert Okafor'),
  (5, 'hwinter', 'Hannah', NULL, 'Winter', 'Hannah Winter'),
  (6, 'gmorales', 'Gabriel', NULL, 'Morales', 'Gabriel Morales'),
  (7, 'ykim', 'Yuna', NULL, 'Kim', 'Yuna Kim'),
  (8, 'tbaptiste', 'Theo', NULL, 'Baptiste', 'Theo Baptiste');

-- Who teaches each course's sections: CS courses alternate between the first CS instructors.
INSERT INTO InstructorHistoryT (InstructorID, TermId, CourseSectionID, CourseID)
SELECT CASE c.DepartmentID
         WHEN 1 THEN IF(c.CourseID IN (1, 6, 8), 1, IF(c.CourseID % 2 = 0, 2, 3))
         WHEN 2 THEN 4 WHEN 3 THEN 5 WHEN 4 THEN 4 WHEN 5 THEN 6 WHEN 6 THEN 7 ELSE 8 END,
       s.TermId, s.CourseSectionID, s.CourseID
FROM CourseSectionsT s JOIN CoursesT c ON c.CourseID = s.CourseID;

-- The demo student, a few named students, and many more students of every class year.
INSERT INTO StudentsT (StudentID, SUNetID, FirstName, LastName, ClassYear, AccountStatus, AllowStudentTab) VALUES
  (1, 'courserankdemo', 'Demo', 'Student', @y + 3, 1, 'Y'),
  (2, 'staffadmin1', 'Alex', 'Admin', @y + 2, 1, 'Y'),
  (3, 'staffreviewer1', 'Riley', 'Reviewer', @y + 2, 1, 'Y'),
  (4, 'jsmith', 'Jordan', 'Smith', @y + 1, 1, 'Y'),
  (5, 'alee', 'Avery', 'Lee', @y + 2, 1, 'Y');

INSERT INTO StudentsT (SUNetID, FirstName, LastName, ClassYear, AccountStatus, AllowStudentTab)
SELECT CONCAT('student', LPAD(seq, 3, '0')), CONCAT('Student', seq), 'Seed', @y + 1 + seq % 4, 1, 'Y'
FROM seq_1_to_600;

INSERT INTO StudyProgramsT (StudyProgramID, Name) VALUES
  (1, 'Undergraduate'),
  (2, 'Computer Science (BS)'),
  (3, 'Mathematics (BS)'),
  (4, 'History (BA)');

INSERT INTO RequirementsT (RequirementID, StudyProgramID, Name) VALUES
  (1, 1, 'DB-Math'),
  (2, 1, 'DB-EngrAppSci'),
  (3, 1, 'DB-NatSci'),
  (4, 1, 'DB-Hum'),
  (5, 1, 'DB-SocSci'),
  (6, 1, 'Writing and Rhetoric'),
  (7, 2, 'CS Core'),
  (8, 2, 'CS Mathematics'),
  (9, 3, 'Mathematics Core'),
  (10, 4, 'History Core');

INSERT INTO ReqSatisfactionT (RequirementID, CourseID) VALUES
  (1, 4), (1, 13), (1, 14), (1, 15), (1, 16), (1, 25),
  (2, 1), (2, 2), (2, 11), (2, 12),
  (3, 17), (3, 18),
  (4, 19), (4, 23), (4, 24),
  (5, 21), (5, 22),
  (6, 20),
  (7, 1), (7, 2), (7, 3), (7, 4), (7, 5), (7, 7),
  (8, 4), (8, 15), (8, 16),
  (9, 14), (9, 15), (9, 16), (9, 25),
  (10, 19), (10, 20);

INSERT INTO StudentStudiesT (StudentID, StudyProgramID) VALUES (1, 1), (1, 2), (4, 1), (5, 1), (5, 3);
INSERT INTO StudentStudiesT (StudentID, StudyProgramID) SELECT StudentID, 1 FROM StudentsT WHERE StudentID > 5;

-- The demo student's courses: history from last year's quarters, a plan for this year.
INSERT INTO StudentHistoryT (StudentID, CourseID, TermId, Grade, Rating, Units)
SELECT 1, h.CourseID, t.TermId, h.Grade, h.Rating, h.Units
FROM (SELECT 1 CourseID, 'Autumn' Name, 2 Grade, 5 Rating, 5 Units
      UNION ALL SELECT 13, 'Autumn', 4, 3, 3
      UNION ALL SELECT 21, 'Autumn', 3, 4, 5
      UNION ALL SELECT 2, 'Winter', 3, 4, 5
      UNION ALL SELECT 17, 'Winter', 5, 3, 4
      UNION ALL SELECT 15, 'Spring', 4, 4, 5
      UNION ALL SELECT 19, 'Autumn', 2, 5, 5) h
JOIN TermsT t ON t.Name = h.Name AND t.AcademicYear = @y - 1;

INSERT INTO StudentPlanT (StudentID, CourseID, TermId, Units)
SELECT 1, p.CourseID, t.TermId, p.Units
FROM (SELECT 3 CourseID, 'Autumn' Name, 5 Units
      UNION ALL SELECT 16, 'Autumn', 5
      UNION ALL SELECT 7, 'Spring', 4
      UNION ALL SELECT 4, 'Winter', 5
      UNION ALL SELECT 18, 'Spring', 4) p
JOIN TermsT t ON t.Name = p.Name AND t.AcademicYear = @y;

-- Last year's rated courses of the other named students, which makes them active.
INSERT INTO StudentHistoryT (StudentID, CourseID, TermId, Grade, Rating, Units)
SELECT h.StudentID, h.CourseID, t.TermId, h.Grade, h.Rating, h.Units
FROM (SELECT 2 StudentID, 1 CourseID, 'Autumn' Name, 3 Grade, 4 Rating, 5 Units
      UNION ALL SELECT 2, 13, 'Autumn', 2, 4, 3
      UNION ALL SELECT 2, 21, 'Winter', 4, 3, 5
      UNION ALL SELECT 3, 1, 'Autumn', 2, 5, 5
      UNION ALL SELECT 3, 19, 'Autumn', 3, 4, 5
      UNION ALL SELECT 3, 14, 'Autumn', 4, 3, 5
      UNION ALL SELECT 4, 1, 'Autumn', 2, 5, 5
      UNION ALL SELECT 4, 14, 'Autumn', 5, 3, 5
      UNION ALL SELECT 4, 2, 'Winter', 3, 4, 5
      UNION ALL SELECT 4, 21, 'Winter', 2, 4, 5
      UNION ALL SELECT 5, 1, 'Autumn', 4, 4, 5
      UNION ALL SELECT 5, 15, 'Winter', 3, 5, 5
      UNION ALL SELECT 5, 23, 'Spring', 2, 4, 3) h
JOIN TermsT t ON t.Name = h.Name AND t.AcademicYear = @y - 1;

-- The registrar's course ids, by which the grade importer finds the courses.
UPDATE CoursesT SET AxessCRSE_ID = 100000 + CourseID;
