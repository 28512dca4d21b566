-- Seed data of the recommendations: forty students who rated the demo student's courses and
-- others, so that the collaborative query finds peers (5 shared courses each) and
-- courses rated by 7 peers or more (three years ago, before the terms of the course seed).

SET @y = IF(MONTH(CURDATE()) >= 9, YEAR(CURDATE()), YEAR(CURDATE()) - 1);

INSERT INTO StudentHistoryT (StudentID, CourseID, TermId, Grade, Rating, Units)
SELECT s.StudentID, c.CourseID, t.TermId, 2 + (s.StudentID + c.CourseID) % 5,
       1 + (s.StudentID * 7 + c.CourseID * 3) % 5, 4
FROM StudentsT s
JOIN (SELECT 1 CourseID, 'Autumn' Name UNION ALL SELECT 13, 'Autumn' UNION ALL SELECT 21, 'Autumn'
      UNION ALL SELECT 19, 'Autumn' UNION ALL SELECT 2, 'Winter' UNION ALL SELECT 17, 'Winter'
      UNION ALL SELECT 15, 'Spring' UNION ALL SELECT 3, 'Autumn' UNION ALL SELECT 14, 'Autumn'
      UNION ALL SELECT 23, 'Autumn' UNION ALL SELECT 4, 'Winter' UNION ALL SELECT 5, 'Spring'
      UNION ALL SELECT 7, 'Spring' UNION ALL SELECT 9, 'Spring' UNION ALL SELECT 22, 'Spring') c
JOIN TermsT t ON t.Name = c.Name AND t.AcademicYear = @y - 3
WHERE s.SUNetID BETWEEN 'student001' AND 'student040';
