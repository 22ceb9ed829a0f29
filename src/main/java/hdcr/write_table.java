/*
 * Brings a database table, named after the job, into line with a set of per-project configuration
 * results. For each project/configuration pair in the input, it updates the row if the pair is
 * already in the table and inserts one if not, writing the result into the column named by os. It
 * then deletes table rows whose pair no longer appears in the input. Each of the three row methods
 * loads the MySQL driver, opens its own connection from environment settings, runs one prepared
 * statement and closes the connection, so each changed row costs one connection.
 */
package hdcr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class write_table
{
	ArrayList conf_list = new ArrayList ();
	int loc_conf_avail;

	/**
	 * Table and column names cannot be bound as ? parameters, so they are quoted instead: the name
	 * is trimmed, embedded backticks are doubled and the result is wrapped in backticks, e.g. "
	 * my`job " becomes `my``job`.
	 */
	private static String quote_identifier(String name)
	{
		return "`" + name.trim().replace("`", "``") + "`";
	}

	/**
	 * projectconfigurations and projectresults are lists of lists that run parallel to
	 * projectlocations, so configuration get(i).get(j) pairs with result get(i).get(j).
	 * project_loc_table and project_conf_table are parallel lists holding the table's existing
	 * pairs; this method reads them and never changes them.
	 */
	public void write_table(String JobName,ArrayList projectlocations,ArrayList projectconfigurations,ArrayList projectresults,ArrayList project_loc_table,ArrayList project_conf_table, String os)
	{
		String table_name = JobName;
		String projectlocation = null;
		String projectconfiguration = null;
		String confresult = null;
		int found = 0;
		// The other two outer lists are indexed up to this size, so each must have at least as
		// many entries as projectlocations or get throws.
		int size_proj_loc =  projectlocations.size();
		// insert new project/configuration rows, update the ones already in the table
		for (int i = 0;i<size_proj_loc;i++)
		{
			String Project = null;
			String Configuration = null;
			String Result = null;
			Project = (String)projectlocations.get(i);
			for (int j= 0;j<((ArrayList)projectconfigurations.get(i)).size();j++)
			{
					Configuration = (String)((ArrayList)projectconfigurations.get(i)).get(j);
					Result = (String)((ArrayList)projectresults.get(i)).get(j);
					// found is reset for each input pair, and the scan runs through every snapshot
					// row even after a match, so the cost is input pairs times table rows.
					found = 0;
					for (int ii = 0;ii<project_loc_table.size();ii++)
					{
						if ((Project.equalsIgnoreCase((String)project_loc_table.get(ii))) && (Configuration.equalsIgnoreCase((String)project_conf_table.get(ii))))
						{
							found = 1;
						}
					}
					// Matching ignores case, so input ("A","Debug") against table row
					// ("a","DEBUG") sets found to 1 and leads to an update rather than an insert.
					if (found == 0)
					{
						perform_row_insersion(table_name,Project,Configuration,os,Result);
					}
					else
					{
						perform_row_update(table_name,Project,Configuration,os,Result);
					}
			}
		}

		// delete table rows whose project/configuration is no longer present
		for (int k = 0;k<project_loc_table.size();k++)
		{
			// This pass works on the snapshot lists, so rows inserted in the first pass are never
			// considered for deletion.
			String Table_Proj = (String)project_loc_table.get(k);
			String Table_Conf = (String)project_conf_table.get(k);
			found = 0;
			for (int l = 0;l<size_proj_loc;l++)
			{
				String Project = null;
				String Configuration = null;
				Project = (String)projectlocations.get(l);
				for (int j = 0;j<((ArrayList)projectconfigurations.get(l)).size();j++)
				{
					Configuration = (String)((ArrayList)projectconfigurations.get(l)).get(j);
					if( (Table_Proj.equalsIgnoreCase(Project)) && (Table_Conf.equalsIgnoreCase(Configuration)))
					{
						found = 1;
					}
				}
			}
			// A row is deleted only when no input pair matches it; if projectlocations is empty,
			// every snapshot row is deleted.
			if (found == 0)
			{
				perform_row_delete(table_name,Table_Proj ,Table_Conf );
			}
		}
	}

	/**
	 * Writes one new row holding the pair, with result stored in the column named by os.
	 */
	public void perform_row_insersion(String table_name, String project_name, String conf_name, String os, String result)
	{
		String inst = null;
    try
    {
        // Loading the class registers the driver; if it is missing, the error is only logged and
        // the method still goes on to open a connection.
        Class.forName("com.mysql.jdbc.Driver");
    }
    catch (ClassNotFoundException ex)
    {
        Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
    }

      // The URL, user and password come from the HDCR_DB_URL, HDCR_DB_USER and HDCR_DB_PASSWORD
      // environment variables, with built-in fallbacks when they are unset.
      String DB_URL = System.getenv().getOrDefault("HDCR_DB_URL", "jdbc:mysql://db-server.example:3306/hdcr");
      Connection conn = null;
      PreparedStatement stmt = null;
      String USER = System.getenv().getOrDefault("HDCR_DB_USER", "db_user");
	  String PASS = System.getenv().getOrDefault("HDCR_DB_PASSWORD", "DB_PASSWORD");
      System.out.println("Connecting to database...");
      try
      {
			conn = DriverManager.getConnection(DB_URL,USER,PASS);
            System.out.println("Creating statement...");
            inst = "INSERT INTO " + quote_identifier(table_name) + " (ProjectLocation,ProjectConfiguration," + quote_identifier(os) +") VALUES (?,?,?)";
            try
            {
                stmt = conn.prepareStatement(inst);
            }
            catch (SQLException ex)
            {
                Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
            }
            // SQL errors are logged and not rethrown, so write_table goes on to the next pair
            // whatever happens here.
            try
            {
                stmt.setString(1, project_name);
                stmt.setString(2, conf_name);
                stmt.setString(3, result);
                stmt.executeUpdate();
            }
            catch (SQLException ex)
            {
                Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
      catch (SQLException ex)
      {
          Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
      }
      finally
      {
         // Closing the connection also releases the statement opened on it under JDBC rules; an
         // error during close is ignored.
         try {
            if (conn != null)
            {
               conn.close();
            }
         } catch (SQLException ignore) {}
      }

	}

	/**
	 * Writes result into the os column of each row whose two keys equal the given pair.
	 */
	public void perform_row_update(String table_name, String project_name, String conf_name, String os,String result)
	{
		String inst = null;
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
        }
        catch (ClassNotFoundException ex)
        {
            Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
        }


      String DB_URL = System.getenv().getOrDefault("HDCR_DB_URL", "jdbc:mysql://db-server.example:3306/hdcr");
      Connection conn = null;
      PreparedStatement stmt = null;
      String USER = System.getenv().getOrDefault("HDCR_DB_USER", "db_user");
	  String PASS = System.getenv().getOrDefault("HDCR_DB_PASSWORD", "DB_PASSWORD");
      System.out.println("Connecting to database...");
      try
      {
			conn = DriverManager.getConnection(DB_URL,USER,PASS);
            System.out.println("Creating statement...");
            // The first ? is the new value and the other two are the keys, which is why result is
            // bound first below.
            inst = "UPDATE " + quote_identifier(table_name) + " SET " + quote_identifier(os) + "=? where (ProjectLocation=? AND ProjectConfiguration=?)";
            try
            {
                stmt = conn.prepareStatement(inst);
            }
            catch (SQLException ex)
            {
                Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
            }
           try
           {
                stmt.setString(1, result);
                stmt.setString(2, project_name);
                stmt.setString(3, conf_name);
                stmt.executeUpdate();
            }
            catch (SQLException ex)
            {
                Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
      catch (SQLException ex)
      {
          Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
      }
      finally
      {
         try {
            if (conn != null)
            {
               conn.close();
            }
         } catch (SQLException ignore) {}
      }

	}

	/**
	 * Removes every row whose two keys equal the given pair; matching follows the database's
	 * comparison rules, not equalsIgnoreCase.
	 */
	public void perform_row_delete(String table_name, String project_name, String conf_name)
	{
		String inst = null;
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
        }
        catch (ClassNotFoundException ex)
        {
            Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
        }


      String DB_URL = System.getenv().getOrDefault("HDCR_DB_URL", "jdbc:mysql://db-server.example:3306/hdcr");
      Connection conn = null;
      PreparedStatement stmt = null;
      String USER = System.getenv().getOrDefault("HDCR_DB_USER", "db_user");
	  String PASS = System.getenv().getOrDefault("HDCR_DB_PASSWORD", "DB_PASSWORD");
      System.out.println("Connecting to database...");
      try
      {
			conn = DriverManager.getConnection(DB_URL,USER,PASS);
            System.out.println("Creating statement...");
            inst = "DELETE FROM " + quote_identifier(table_name) + " where (ProjectLocation=? AND ProjectConfiguration=?)";
            try
            {
                stmt = conn.prepareStatement(inst);
            }
            catch (SQLException ex)
            {
                Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
            }
           try
           {
                stmt.setString(1, project_name);
                stmt.setString(2, conf_name);
                stmt.executeUpdate();
            }
            catch (SQLException ex)
            {
                Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
      catch (SQLException ex)
      {
          Logger.getLogger(write_table.class.getName()).log(Level.SEVERE, null, ex);
      }
      finally
      {
         try {
            if (conn != null)
            {
               conn.close();
            }
         } catch (SQLException ignore) {}
      }

	}
}
