package hdcr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entry point. Takes the consolidated results file path as args[0], makes sure the master and
 * per-job tables exist, then passes the file data, the rows already stored and the OS column name
 * to write_table.
 */
public class Hdcr {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        String path_textfile = null;                                            //Path to the consolidated results
        String os_name = null;                                                  //Operating system name

        //Detect the operating System where the tool is executed
        os_name = System.getProperty("os.name");

        //Path to the consolidated results
        path_textfile = args[0];

        //Get Jobname
            String JobName = null;

            readjobname obj_readjobname = new readjobname();
            // The job name becomes the per-job table name in create_jobname_table and readTable,
            // so every later step depends on it.
            JobName = obj_readjobname.readjobname(path_textfile); // Call the function to retrieve job name from the consolidated text file

            System.out.println(JobName);
            
            //Creates the master table (if not created)
                create_master_hdcr obj_create_master_hdcr = new create_master_hdcr();
                obj_create_master_hdcr.create_master_hdcr();
                
            //Inserts job name to the master table
                obj_create_master_hdcr.insert_jobname_master(JobName);

            //Creates jobname table (if not created)
                create_jobname_table obj_create_jobname_table = new create_jobname_table();
                // The job table is created before readTable runs, so the select below has a table
                // to read even on a job's first run.
                obj_create_jobname_table.create_jobname_table(JobName);

        //Read data from the consolidated text files
            readData objreadData = new readData();
            
            objreadData.readData(path_textfile);
            
                ArrayList projectlocations = new ArrayList();                 //List of projects locations from the consolidated results
                ArrayList projectconfigurations = new ArrayList();            //List of project configurations
                ArrayList projectresults = new ArrayList();                   //List of project results
            
                projectlocations = objreadData.get_projectlocations();
                projectconfigurations = objreadData.get_projectconfigurations();
                projectresults = objreadData.get_projectresults();
                            
        //Read data from the database
            readTable obj_readTable = new readTable();
            // Rows already stored for this job are passed to write_table next to the freshly
            // parsed file lists.
            obj_readTable.readTable(JobName);
            
                ArrayList project_loc_table = new ArrayList();                //List of rows in the database -- project location
                ArrayList project_conf_table = new ArrayList();               //List of rows in the database -- project configurations

                project_loc_table = obj_readTable.get_projectloc_table();
                project_conf_table = obj_readTable.get_projectconf_table();
            
        /* Get operating system from which consolidated details are generated -- Column name**/
            String os_text = null;
            String os = null;
            
            File f = new File(path_textfile);
            if (f.exists()) {
                String line = null;
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(path_textfile));
                    try {
                        while ((line = reader.readLine()) != null) {
                            if (line.contains("OS:")) {
                                // The text between the first and second colon is kept untrimmed,
                                // and the last "OS:" line wins, e.g. "OS: Linux" gives " Linux".
                                os_text = line.split(":")[1];       //Splits the system data with seperator ":"
                            }
                        }
                        reader.close();
                    } catch (IOException ex) {
                        Logger.getLogger(Hdcr.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(Hdcr.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // The mapping below ignores case, and its order matters: "darwin" also contains "win",
            // so it must be tested before the Windows check.
            System.out.println(os_text);
            
            //Map the OS text to the column name
            if (os_text.toLowerCase().contains("darwin")) {
                os = "MAC";
            } else if (os_text.toLowerCase().contains("linux")) {
                os = "Linux";
            } else if (os_text.toLowerCase().contains("win")) {
                os = "Windows";
            }

            System.out.println(os);
        
            // os must equal one of the column names created in create_jobname_table: MAC, Linux or
            // Windows.
            write_table obj_write_table = new write_table();
            
            obj_write_table.write_table(JobName, projectlocations, projectconfigurations, projectresults, 
                                        project_loc_table, project_conf_table, os);
           
            
    }
}
