/*
 * Fills the CloudWordsT table with the single words and adjacent word pairs found in text columns
 * of configured database tables. indexTables connects over JDBC and loads stop words from a file
 * into the stopWords field. It then fills tablesInfo with table-to-column lists and, for each
 * table, selects those columns. Each non-null text value is tokenized, and every word and two-word
 * pair is written through indexWord before the connection is closed. The first listed column of
 * each table is read as the integer row id. main reads the user, password and database name from
 * fixed argument positions and indexes a local MySQL database.
 */
package com.selvilor.backend.searchcloud;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class Indexer {
    
    /**
     * Maps each table name to the columns to read; the first column in each list is the row id,
     * not text to index.
     */
    private Map<String,List<String>> tablesInfo;
    private Set<String> stopWords = new HashSet<String>();
    /**
     * Space is not a delimiter, so tokens can hold several words, and indexWords splits those
     * again on spaces.
     */
    private static String delimiter 
        = ".,;:'?!/[]{}()|&%$#@~_*=><`\"\t\n\r\f"; 

    public Indexer() {
        tablesInfo = new HashMap<String,List<String>>();

    }
    
    /**
     * The steps run in order: stop words must be loaded before indexing so they can be skipped,
     * and table definitions must be loaded before the queries are built. If connect fails, it
     * throws and nothing is indexed.
     */
    public void indexTables(String userName, String password, String url) {
        Connection conn = connect(userName, password, url);
        
        fillStopWords(stopWords);
        
        fillData(tablesInfo);
        
        indexData(conn);
        
        disconnect(conn);
    }
    
    /**
     * Index the database.
     */
    private void indexData(Connection conn) {

        /*
         * for each table, query all of the columns that need indexing and pass
         * the results into indexWords() method.
         */
        Set<Map.Entry<String,List<String>>> entries = tablesInfo.entrySet();
        String query = "";
        for (Map.Entry<String,List<String>> entry : entries) {
            String tableName = entry.getKey();
            List<String> cols = entry.getValue();
            query = createQuery(tableName, cols);
            query += ";";
        
            try {
                ResultSet rs = null;
                Statement statement = conn.createStatement();
                
                // The returned ResultSet is ignored, and the same result is fetched again through
                // getResultSet.
                statement.executeQuery(query);
                rs = statement.getResultSet();
                
                /*
                 * For each row, grab each string in each column then index them. 
                 * The first column is always the primary key for the row.
                 * Start with column 1 since column 0 is the primary key.
                 */
                while (rs.next()) {
                    // The first column must be readable as an int, since it becomes RowId for
                    // every word in the row.
                    int rowId = rs.getInt(1);
                    // i starts at 1 to skip the id column, and i + 1 converts to JDBC's 1-based
                    // column index. For CoursesT, i = 1 reads column 2, which is Title.
                    for (int i = 1; i < cols.size(); i++) {
                        String val = rs.getString(i + 1);
                        String columnId = cols.get(i);
                        if (val != null) {
                            indexWords(val, tableName, rowId, columnId, conn);
                        }
                    }
                }
                rs.close();
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Given a table name and the column names, create a SQL query string.
     */
    private String createQuery(String tableName, List<String> cols) {
            
        // For CoursesT this builds "SELECT CourseID, Title, Description, GradingBasis FROM
        // CoursesT"; indexData appends the semicolon.
        String query = "SELECT ";
        for (int i = 0; i < cols.size(); i++) {
            if (i == cols.size()-1) {
                query += cols.get(i) + " ";
            } else {
                query += cols.get(i) + ", ";
            }
        }
        query += "FROM " + tableName; 
            
        return query; 
    }
    
    /**
     * Index each of the words in the string passed in.
     */
    public void indexWords(String str, String tableName, int rowId, 
                           String columnId, Connection conn) {
        
        StringTokenizer tokenizer = new StringTokenizer(str, delimiter);
        
        String token = "";
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();

            // Repeated spaces give empty parts, which are skipped like stop words. prev starts
            // empty for each token, so pairs never cross a punctuation delimiter.
            String[] parts = token.split(" ");
            String prev = "";
            for (String current : parts) {
                // The stop-word test lowercases the word, but the word is indexed with its
                // original case. Stop-word file entries must therefore be lowercase to match.
                if (!current.isEmpty() && !stopWords.contains(current.toLowerCase())) {
                    indexWord(current, tableName, rowId, columnId, false, conn);
                    if (!prev.isEmpty()) {
                        // Example "the quick fox" with "the" as a stop word: "quick" and "fox" are
                        // indexed alone, and "quick fox" is indexed as a pair.
                        indexWord(prev + " " + current, tableName, rowId, 
                                  columnId, true, conn);
                    }
                    prev = current; 
               } else {
                    // Resetting prev stops a pair from spanning a stop word or an empty part.
                    prev = "";
                   
               }
            }
        }
    }

    /**
     * Index the word in the database
     */
    private void indexWord(String word, String tableName,
                           int rowId, String columnId, boolean isTwoGram, 
                           Connection conn) {
        int weight = 1; 
        // Two-word pairs are stored with weight 2 and single words with weight 1.
        if (isTwoGram) { weight = 2; }
        
        String query = "INSERT INTO CloudWordsT SET "; 
        query += "Word = ?, ";
        query += "TableName = ?, ";
        query += "RowId = ?, ";
        query += "ColumnId = ?, ";
        query += "Weight = ? ";
        // When the row already exists, only Frequency is incremented; Weight and the other columns
        // stay as first inserted.
        query += "ON DUPLICATE KEY UPDATE Frequency = Frequency+1";
        
        PreparedStatement statement = null;
        try {
            statement = conn.prepareStatement(query);
            statement.setString(1, word);
            statement.setString(2, tableName);
            statement.setInt(3, rowId);
            statement.setString(4, columnId);
            statement.setInt(5, weight);
            
            statement.executeUpdate();
            statement.close();
        } catch (SQLException e2) {
            // A failed insert is printed, and indexing goes on with the next word.
            e2.printStackTrace();
        } finally {
            try {
                // Closing a statement that is already closed has no effect in JDBC, so this second
                // close after success changes nothing.
                if (statement !=null) statement.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
        query = null; word = null; tableName = null; columnId = null; 
    }
    
    /**
     * Read from the stop-word file.
     */
    private void fillStopWords(Set<String> stopWords) {
        
        // The path is relative to the process's working directory. Lines are stored verbatim,
        // without trimming. If reading fails, indexing still runs with whatever stop words were
        // loaded before the failure.
        try {
            //Open the stopwords file
            FileInputStream fileStream = new 
                FileInputStream("com/selvilor/backend/searchcloud/stopwords.txt");
             
            DataInputStream input = new DataInputStream(fileStream);
            BufferedReader reader = 
                    new BufferedReader(new InputStreamReader(input));
             
            String strLine;
             
            while ((strLine = reader.readLine()) != null)   {
             
                stopWords.add(strLine);
                 
            }
            reader.close();
            
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Given a map, fill in the data with the key being the name of the tables
     * to index and values being the columns that need to be indexed.
     * (Columns must be of type varchar or text)
     */
    private static void fillData(Map<String,List<String>> map) {

        ArrayList<String> cols = new ArrayList<String>();
        cols.add("CourseID");
        cols.add("Title");
        cols.add("Description");
        cols.add("GradingBasis");
        // Only tables put into the map are indexed by indexData.
        map.put("CoursesT", cols);

        cols = new ArrayList<String>();
        cols.add("DepartmentID");
        cols.add("DepartmentCode");
        cols.add("Name");
        cols.add("Tag");
        
        cols = new ArrayList<String>();
        cols.add("SchoolID");
        cols.add("Name");
        cols.add("Tag");

        
        cols = new ArrayList<String>();
        cols.add("CommentID");
        cols.add("Text");
        map.put("CommentsT", cols);

        
    }
    
    public Connection connect(String userName, String password, String url) {
        Connection conn = null;
        try {

            // Loads the MySQL JDBC driver by class name so DriverManager can open the jdbc:mysql
            // URL.
            Class.forName ("com.mysql.jdbc.Driver").newInstance ();
            conn = DriverManager.getConnection (url, userName, password);
        }
        catch (Exception e)
        {
            System.out.println ("Cannot connect to database server");
            // The failure is rethrown unchecked, so indexTables stops before loading stop words or
            // indexing.
            throw new RuntimeException(e);
        }
        return conn;
        
    }
    
    public void disconnect (Connection conn) {
        if (conn != null)  {
            try {
                conn.close ();
            }
            catch (Exception e) { 
                e.printStackTrace();
            }
        }
        
    }


    public static void main (String[] args)
    {
        String url;
        String userName = null;
        String password = null;
        String dbName = null;
        // At least six arguments are required. Only positions 1, 3 and 5 are read, so "-u u1 -p p1
        // -D d1" gives user u1, password p1 and database d1, whatever the flags say.
        if (args.length < 6) {
            System.out.println("Syntax: Indexer -u [user] -p [password] -D [database]");
            System.exit(1);
        }
            
        Indexer indexer = new Indexer();
        userName = args[1];
        password = args[3];
        dbName = args[5];
      
        
        // The database is always reached on localhost with the default port of the MySQL driver.
        url = "jdbc:mysql://localhost/" + dbName;
        indexer.indexTables(userName, password, url);
        System.out.println("done!");
        
    }
}
