-- Seed data of the course and instructor pages: other students' history and plans for the
-- seed courses, course evaluations, official grades, the courses' average rating and grade, more
-- reviews, questions with answers, and a marked course.

SET @y = IF(MONTH(CURDATE()) >= 9, YEAR(CURDATE()), YEAR(CURDATE()) - 1);

-- Students 6 to 405 took some of the sections of the two last academic years (every term of them
-- has ended), each with a grade, a rating and the course's units.
INSERT INTO StudentHistoryT (StudentID, CourseID, TermId, Grade, Rating, Units)
SELECT st.StudentID, s.CourseID, s.TermId,
  ELT(1 + (st.StudentID * 3 + s.CourseID + s.TermId) % 12, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 8, 14),
  LEAST(5, GREATEST(1, ELT(1 + (st.StudentID + s.CourseID * 3 + s.TermId) % 10, 5, 4, 4, 3, 5, 4, 2, 3, 5, 1) + s.CourseID % 3 - 1)),
  c.UnitsMax
FROM CourseSectionsT s
JOIN TermsT t ON t.TermId = s.TermId AND t.AcademicYear IN (@y - 2, @y - 1)
JOIN CoursesT c ON c.CourseID = s.CourseID
JOIN StudentsT st ON st.StudentID BETWEEN 6 AND 405
WHERE (st.StudentID * 7 + s.CourseSectionID * 13) % 23 = 0;

-- Some of them plan sections of the terms that have not ended yet.
INSERT INTO StudentPlanT (StudentID, CourseID, TermId, Units)
SELECT st.StudentID, s.CourseID, s.TermId, c.UnitsMin
FROM CourseSectionsT s
JOIN TermsT t ON t.TermId = s.TermId AND t.EndDate > CURDATE()
JOIN CoursesT c ON c.CourseID = s.CourseID
JOIN StudentsT st ON st.StudentID BETWEEN 6 AND 405
WHERE (st.StudentID * 11 + s.CourseSectionID * 5) % 29 = 0;

-- One evaluation row for each section of the two last academic years. R is the number of
-- responses, L picks one of three spreads of the answers (varied by question), H the spread of
-- the hours from the course's time commitment. Bin columns are question code + response code
-- (EvalQuestion).
INSERT INTO CourseEvalsT (CourseID, TermId, Responses,
  `Q1P`, `Q1F`, `Q1G`, `Q1Vg`, `Q1E`, `Q1na`,
  `Q2P`, `Q2F`, `Q2G`, `Q2Vg`, `Q2E`, `Q2na`,
  `Q3P`, `Q3F`, `Q3G`, `Q3Vg`, `Q3E`, `Q3na`,
  `Q4P`, `Q4F`, `Q4G`, `Q4Vg`, `Q4E`, `Q4na`,
  `Q5P`, `Q5F`, `Q5G`, `Q5Vg`, `Q5E`, `Q5na`,
  `Q6P`, `Q6F`, `Q6G`, `Q6Vg`, `Q6E`, `Q6na`,
  `Q7P`, `Q7F`, `Q7G`, `Q7Vg`, `Q7E`, `Q7na`,
  `Q8P`, `Q8F`, `Q8G`, `Q8Vg`, `Q8E`, `Q8na`,
  `Q9P`, `Q9F`, `Q9G`, `Q9Vg`, `Q9E`, `Q9na`,
  `Q10P`, `Q10F`, `Q10G`, `Q10Vg`, `Q10E`, `Q10na`,
  `Q11P`, `Q11F`, `Q11G`, `Q11Vg`, `Q11E`, `Q11na`,
  `Q12P`, `Q12F`, `Q12G`, `Q12Vg`, `Q12E`, `Q12na`,
  `Q13P`, `Q13F`, `Q13G`, `Q13Vg`, `Q13E`, `Q13na`,
  `Q14P`, `Q14F`, `Q14G`, `Q14Vg`, `Q14E`, `Q14na`,
  `Q15P`, `Q15F`, `Q15G`, `Q15Vg`, `Q15E`, `Q15na`,
  `Q16P`, `Q16F`, `Q16G`, `Q16Vg`, `Q16E`, `Q16na`,
  `Q17P`, `Q17F`, `Q17G`, `Q17Vg`, `Q17E`, `Q17na`,
  `Q18P`, `Q18F`, `Q18G`, `Q18Vg`, `Q18E`, `Q18na`,
  `Reason-Major/Minor`, `Reason-Interest`, `Reason-Reputation`, `Reason-GER`, `Reason-Other`, `Reason-None`,
  `Attendance-0-20`, `Attendance-20-40`, `Attendance-40-60`, `Attendance-60-80`, `Attendance-80-100`,
  `ExpectedGrade-A`, `ExpectedGrade-B`, `ExpectedGrade-C`, `ExpectedGrade-D`, `ExpectedGrade-NP/NC`, `ExpectedGrade-CR/S`,
  `Hours-0-1`, `Hours-1-5`, `Hours-5-10`, `Hours-10-15`, `Hours-15+`,
  `Value-0-20`, `Value-20-40`, `Value-40-60`, `Value-60-80`, `Value-80-100`)
SELECT e.CourseID, e.TermId, e.R,
  ROUND(e.R*ELT(1+(e.L+1)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+1)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+1)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+1)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+1)%3, .45,.25,.15)), (e.R+1)%3,
  ROUND(e.R*ELT(1+(e.L+2)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+2)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+2)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+2)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+2)%3, .45,.25,.15)), (e.R+2)%3,
  ROUND(e.R*ELT(1+(e.L+3)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+3)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+3)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+3)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+3)%3, .45,.25,.15)), (e.R+3)%3,
  ROUND(e.R*ELT(1+(e.L+4)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+4)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+4)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+4)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+4)%3, .45,.25,.15)), (e.R+4)%3,
  ROUND(e.R*ELT(1+(e.L+5)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+5)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+5)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+5)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+5)%3, .45,.25,.15)), (e.R+5)%3,
  ROUND(e.R*ELT(1+(e.L+6)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+6)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+6)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+6)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+6)%3, .45,.25,.15)), (e.R+6)%3,
  ROUND(e.R*ELT(1+(e.L+7)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+7)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+7)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+7)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+7)%3, .45,.25,.15)), (e.R+7)%3,
  ROUND(e.R*ELT(1+(e.L+8)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+8)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+8)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+8)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+8)%3, .45,.25,.15)), (e.R+8)%3,
  ROUND(e.R*ELT(1+(e.L+9)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+9)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+9)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+9)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+9)%3, .45,.25,.15)), (e.R+9)%3,
  ROUND(e.R*ELT(1+(e.L+10)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+10)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+10)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+10)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+10)%3, .45,.25,.15)), (e.R+10)%3,
  ROUND(e.R*ELT(1+(e.L+11)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+11)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+11)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+11)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+11)%3, .45,.25,.15)), (e.R+11)%3,
  ROUND(e.R*ELT(1+(e.L+12)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+12)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+12)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+12)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+12)%3, .45,.25,.15)), (e.R+12)%3,
  ROUND(e.R*ELT(1+(e.L+13)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+13)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+13)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+13)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+13)%3, .45,.25,.15)), (e.R+13)%3,
  ROUND(e.R*ELT(1+(e.L+14)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+14)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+14)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+14)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+14)%3, .45,.25,.15)), (e.R+14)%3,
  ROUND(e.R*ELT(1+(e.L+15)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+15)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+15)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+15)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+15)%3, .45,.25,.15)), (e.R+15)%3,
  ROUND(e.R*ELT(1+(e.L+16)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+16)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+16)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+16)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+16)%3, .45,.25,.15)), (e.R+16)%3,
  ROUND(e.R*ELT(1+(e.L+17)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+17)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+17)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+17)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+17)%3, .45,.25,.15)), (e.R+17)%3,
  ROUND(e.R*ELT(1+(e.L+18)%3, 0,.05,.10)), ROUND(e.R*ELT(1+(e.L+18)%3, .05,.10,.20)), ROUND(e.R*ELT(1+(e.L+18)%3, .15,.25,.30)), ROUND(e.R*ELT(1+(e.L+18)%3, .35,.35,.25)), ROUND(e.R*ELT(1+(e.L+18)%3, .45,.25,.15)), (e.R+18)%3,
  ROUND(e.R*IF(e.DepartmentID <= 2, .45, .15)), ROUND(e.R*IF(e.DepartmentID <= 2, .25, .30)), ROUND(e.R*.10),
  ROUND(e.R*IF(e.DepartmentID <= 2, .10, .35)), ROUND(e.R*.05), ROUND(e.R*.05),
  ROUND(e.R*ELT(1+e.L, .02,.05,.05)), ROUND(e.R*ELT(1+e.L, .05,.10,.15)), ROUND(e.R*ELT(1+e.L, .13,.20,.25)),
  ROUND(e.R*ELT(1+e.L, .30,.35,.30)), ROUND(e.R*ELT(1+e.L, .50,.30,.25)),
  ROUND(e.R*.45), ROUND(e.R*.35), ROUND(e.R*.10), ROUND(e.R*.02), ROUND(e.R*.01), ROUND(e.R*.07),
  ROUND(e.R*ELT(e.H, .30,.05,0,0)), ROUND(e.R*ELT(e.H, .60,.50,.15,.05)), ROUND(e.R*ELT(e.H, .10,.35,.50,.25)),
  ROUND(e.R*ELT(e.H, 0,.10,.30,.45)), ROUND(e.R*ELT(e.H, 0,0,.05,.25)),
  ROUND(e.R*ELT(1+e.L, .02,.05,.05)), ROUND(e.R*ELT(1+e.L, .05,.10,.15)), ROUND(e.R*ELT(1+e.L, .13,.25,.30)),
  ROUND(e.R*ELT(1+e.L, .35,.35,.30)), ROUND(e.R*ELT(1+e.L, .45,.25,.20))
FROM (SELECT s.CourseID, s.TermId, c.DepartmentID,
        15 + (s.CourseID * 7 + s.TermId * 3) % 45 R,
        (s.CourseID * 5 + s.TermId) % 3 L,
        1 + (c.TimeCommit >= 5) + (c.TimeCommit >= 10) + (c.TimeCommit >= 15) H
      FROM CourseSectionsT s
      JOIN TermsT t ON t.TermId = s.TermId AND t.AcademicYear IN (@y - 2, @y - 1)
      JOIN CoursesT c ON c.CourseID = s.CourseID) e;

-- The official grades of the same sections: how many students got each grade (Grade codes); the
-- letter grades lean a step higher or lower with the course.
INSERT INTO CourseGradesT (CourseID, ClassID, TermId, Grade, GradeCount)
SELECT s.CourseID, s.ClassID, s.TermId, IF(g.Grade <= 13, LEAST(13, GREATEST(1, g.Grade + s.CourseID % 3 - 1)), g.Grade), ROUND((30 + (s.CourseID * 11 + s.TermId * 5) % 90) * g.Share)
FROM CourseSectionsT s
JOIN TermsT t ON t.TermId = s.TermId AND t.AcademicYear IN (@y - 2, @y - 1)
JOIN (SELECT 1 Grade, .05 Share UNION ALL SELECT 2, .20 UNION ALL SELECT 3, .18 UNION ALL SELECT 4, .15
      UNION ALL SELECT 5, .12 UNION ALL SELECT 6, .08 UNION ALL SELECT 7, .06 UNION ALL SELECT 8, .05
      UNION ALL SELECT 9, .03 UNION ALL SELECT 10, .02 UNION ALL SELECT 11, .01 UNION ALL SELECT 13, .01
      UNION ALL SELECT 14, .04) g
WHERE ROUND((30 + (s.CourseID * 11 + s.TermId * 5) % 90) * g.Share) > 0;

-- The courses' average rating (from the students' ratings) and grade (from the official grades),
-- which Course.getAvgRating/getAvgGrade read.
UPDATE CoursesT c SET
  AvgRating = (SELECT AVG(h.Rating) FROM StudentHistoryT h WHERE h.CourseID = c.CourseID AND h.Rating > 0),
  AvgGrade = (SELECT ROUND(SUM(g.Grade * g.GradeCount) / SUM(g.GradeCount)) FROM CourseGradesT g
              WHERE g.CourseID = c.CourseID AND g.Grade BETWEEN 1 AND 13);

-- More reviews, in terms the course was given (so that they reach its instructors' pages).
INSERT INTO CommentsT (`Text`, `Date`, StudentID, CourseID, TermId, Rating, Grade)
SELECT c.Text, NOW() - INTERVAL c.DaysAgo DAY, c.StudentID, c.CourseID, t.TermId, c.Rating, c.Grade
FROM (SELECT 'Recursion clicked for me halfway through. The linked-list assignment is the hardest one, so start it early.' Text, 60 DaysAgo, 12 StudentID, 2 CourseID, 'Autumn' Name, 2 YearsAgo, 5 Rating, 2 Grade
      UNION ALL SELECT 'Too fast for me: the lectures assume you already know C++ & templates.', 75, 19, 2, 'Spring', 1, 2, 6
      UNION ALL SELECT 'Good problem sets; the midterm was much harder than the practice exam.', 90, 23, 4, 'Winter', 1, 3, 5
      UNION ALL SELECT 'A relaxed one-unit class. Practicing interview problems out loud helped a lot.', 120, 31, 10, 'Autumn', 1, 5, 14
      UNION ALL SELECT 'Heap allocator assignment is brutal but you learn more from it than from anything else.', 65, 14, 3, 'Winter', 1, 5, 3
      UNION ALL SELECT 'The threads and processes assignments were the best part; the exams were fair.', 80, 27, 5, 'Spring', 1, 4, 4
      UNION ALL SELECT 'Clear explanations of SQL and query plans. The project teaches you a lot.', 95, 35, 6, 'Autumn', 1, 4, 2
      UNION ALL SELECT 'Long problem sets, but the lecturer is great at explaining the intuition behind the proofs.', 100, 41, 7, 'Spring', 1, 4, 4
      UNION ALL SELECT 'Huge class, but the projects are fun. Pac-Man agents were a highlight.', 110, 44, 8, 'Autumn', 1, 5, 3
      UNION ALL SELECT 'Math heavy. Review your linear algebra and probability before it starts.', 130, 52, 9, 'Autumn', 2, 3, 5
      UNION ALL SELECT 'Labs take longer than expected; the lab partners make it fun.', 70, 58, 11, 'Winter', 1, 3, 5
      UNION ALL SELECT 'A fast review of calculus; good if you have not seen it in a while.', 140, 63, 13, 'Autumn', 1, 4, 2
      UNION ALL SELECT 'Fair exams and a lot of practice with proofs. Office hours are essential.', 150, 71, 16, 'Winter', 1, 4, 4
      UNION ALL SELECT 'Great demos in lecture; the problem sets are long but doable in a group.', 85, 77, 17, 'Winter', 1, 4, 5
      UNION ALL SELECT 'Beautiful readings and a very kind instructor; lots of writing.', 105, 82, 23, 'Autumn', 1, 5, 2
      UNION ALL SELECT 'Workshops are intimidating at first, but the feedback really improves your stories.', 115, 90, 24, 'Spring', 1, 4, 3
      UNION ALL SELECT 'Lectures are fascinating, although the sections felt a bit disorganized.', 125, 96, 21, 'Winter', 2, 3, 4
      UNION ALL SELECT 'Good introduction to how historians work with sources.', 135, 101, 20, 'Winter', 1, 4, 3) c
JOIN TermsT t ON t.Name = c.Name AND t.AcademicYear = @y - c.YearsAgo;

-- Questions, tagged with their department's tag (which is how a course page finds them), and
-- their answers, one of them by an instructor.
INSERT INTO QuestionsT (StudentID, UserAlias, `Text`, `Date`) VALUES
  (12, 'sam', 'Is CS 107 manageable alongside CS 161 in the same quarter?', NOW() - INTERVAL 9 DAY);
SET @q = LAST_INSERT_ID();
INSERT INTO QuestionTagsT (QuestionID, Tag) VALUES (@q, 'cs');
INSERT INTO QuestionAnswersT (QuestionID, StudentID, UserAlias, `Text`, `Date`) VALUES
  (@q, 14, 'kai', 'Doable if you start the assignments early; both have heavy weeks around the midterm.', NOW() - INTERVAL 8 DAY);
INSERT INTO QuestionAnswersT (QuestionID, InstructorID, UserAlias, `Text`, `Date`) VALUES
  (@q, 3, 'Prof. Chandra', 'Many students do it. Plan on 30 hours a week for the two together.', NOW() - INTERVAL 7 DAY);

INSERT INTO QuestionsT (StudentID, UserAlias, `Text`, `Date`) VALUES
  (19, 'morgan', 'Do I need CS 109 before taking CS 229?', NOW() - INTERVAL 12 DAY);
SET @q = LAST_INSERT_ID();
INSERT INTO QuestionTagsT (QuestionID, Tag) VALUES (@q, 'cs');
INSERT INTO QuestionAnswersT (QuestionID, StudentID, UserAlias, `Text`, `Date`) VALUES
  (@q, 52, 'lee', 'It helps a lot: CS 229 assumes probability at the level of CS 109.', NOW() - INTERVAL 11 DAY);

INSERT INTO QuestionsT (StudentID, UserAlias, `Text`, `Date`) VALUES
  (58, 'rio', 'How much time do the EE 101A labs take each week?', NOW() - INTERVAL 15 DAY);
SET @q = LAST_INSERT_ID();
INSERT INTO QuestionTagsT (QuestionID, Tag) VALUES (@q, 'ee');

INSERT INTO QuestionsT (StudentID, UserAlias, `Text`, `Date`) VALUES
  (77, 'pat', 'Is PHYSICS 41 harder than the AP Physics C exam?', NOW() - INTERVAL 20 DAY);
SET @q = LAST_INSERT_ID();
INSERT INTO QuestionTagsT (QuestionID, Tag) VALUES (@q, 'physics');
INSERT INTO QuestionAnswersT (QuestionID, StudentID, UserAlias, `Text`, `Date`) VALUES
  (@q, 23, 'dev', 'Similar material, but the problem sets go deeper.', NOW() - INTERVAL 19 DAY);

INSERT INTO QuestionsT (StudentID, UserAlias, `Text`, `Date`) VALUES
  (101, 'quinn', 'Which history seminar is best for the writing requirement?', NOW() - INTERVAL 25 DAY);
SET @q = LAST_INSERT_ID();
INSERT INTO QuestionTagsT (QuestionID, Tag) VALUES (@q, 'history');
INSERT INTO QuestionAnswersT (QuestionID, StudentID, UserAlias, `Text`, `Date`) VALUES
  (@q, 96, 'ash', 'HISTORY 10N: small, and a lot of feedback on your writing.', NOW() - INTERVAL 24 DAY);

-- A course that Avery Lee (student 5) marked.
INSERT INTO BookmarksT (CourseID, StudentID) VALUES (3, 5);
