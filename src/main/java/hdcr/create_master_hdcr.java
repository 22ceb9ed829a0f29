/*
 * Keeps a master table, master_hdcr_report, that lists each job name in its single column
 * HDC_Jobnames. create_master_hdcr creates that table when the database metadata does not report
 * it, and it must run before insert_jobname_master, which selects from it. insert_jobname_master
 * scans every stored name, appends the given name only when no exact match exists, and reports the
 * outcome through the shared jobname_available field. Each method opens and closes its own
 * connection, reading settings from environment variables. Failures are logged and do not stop the
 * caller.
 */
package hdcr;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class create_master_hdcr {

    /**
     * Set to 1 by insert_jobname_master when the name is already stored. Nothing here sets it back
     * to 0, so on a reused object a later call starts from the earlier result.
     */
    public int jobname_available = 0;  //Checks for jobname available in database

    public void create_master_hdcr() {

        String table_name = "master_hdcr_report";
        
        // JDBC driver name and database URL
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
        }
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
                // The fixed table name is looked up through metadata. Any matching row means the
                // table is left as it is.
                ResultSet resultSet = metadata.getTables(null, null, table_name, null);

                if (resultSet.next()) { //Table exists
                    System.out.println("The table already exists\n");
                } else { //Table doesn't exist
                    System.out.println("Creating table in given database...\n");
                    stmt = conn.createStatement();
                    // The table has one VARCHAR(255) column that holds job names. Longer names
                    // depend on how the server handles values that do not fit.
                    String sql = "CREATE TABLE " + table_name + "(HDC_Jobnames VARCHAR(255))";
                    stmt.executeUpdate(sql);
                }
            } catch (SQLException ex) {
                Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
            }

        } catch (SQLException ex) {
            Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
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
     * Returns 1 if jobname was already listed or the field was already 1. It returns 0 after an
     * insert, and also when the connection, the query or the insert failed.
     */
    public int insert_jobname_master (String jobname) {
        String table_name = "master_hdcr_report";
        // JDBC driver name and database URL
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
        }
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
                //Check whether the job name is already in the master table
                stmt = conn.createStatement();
                String sql = "SELECT * FROM " + table_name;
                ResultSet resultSet = stmt.executeQuery(sql);

                // Walks every row and uses equals, so the match is exact and case-sensitive. For
                // example, "Job1" does not match "job1" or "Job1 ", and such a name would be
                // inserted again.
                while (resultSet.next()) {
                    String ver = resultSet.getString("HDC_Jobnames");

                    if (ver.equals(jobname)) {
                        jobname_available = 1;
                    }

                }
                // A duplicate is reported and skipped, which keeps at most one row per exact name
                // when only this method inserts.
                if (jobname_available == 1) {
                    System.out.println("The version is altready present");
                } else {
                    String inst = "INSERT INTO " + table_name + " (HDC_Jobnames)" + " VALUES (?)";
                    try {
                        // The job name is bound as a parameter instead of being concatenated into
                        // the SQL text.
                        PreparedStatement pstmt = conn.prepareStatement(inst);
                        pstmt.setString(1, jobname);
                        pstmt.executeUpdate();
                        System.out.println("New job name is added to the column\n");
                    } catch (SQLException ex) {
                        Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (SQLException ex) {
            Logger.getLogger(create_master_hdcr.class.getName()).log(Level.SEVERE, null, ex);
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

        // The value is returned after the finally block has already closed the connection.
        return jobname_available;
    }

}
