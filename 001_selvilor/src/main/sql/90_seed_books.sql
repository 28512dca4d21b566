-- Seed data of the books: books cached from the book-price service (with last term's prices),
-- the books of a few courses, and two listings on the book exchange.

INSERT INTO BookCacheT (BookID, ISBN, ISBN13, Title, Author, Image, Edition, Pages, Publisher, PublicationDate, NewPrice, UsedPrice, AmazonURL) VALUES
  (1, '0131001001', '9780131001001', 'Introduction to Programming in Java', 'Maria Ortiz Daniel Brooks', 'http://images.books.example/0131001001.jpg', '2', 736, 'Westbrook Press', '2017-06', '$92.50', '$45.00', 'http://www.books.example/dp/0131001001'),
  (2, '0262001002', '9780262001002', 'Algorithms: Design and Analysis', 'Samuel Greene', 'http://images.books.example/0262001002.jpg', '3', 1312, 'Harbor University Press', '2009-07', '$97.00', '$55.00', 'http://www.books.example/dp/0262001002'),
  (3, '0321001003', '9780321001003', 'Linear Algebra and Its Uses', 'Helen Park', 'http://images.books.example/0321001003.jpg', '5', 576, 'Westbrook Press', '2015-01', '$130.00', '$70.00', 'http://www.books.example/dp/0321001003');

INSERT INTO CourseBooksT (CourseID, BookID, BookType, StudentID, Created) VALUES
  (1, 1, 'REQUIRED', 4, NOW() - INTERVAL 30 DAY),
  (7, 2, 'REQUIRED', 5, NOW() - INTERVAL 20 DAY),
  (15, 3, 'REQUIRED', 4, NOW() - INTERVAL 10 DAY),
  (2, 1, 'OPTIONAL', 5, NOW() - INTERVAL 5 DAY);

INSERT INTO BookExchangeT (ExchangeID, BookID, StudentID, Price, MaxOffers, Notes, Created) VALUES
  (1, 1, 4, 40.00, 3, 'Some highlighting in the first chapters', NOW() - INTERVAL 3 DAY),
  (2, 2, 5, 50.00, 2, 'Like new', NOW() - INTERVAL 1 DAY);

INSERT INTO BookExchangeCoursesT (ExchangeID, CourseID) VALUES (1, 1), (2, 7);
