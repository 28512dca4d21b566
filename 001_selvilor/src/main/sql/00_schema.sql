-- The schema of database `selvilor` (MariaDB, InnoDB, utf8mb4): every table and column the
-- code names. Tables the code makes itself at run time (temp_*, union_*, ct_*, p_*, sw_*, SW,
-- tagcloud, tempCourses) are not here. Above each table: the files that use it.

SET NAMES utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Schools, departments, courses, terms, sections
-- ---------------------------------------------------------------------------------------------

-- Used by: School.java, Department.java (SchoolID), searchcloud/Indexer.java (unused column
-- list SchoolID, Name, Tag), TestUtilities.java, TestSchool.java, TestDataManager.java.
CREATE TABLE SchoolsT (
  SchoolID INT NOT NULL AUTO_INCREMENT,
  Name VARCHAR(255),
  Tag VARCHAR(64),
  PRIMARY KEY (SchoolID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Department.java, Course.java (joins), CourseSearch.java, CloudCourseSearch.java,
-- CourseSearcher.java, searchcloud/Indexer.java.
CREATE TABLE DepartmentsT (
  DepartmentID INT NOT NULL AUTO_INCREMENT,
  DepartmentCode VARCHAR(32),
  Name VARCHAR(255),
  Tag VARCHAR(64),
  SchoolID INT,
  -- "School" is in Department.FIELDS but never written; kept as an alias of SchoolID.
  School INT AS (SchoolID) VIRTUAL,
  PRIMARY KEY (DepartmentID),
  KEY (DepartmentCode),
  KEY (Tag),
  KEY (SchoolID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Course.java, Book.java, Comment.java, Question.java, Student.java, CourseRecs.java,
-- CourseSim.java, CourseEvaluationManager.java, CourseSectionManager.java, BookmarksManager.java,
-- CourseSearch.java, CloudCourseSearch.java, searchcloud/Indexer.java, CourseSearcher.java,
-- Home.java, 002_query CollaborativeExample.java / Benchmarks.java.
CREATE TABLE CoursesT (
  CourseID INT NOT NULL AUTO_INCREMENT,
  DepartmentID INT,
  DepartmentNumber VARCHAR(32),
  -- Only read by the query library's CoursesT relation (CourseRecs, CourseSim, 002_query);
  -- the model keeps the code in DepartmentsT. Nothing writes it.
  DepartmentCode VARCHAR(32),
  Title VARCHAR(255),
  Description TEXT,
  UnitsMin DOUBLE,
  UnitsMax DOUBLE,
  WebsiteUrl VARCHAR(1024),
  SyllabusUrl VARCHAR(1024),
  Tag VARCHAR(64),
  AvgGrade INT,
  AvgRating DOUBLE,
  TimeCommit INT,
  Autumn BOOLEAN NOT NULL DEFAULT 0,
  Winter BOOLEAN NOT NULL DEFAULT 0,
  Spring BOOLEAN NOT NULL DEFAULT 0,
  Summer BOOLEAN NOT NULL DEFAULT 0,
  -- Searched as Current='Y'; Course.refresh() writes 'Y' or 'N'.
  `Current` CHAR(1) NOT NULL DEFAULT 'N',
  NatOrder INT,
  AxessCRSE_ID INT,
  GradingBasis VARCHAR(64),
  PRIMARY KEY (CourseID),
  KEY (DepartmentID, DepartmentNumber),
  KEY (Tag),
  KEY (NatOrder)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Name is the quarter ('Autumn', 'Winter', 'Spring', 'Summer'). AcademicYear is the year the academic year starts in.
-- Used by: Term.java, Student.java, CourseSectionManager.java, CourseEvaluationManager.java,
-- CourseSearch.java, ImportUtilities.java, TestUtilities.java, TestDatabase.java.
CREATE TABLE TermsT (
  TermId INT NOT NULL AUTO_INCREMENT,
  Name VARCHAR(32),
  AcademicYear INT,
  StartDate DATE,
  EndDate DATE,
  PRIMARY KEY (TermId),
  KEY (AcademicYear, Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Section.java, Student.java, Instructor.java, CourseSectionManager.java,
-- CourseSearch.java, CourseSearcher.java, TestCascadingConstraints.java, TestSection.java.
CREATE TABLE CourseSectionsT (
  CourseSectionID INT NOT NULL AUTO_INCREMENT,
  CourseID INT NOT NULL,
  TermId INT,
  ClassID INT,
  SectionID VARCHAR(64),
  -- Written by Section.createSection, read by CourseSectionManager.isOffered(Course, int).
  AcademicYear INT,
  PRIMARY KEY (CourseSectionID),
  KEY (CourseID, TermId),
  KEY (TermId),
  CONSTRAINT fk_CourseSectionsT_CourseID FOREIGN KEY (CourseID)
    REFERENCES CoursesT (CourseID) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseEvaluationManager.java.
-- The bin columns are built as question code + response code (EvalQuestion.java).
CREATE TABLE CourseEvalsT (
  CourseID INT,
  TermId INT,
  Responses INT,
  `Q1P` INT, `Q1F` INT, `Q1G` INT, `Q1Vg` INT, `Q1E` INT, `Q1na` INT,
  `Q2P` INT, `Q2F` INT, `Q2G` INT, `Q2Vg` INT, `Q2E` INT, `Q2na` INT,
  `Q3P` INT, `Q3F` INT, `Q3G` INT, `Q3Vg` INT, `Q3E` INT, `Q3na` INT,
  `Q4P` INT, `Q4F` INT, `Q4G` INT, `Q4Vg` INT, `Q4E` INT, `Q4na` INT,
  `Q5P` INT, `Q5F` INT, `Q5G` INT, `Q5Vg` INT, `Q5E` INT, `Q5na` INT,
  `Q6P` INT, `Q6F` INT, `Q6G` INT, `Q6Vg` INT, `Q6E` INT, `Q6na` INT,
  `Q7P` INT, `Q7F` INT, `Q7G` INT, `Q7Vg` INT, `Q7E` INT, `Q7na` INT,
  `Q8P` INT, `Q8F` INT, `Q8G` INT, `Q8Vg` INT, `Q8E` INT, `Q8na` INT,
  `Q9P` INT, `Q9F` INT, `Q9G` INT, `Q9Vg` INT, `Q9E` INT, `Q9na` INT,
  `Q10P` INT, `Q10F` INT, `Q10G` INT, `Q10Vg` INT, `Q10E` INT, `Q10na` INT,
  `Q11P` INT, `Q11F` INT, `Q11G` INT, `Q11Vg` INT, `Q11E` INT, `Q11na` INT,
  `Q12P` INT, `Q12F` INT, `Q12G` INT, `Q12Vg` INT, `Q12E` INT, `Q12na` INT,
  `Q13P` INT, `Q13F` INT, `Q13G` INT, `Q13Vg` INT, `Q13E` INT, `Q13na` INT,
  `Q14P` INT, `Q14F` INT, `Q14G` INT, `Q14Vg` INT, `Q14E` INT, `Q14na` INT,
  `Q15P` INT, `Q15F` INT, `Q15G` INT, `Q15Vg` INT, `Q15E` INT, `Q15na` INT,
  `Q16P` INT, `Q16F` INT, `Q16G` INT, `Q16Vg` INT, `Q16E` INT, `Q16na` INT,
  `Q17P` INT, `Q17F` INT, `Q17G` INT, `Q17Vg` INT, `Q17E` INT, `Q17na` INT,
  `Q18P` INT, `Q18F` INT, `Q18G` INT, `Q18Vg` INT, `Q18E` INT, `Q18na` INT,
  `Reason-Major/Minor` INT, `Reason-Interest` INT, `Reason-Reputation` INT, `Reason-GER` INT, `Reason-Other` INT, `Reason-None` INT,
  `Attendance-0-20` INT, `Attendance-20-40` INT, `Attendance-40-60` INT, `Attendance-60-80` INT, `Attendance-80-100` INT,
  `ExpectedGrade-A` INT, `ExpectedGrade-B` INT, `ExpectedGrade-C` INT, `ExpectedGrade-D` INT, `ExpectedGrade-NP/NC` INT, `ExpectedGrade-CR/S` INT,
  `Hours-0-1` INT, `Hours-1-5` INT, `Hours-5-10` INT, `Hours-10-15` INT, `Hours-15+` INT,
  `Value-0-20` INT, `Value-20-40` INT, `Value-40-60` INT, `Value-60-80` INT, `Value-80-100` INT,
  KEY (CourseID, TermId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Instructor.java, CourseEvaluationManager.java, GradeImport.java.
CREATE TABLE CourseGradesT (
  CourseID INT,
  ClassID INT,
  TermId INT,
  Grade INT,
  GradeCount INT,
  KEY (CourseID, TermId, Grade)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- People
-- ---------------------------------------------------------------------------------------------

-- SUNetID, FirstName, LastName, Reputation are UserDataType.FIELDS (shared with InstructorsT).
-- Used by: Student.java, UserDataType.java, CourseRecs.java, CourseSim.java,
-- CourseSectionManager.java, TestSql.java, 002_query CollaborativeExample.java / Benchmarks.java.
CREATE TABLE StudentsT (
  StudentID INT NOT NULL AUTO_INCREMENT,
  SUNetID VARCHAR(64),
  FirstName VARCHAR(255),
  LastName VARCHAR(255),
  -- Rows are inserted with SUNetID only; incremented/decremented by comment and answer votes.
  Reputation INT NOT NULL DEFAULT 0,
  ClassYear INT,
  AccountStatus INT NOT NULL DEFAULT 0,
  FacebookID BIGINT,
  AllowStudentTab CHAR(1) NOT NULL DEFAULT 'N',
  PRIMARY KEY (StudentID),
  -- InsertOrUpdateQuery("StudentsT", "SUNetID", ...) in TestSql.java relies on this.
  UNIQUE KEY (SUNetID),
  KEY (AccountStatus)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Instructor.java, UserDataType.java, LoginServlet.java.
CREATE TABLE InstructorsT (
  InstructorID INT NOT NULL AUTO_INCREMENT,
  SunetID VARCHAR(64),
  FirstName VARCHAR(255),
  MiddleName VARCHAR(255),
  LastName VARCHAR(255),
  -- UserDataType.FIELDS; inserted without it.
  Reputation INT NOT NULL DEFAULT 0,
  Name VARCHAR(512),
  ImportID INT,
  Address VARCHAR(512),
  Telephone VARCHAR(64),
  FaxNumber VARCHAR(64),
  CellPhoneNumber VARCHAR(64),
  PRIMARY KEY (InstructorID),
  -- Not unique: createInstructor allows one SunetID under several names.
  KEY (SunetID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Instructor.java, InstructorEnrollmentManager.java.
CREATE TABLE InstructorHistoryT (
  InstructorID INT,
  TermId INT,
  CourseSectionID INT,
  CourseID INT,
  -- Instructor.addSection uses INSERT ... ON DUPLICATE KEY UPDATE: one row per
  -- instructor and section.
  UNIQUE KEY (InstructorID, CourseSectionID),
  KEY (CourseID, TermId),
  KEY (CourseSectionID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Student records
-- ---------------------------------------------------------------------------------------------

-- Used by: Student.java, Instructor.java, Question.java, CourseRecs.java, CourseSim.java,
-- CourseEvaluationManager.java, CourseSectionManager.java, StudentEnrollmentManager.java,
-- 002_query CollaborativeExample.java / Benchmarks.java / TestFramework.java.
CREATE TABLE StudentHistoryT (
  StudentHistoryID INT NOT NULL AUTO_INCREMENT,
  StudentID INT,
  CourseID INT,
  TermId INT,
  -- Term and AcademicYear: in HistoryItem.FIELDS and the query library's StudentHistoryT
  -- relation (selected by CourseRecs), never written.
  Term VARCHAR(32),
  AcademicYear INT,
  Rating INT,
  Grade INT,
  Units INT,
  Sequence INT,
  PRIMARY KEY (StudentHistoryID),
  -- Student.addOrReplaceHistory uses REPLACE INTO: one row per student, course and term.
  UNIQUE KEY (StudentID, CourseID, TermId),
  KEY (CourseID, TermId),
  KEY (TermId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Student.java, StudentEnrollmentManager.java.
CREATE TABLE StudentPlanT (
  StudentPlanID INT NOT NULL AUTO_INCREMENT,
  StudentID INT,
  CourseID INT,
  TermId INT,
  -- Term and AcademicYear: in PlanItem.FIELDS only, never written.
  Term VARCHAR(32),
  AcademicYear INT,
  Units INT,
  PRIMARY KEY (StudentPlanID),
  -- Student.addOrReplacePlan uses REPLACE INTO: one row per student, course and term.
  UNIQUE KEY (StudentID, CourseID, TermId),
  KEY (CourseID, TermId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Student.java.
CREATE TABLE StudentSectionsT (
  StudentID INT,
  CourseID INT,
  TermId INT,
  ClassID INT,
  SectionID VARCHAR(64),
  KEY (StudentID, TermId),
  KEY (CourseID, TermId, ClassID, SectionID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: PersonalSchedItem.java, Student.java.
CREATE TABLE StudentSchedT (
  StudentSchedID INT NOT NULL AUTO_INCREMENT,
  StudentID INT,
  TermId INT,
  -- AcademicYear and Term: in PersonalSchedItem.FIELDS only, never written.
  AcademicYear INT,
  Term VARCHAR(32),
  Description VARCHAR(1024),
  Location VARCHAR(255),
  StartHour INT,
  StartMin INT,
  EndHour INT,
  EndMin INT,
  -- Day flags are 'Y'/'N'; rows are inserted without them and read with .equals("Y").
  Mon CHAR(1) NOT NULL DEFAULT 'N',
  Tue CHAR(1) NOT NULL DEFAULT 'N',
  Wed CHAR(1) NOT NULL DEFAULT 'N',
  Thu CHAR(1) NOT NULL DEFAULT 'N',
  Fri CHAR(1) NOT NULL DEFAULT 'N',
  Sat CHAR(1) NOT NULL DEFAULT 'N',
  Sun CHAR(1) NOT NULL DEFAULT 'N',
  PRIMARY KEY (StudentSchedID),
  KEY (StudentID, TermId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Student.java.
CREATE TABLE StudentStudiesT (
  StudentID INT,
  StudyProgramID INT,
  KEY (StudentID),
  KEY (StudyProgramID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Logger.java.
CREATE TABLE StudentInteractionsT (
  UrlSelf TEXT,
  UrlReferrer TEXT,
  AdditionalData TEXT,
  SessionString VARCHAR(255),
  IPAddress VARCHAR(45),
  StudentID INT,
  KEY (StudentID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Notification.java.
CREATE TABLE MessagesT (
  MessageID INT NOT NULL AUTO_INCREMENT,
  StudentID INT,
  Message TEXT,
  Sent TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (MessageID),
  KEY (StudentID, Sent)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: BookmarksManager.java.
CREATE TABLE BookmarksT (
  CourseID INT,
  StudentID INT,
  KEY (StudentID, CourseID),
  KEY (CourseID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CalendarGroup.java, CalendarEvent.java.
CREATE TABLE CalendarEventsT (
  ID INT NOT NULL,
  Title VARCHAR(255),
  -- TIMESTAMP, not DATETIME: Connector/J 8 returns DATETIME as LocalDateTime, which
  -- SelectQuery.selectRows drops.
  `Start` TIMESTAMP NULL,
  `End` TIMESTAMP NULL,
  PRIMARY KEY (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CalendarGroup.java, CalendarEvent.java (Group).
CREATE TABLE CalendarACLT (
  `Event` INT,
  `User` INT,
  `Group` INT,
  KEY (`User`, `Group`),
  KEY (`Event`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Requirements and study programs
-- ---------------------------------------------------------------------------------------------

-- StudyProgramID 1 is the undergraduate program (its requirements are the GERs).
-- Used by: StudyProgram.java, Student.java, StatusInactiveServlet.java, SettingsUpdateServlet.java.
CREATE TABLE StudyProgramsT (
  StudyProgramID INT NOT NULL,
  Name VARCHAR(255),
  PRIMARY KEY (StudyProgramID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: StudyProgram.java (Requirement), RequirementsManager.java, CourseSearcher.java.
CREATE TABLE RequirementsT (
  RequirementID INT NOT NULL,
  StudyProgramID INT,
  Name VARCHAR(255),
  PRIMARY KEY (RequirementID),
  KEY (StudyProgramID, Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Student.java, RequirementsManager.java, CourseSearcher.java, CourseSearch.java,
-- CloudCourseSearch.java.
CREATE TABLE ReqSatisfactionT (
  RequirementID INT,
  CourseID INT,
  KEY (RequirementID),
  KEY (CourseID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: RequirementSet.java.
CREATE TABLE RequirementSetsT (
  RequirementSetID INT NOT NULL,
  Name VARCHAR(255),
  XML MEDIUMTEXT,
  PRIMARY KEY (RequirementSetID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: IndivReq.java.
CREATE TABLE IndivReqT (
  IndivReqID INT NOT NULL AUTO_INCREMENT,
  Name VARCHAR(255),
  Units INT,
  PRIMARY KEY (IndivReqID),
  KEY (Name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: IndivReq.java.
CREATE TABLE IndivReqSatT (
  StudentID INT NOT NULL,
  IndivReqID INT NOT NULL,
  -- IndivReq.setFulfilled uses REPLACE INTO: one row per student and requirement.
  PRIMARY KEY (StudentID, IndivReqID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Comments, questions, reports
-- ---------------------------------------------------------------------------------------------

-- Used by: Comment.java, Instructor.java, CourseEvaluationManager.java, searchcloud/Indexer.java.
CREATE TABLE CommentsT (
  CommentID INT NOT NULL AUTO_INCREMENT,
  `Text` TEXT,
  `Date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  Reputation INT NOT NULL DEFAULT 0,
  StudentID INT,
  InstructorID INT,
  CourseID INT,
  TermId INT,
  Rating INT,
  Grade INT,
  PRIMARY KEY (CommentID),
  KEY (CourseID, TermId),
  KEY (`Date`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Comment.java.
CREATE TABLE CommentRatingsT (
  CommentID INT,
  StudentID INT,
  KEY (CommentID, StudentID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Question.java.
CREATE TABLE QuestionsT (
  QuestionID INT NOT NULL AUTO_INCREMENT,
  StudentID INT,
  InstructorID INT,
  UserAlias VARCHAR(255),
  `Text` TEXT,
  `Date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (QuestionID),
  KEY (StudentID),
  KEY (`Date`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Question.java.
CREATE TABLE QuestionAnswersT (
  AnswerID INT NOT NULL AUTO_INCREMENT,
  QuestionID INT,
  StudentID INT,
  InstructorID INT,
  UserAlias VARCHAR(255),
  `Text` TEXT,
  `Date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  Reputation INT NOT NULL DEFAULT 0,
  PRIMARY KEY (AnswerID),
  KEY (QuestionID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Question.java.
CREATE TABLE AnswerRatingsT (
  AnswerID INT,
  StudentID INT,
  KEY (AnswerID, StudentID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Question.java.
CREATE TABLE QuestionTagsT (
  QuestionID INT,
  Tag VARCHAR(64),
  KEY (QuestionID),
  KEY (Tag)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- One row per report of a comment, an answer or a question.
-- Used by: Comment.java, Question.java.
CREATE TABLE ReportingT (
  CommentID INT,
  AnswerID INT,
  QuestionID INT,
  StudentID INT,
  InstructorID INT,
  -- 'New', 'Reviewed' or 'Deleted'; rows are inserted without it and counted as 'New'.
  Status VARCHAR(16) NOT NULL DEFAULT 'New',
  KEY (CommentID, Status),
  KEY (AnswerID, Status),
  KEY (QuestionID, Status)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Comment.java, Question.java.
CREATE TABLE ReviewersT (
  Email VARCHAR(255),
  -- 'DEBUG' or 'POST'.
  Frequency VARCHAR(16)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Books
-- ---------------------------------------------------------------------------------------------

-- Used by: Book.java, ExchangeListing.java (via Book), BooksManager.java.
CREATE TABLE BookCacheT (
  BookID INT NOT NULL AUTO_INCREMENT,
  ISBN VARCHAR(20),
  ISBN13 VARCHAR(20),
  Title VARCHAR(512),
  Author VARCHAR(512),
  Image VARCHAR(1024),
  Edition VARCHAR(32),
  Pages INT,
  Publisher VARCHAR(255),
  -- Written and read as a string (Amazon's publication date may be partial, e.g. '2004-03').
  PublicationDate VARCHAR(32),
  -- Formatted prices such as '$12.34', written and read as strings.
  NewPrice VARCHAR(32),
  UsedPrice VARCHAR(32),
  -- In Book.FIELDS only, never written: kept current by the database.
  Updated TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  AmazonURL VARCHAR(1024),
  PRIMARY KEY (BookID),
  -- Book.invokeBookLookup uses INSERT ... ON DUPLICATE KEY UPDATE after looking the book up by
  -- ISBN or ISBN13; these keys make it update the cached row (NULLs never collide).
  UNIQUE KEY (ISBN),
  UNIQUE KEY (ISBN13),
  KEY (Title(100), Author(100), Edition)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: Book.java, BooksManager.java.
CREATE TABLE CourseBooksT (
  CourseID INT NOT NULL,
  BookID INT NOT NULL,
  -- 'REQUIRED' or 'OPTIONAL'.
  BookType VARCHAR(16) NOT NULL,
  InstructorID INT,
  StudentID INT,
  Created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  -- BooksManager.assignWikiBook uses REPLACE INTO: one row per course, book and type.
  UNIQUE KEY (CourseID, BookID, BookType),
  KEY (BookID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: ExchangeListing.java, Book.java.
CREATE TABLE BookExchangeT (
  ExchangeID INT NOT NULL AUTO_INCREMENT,
  BookID INT,
  StudentID INT,
  Price DECIMAL(10,2),
  MaxOffers INT,
  Notes TEXT,
  Created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (ExchangeID),
  KEY (BookID),
  KEY (StudentID),
  KEY (Created)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: ExchangeListing.java, Book.java.
CREATE TABLE BookExchangeCoursesT (
  ExchangeID INT NOT NULL,
  CourseID INT NOT NULL,
  -- ExchangeListing.createExchangeBook uses REPLACE INTO: one row per listing and course.
  PRIMARY KEY (ExchangeID, CourseID),
  KEY (CourseID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: ExchangeListing.java, Book.java.
CREATE TABLE BookOffersT (
  ExchangeID INT NOT NULL,
  BuyerStudentID INT NOT NULL,
  Created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  -- ExchangeListing.makeOffer uses REPLACE INTO: one offer per listing and buyer.
  PRIMARY KEY (ExchangeID, BuyerStudentID),
  KEY (BuyerStudentID, Created)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Search (backend/search) and cloud search (backend/searchcloud)
-- ---------------------------------------------------------------------------------------------

-- Used by: search/Search.java, CourseSearch.java, CourseNarrowSearch.java, CloudSearch.java,
-- TagCloud.java, Recommendations.java, searchcloud/CloudSearch.java, CourseRecs.java,
-- CourseSim.java.
CREATE TABLE SearchResults (
  SearchID VARCHAR(32) NOT NULL,
  ForeignID INT NOT NULL,
  SortOrder DOUBLE,
  -- CourseSearch / CourseNarrowSearch use REPLACE INTO: one row per search and course.
  PRIMARY KEY (SearchID, ForeignID),
  KEY (SearchID, SortOrder)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseSearch.java, search/Search.java.
CREATE TABLE CourseBaseSearches (
  SearchID VARCHAR(32) NOT NULL,
  KeywordsAny TEXT,
  PRIMARY KEY (SearchID),
  KEY (KeywordsAny(255))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseNarrowSearch.java, search/Search.java, searchcloud/CloudSearch.java.
CREATE TABLE CourseNarrowSearches (
  SearchID VARCHAR(32) NOT NULL,
  KeywordsAll TEXT,
  ParentSearchID VARCHAR(32),
  PRIMARY KEY (SearchID),
  KEY (ParentSearchID, KeywordsAll(255))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseSearch.java, CourseNarrowSearch.java, search/CloudSearch.java, TagCloud.java,
-- CourseSim.java (hotfix20090217_query, studentQuery).
CREATE TABLE TokenIndex (
  EntityType VARCHAR(32),
  ForeignID INT,
  Token VARCHAR(255),
  Weight DOUBLE,
  TFIDF DOUBLE,
  -- e.g. 'Title', 'Description'.
  Source VARCHAR(32),
  Grams INT,
  KEY (Token, EntityType),
  KEY (EntityType, ForeignID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseSim.java (hotfix20090217_query, studentQuery).
CREATE TABLE EntityCard (
  EntityType VARCHAR(32),
  ForeignID INT,
  Cardinality INT,
  KEY (EntityType, ForeignID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseSim.java (createSchema only, which nothing calls).
CREATE TABLE TokenIndexv2 (
  EntityType VARCHAR(32),
  ForeignID INT,
  Token VARCHAR(255),
  Weight DOUBLE,
  KEY (Token, EntityType),
  KEY (EntityType, ForeignID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseSim.java (createSchema only, which nothing calls).
CREATE TABLE EntityCardv2 (
  EntityType VARCHAR(32),
  ForeignID INT,
  Cardinality INT,
  KEY (EntityType, ForeignID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CloudCourseSearch.java, searchcloud/CloudSearch.java.
CREATE TABLE CloudCourseBaseSearches (
  SearchID VARCHAR(32) NOT NULL,
  KeywordsAny TEXT,
  PRIMARY KEY (SearchID),
  KEY (KeywordsAny(255))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CloudCourseSearch.java, CourseCloud.java, searchcloud/CloudSearch.java.
CREATE TABLE CloudSearchResults (
  SearchID VARCHAR(32) NOT NULL,
  ForeignID INT NOT NULL,
  SortOrder DOUBLE,
  -- CloudCourseSearch uses REPLACE INTO: one row per search and course.
  PRIMARY KEY (SearchID, ForeignID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CloudCourseSearch.java.
CREATE TABLE WordCourseTw (
  CourseId INT,
  Word VARCHAR(255),
  KEY (Word),
  KEY (CourseId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CloudCourseSearch.java, CourseCloud.java.
CREATE TABLE WordCourseTFIDFw (
  CourseId INT,
  Word VARCHAR(255),
  TFIDF DOUBLE,
  KEY (Word),
  KEY (CourseId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: CourseCloud.java.
CREATE TABLE InitialCloud (
  Word VARCHAR(255),
  Weight DOUBLE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Used by: searchcloud/Indexer.java.
CREATE TABLE CloudWordsT (
  Word VARCHAR(255) NOT NULL,
  TableName VARCHAR(64) NOT NULL,
  RowId INT NOT NULL,
  ColumnId VARCHAR(64) NOT NULL,
  Weight INT,
  -- Inserted without it; ON DUPLICATE KEY UPDATE Frequency = Frequency+1 needs a number.
  Frequency INT NOT NULL DEFAULT 1,
  -- Indexer.indexWord relies on this key: a repeated word in the same row and column bumps
  -- Frequency instead of adding a row.
  UNIQUE KEY (Word, TableName, RowId, ColumnId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
