-- Seed data of the community: course reviews, questions with answers, and notifications.

SET @y = IF(MONTH(CURDATE()) >= 9, YEAR(CURDATE()), YEAR(CURDATE()) - 1);

INSERT INTO CommentsT (`Text`, `Date`, StudentID, CourseID, TermId, Rating, Grade)
SELECT c.Text, NOW() - INTERVAL c.DaysAgo DAY, c.StudentID, c.CourseID, t.TermId, c.Rating, c.Grade
FROM (SELECT 'Great introduction to programming. The assignments are fun and the section leaders are very helpful.' Text, 3 DaysAgo, 4 StudentID, 1 CourseID, 'Autumn' Name, 5 Rating, 2 Grade
      UNION ALL SELECT 'A lot of work, but you come out knowing how to write real programs. Start the assignments early.', 10, 5, 2, 'Winter', 4, 3
      UNION ALL SELECT 'Hard but rewarding. The lectures on pointers and memory finally made C make sense to me.', 20, 6, 3, 'Autumn', 4, 4
      UNION ALL SELECT 'The problem sets are long; go to office hours. The proofs get easier after the midterm.', 30, 7, 7, 'Autumn', 3, 5
      UNION ALL SELECT 'Interesting material and a fair final exam. Recommended as a social science requirement.', 40, 8, 21, 'Autumn', 4, 3
      UNION ALL SELECT 'Clear lectures and useful practice problems for the linear algebra part.', 50, 9, 15, 'Winter', 4, 4) c
JOIN TermsT t ON t.Name = c.Name AND t.AcademicYear = @y - 1;

INSERT INTO QuestionsT (QuestionID, StudentID, UserAlias, `Text`, `Date`) VALUES
  (1, 4, 'jordan', 'Should I take CS 106B before CS 107, or can I take them together?', NOW() - INTERVAL 2 DAY),
  (2, 5, 'avery', 'Which math course do I need before MATH 51?', NOW() - INTERVAL 5 DAY),
  (3, 6, 'student1', 'Is PSYCH 1 a good first course for a social science GER?', NOW() - INTERVAL 8 DAY);

INSERT INTO QuestionTagsT (QuestionID, Tag) VALUES (1, 'cs'), (2, 'math'), (3, 'psych');

INSERT INTO QuestionAnswersT (QuestionID, StudentID, UserAlias, `Text`, `Date`) VALUES
  (1, 5, 'avery', 'Take CS 106B first: CS 107 builds on it.', NOW() - INTERVAL 1 DAY),
  (2, 4, 'jordan', 'MATH 41 or the equivalent from high school calculus.', NOW() - INTERVAL 4 DAY);

INSERT INTO MessagesT (StudentID, Message, Sent) VALUES
  (1, 'Course ratings for last quarter are open: rate the courses you took.', NOW() - INTERVAL 1 DAY);
