-- Seed data of the community's administration: the reviewers that reports are mailed to, the
-- individual requirements (such as AP credit) students mark on their settings page, and a
-- Facebook link of the admin account that the settings page can unlink.

-- Reports are mailed to the 'DEBUG' reviewers, and also to the 'POST' ones when the server
-- runs live (server.debug=false); see Comment.report and Question.report.
INSERT INTO ReviewersT (Email, Frequency) VALUES
  ('reviewers@selvilor.example', 'DEBUG'),
  ('moderator@selvilor.example', 'POST');

INSERT INTO IndivReqT (Name, Units) VALUES
  ('AP Calculus BC', 10),
  ('AP Computer Science A', 5),
  ('AP Chemistry', 4);

UPDATE StudentsT SET FacebookID = 100001234567890 WHERE SUNetID = 'staffadmin1';
