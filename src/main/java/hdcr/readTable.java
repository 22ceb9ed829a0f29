/*
 * Loads every row of the job's table into two parallel lists, one for ProjectLocation values and
 * one for ProjectConfiguration values. A row's location and configuration share the same index.
 * The table name is quoted before being placed in the SELECT. SQL failures, including a missing
 * table, are logged and leave the lists as they were.
 */
package hdcr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class readTable {

    /**
     * Both lists grow together, one entry per row. Calling readTable twice on one object appends
     * the rows a second time.
     */
    ArrayList project_loc_table = new ArrayList();     //List of rows in the database -- project location
    ArrayList project_conf_table = new ArrayList();    //List of rows in the database -- project configurations

    public void readTable(String JobName) {

        String table_name = JobName;
        // JDBC driver name and database URL
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(readTable.class.getName()).log(Level.SEVERE, null, ex);
        }
        String DB_URL = System.getenv().getOrDefault("HDCR_DB_URL", "jdbc:mysql://db-server.example:3306/hdcr");

        Connection conn = null;
        Statement stmt = null;
        String USER = System.getenv().getOrDefault("HDCR_DB_USER", "<DB_USER>");
        String PASS = System.getenv().getOrDefault("HDCR_DB_PASSWORD", "<DB_PASSWORD>");
        System.out.println("Connecting to database...");
        try {
            conn = DriverManager.getConnection(DB_URL, USER, PASS);

            System.out.println("Creating statement...");
            try {
                stmt = conn.createStatement();
            } catch (SQLException ex) {
                Logger.getLogger(readTable.class.getName()).log(Level.SEVERE, null, ex);
            }



            // The name is trimmed and backtick-quoted, matching how create_jobname_table named the
            // table.
            String cmd1 = "select * from " + quoteIdentifier(table_name);

            try {
                ResultSet rs = stmt.executeQuery(cmd1);
                while (rs.next()) {
                    // Only the two key columns are read. The per-OS result columns are not loaded
                    // here.
                    String pl = rs.getNString("ProjectLocation");
                    String pc = rs.getNString("ProjectConfiguration");
                    project_loc_table.add(pl);
                    project_conf_table.add(pc);
                }
                stmt.close();
            } catch (SQLException ex) {
                Logger.getLogger(readTable.class.getName()).log(Level.SEVERE, null, ex);
            }

        } catch (SQLException ex) {
            Logger.getLogger(readTable.class.getName()).log(Level.SEVERE, null, ex);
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
     * Returns the field itself, so the caller sees the same list this object fills.
     */
    public ArrayList get_projectloc_table() {
        return project_loc_table;
    }

    public ArrayList get_projectconf_table() {
        return project_conf_table;
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.trim().replace("`", "``") + "`";
    }
}
