/*
 * Makes sure a per-job table exists in the MySQL database, named after the job name. It opens a
 * connection, asks the database metadata whether a table with the trimmed name is present, and
 * only if none is found runs CREATE TABLE. The table gets one column each for project location and
 * configuration, plus one column per operating system. SQL errors are logged rather than thrown,
 * and the connection is closed in the finally block whatever happens.
 */
package hdcr;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class create_jobname_table {

    public void create_jobname_table(String Jobname) {
        // JDBC driver name and database URL
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(create_jobname_table.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Connection settings come from HDCR_DB_URL, HDCR_DB_USER and HDCR_DB_PASSWORD, and fall
        // back to the literal defaults when a variable is unset.
        String DB_URL = System.getenv().getOrDefault("HDCR_DB_URL", "jdbc:mysql://db-server.example:3306/hdcr");

        Connection conn = null;
        Statement stmt = null;
        String USER = System.getenv().getOrDefault("HDCR_DB_USER", "<DB_USER>");
        String PASS = System.getenv().getOrDefault("HDCR_DB_PASSWORD", "<DB_PASSWORD>");
        System.out.println("Connecting to database...");
        try {
            conn = DriverManager.getConnection(DB_URL, USER, PASS);

            //Execute a query
            System.out.println("Creating statement...");
            
            try {
                 //Retrive table metadata to find out if the table requested is there..
                DatabaseMetaData metadata = conn.getMetaData();
                // The name is passed to getTables as a pattern, where _ and % act as wildcards.
                // Any returned row counts as the table being present, so CREATE TABLE is skipped.
                ResultSet resultSet = metadata.getTables(null, null, Jobname.trim(), null);
                
                
                if (resultSet.next()) { //Table exists
                    System.out.println("The table already exists\n");
                } 
                else { //Table doesn't exist
                    System.out.println("Creating table in given database...\n");
                    stmt = conn.createStatement();
                    // The Windows, Linux and MAC columns match the three values that Hdcr maps the
                    // consolidated file's OS line to.
                    String sql = "CREATE TABLE " + quoteIdentifier(Jobname) + "(ProjectLocation VARCHAR(255), "
                            + "ProjectConfiguration VARCHAR(255), "
                            + "Windows VARCHAR(255), "
                            + "Linux VARCHAR(255), "
                            + "MAC VARCHAR(255))";
                    
                    stmt.executeUpdate(sql);
                    
                }
            } catch (SQLException ex) {
                Logger.getLogger(create_jobname_table.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (SQLException ex) {
            Logger.getLogger(create_jobname_table.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("Connection to database failed...\n");
        } finally {
            // Close resources
            if (conn != null) {
                try { // Ensure the connection is closed
                    conn.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }

    /**
     * Trims the name, doubles any backtick inside it and wraps it in backticks. For example, a`b
     * becomes `a``b`.
     */
    private static String quoteIdentifier(String name) {
        return "`" + name.trim().replace("`", "``") + "`";
    }
}
