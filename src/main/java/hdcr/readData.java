/*
 * Parses the consolidated results file into three lists that are kept as fields and exposed by
 * getters. Reading is a line-by-line state machine with two flags. START_JobName/END_JobName
 * enable scanning, and inside that region START_Project/END_Project bound each project. A
 * Project_Location line starts a new project and records its location. Each Project_configuration
 * line adds one configuration and one result to that project's lists, which are appended as a pair
 * when END_Project is seen. A missing file ends the program.
 */
package hdcr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class readData {

    /**
     * Parallel lists. Index i in projectconfigurations and projectresults holds the inner lists of
     * configurations and results for one project, and they are built to align with each other.
     */
    ArrayList projectlocations = new ArrayList();           //List of projects locations from the consolidated results
    ArrayList projectconfigurations = new ArrayList();      //List of project configurations
    ArrayList projectresults = new ArrayList();             //List of project results

    public void readData(String path_textfile) {

        ArrayList proj_configurations = new ArrayList();
        ArrayList proj_results = new ArrayList();



        /*Import data from the consolidated test file
         */
        File f = new File(path_textfile);
        if (f.exists()) {

            System.out.println("The consolidated results file is avaialble\n");

            //-------------------------------------------------------------------------------------------------------------------------------
            //Store the text file in a buffer
            //-------------------------------------------------------------------------------------------------------------------------
            try {

                BufferedReader reader = new BufferedReader(new FileReader(path_textfile));
                String line = null;
                String[] extr_line = null;
                int scan_jobname = 0;
                int scan_project = 0;
                int project_count = 0;
                int configuration_count = 0;
                // Per-project configuration counts, sized 500 at first. When project_count reaches
                // the length, the array doubles, for example from 500 to 1000. The counter is
                // incremented at index project_count after that project's increment.
                int[] indv_proj_no_conf = new int[500];
                try {
                    while ((line = reader.readLine()) != null) {

                        // The end markers are checked before the data handling and the start
                        // markers after it, so no marker line is itself parsed as data. contains
                        // matches a marker anywhere in the line.
                        if (line.contains("END_JobName")) {
                            scan_jobname = 0;
                        }
                        if (scan_jobname == 1) {
                            // Appends the current project's lists as one element. The lists
                            // created at its Project_Location line are what get added.
                            if (line.contains("END_Project")) {
                                scan_project = 0;
                                projectconfigurations.add(proj_configurations);
                                projectresults.add(proj_results);

                            }

                            if (scan_project == 1) {

                                if (line.contains("Project_Location")) {
                                    proj_configurations = new ArrayList();
                                    proj_results = new ArrayList();

                                    indv_proj_no_conf[project_count] = 0;
                                    project_count++;
                                    if (project_count == indv_proj_no_conf.length) {
                                        indv_proj_no_conf = Arrays.copyOf(indv_proj_no_conf, project_count * 2);
                                    }
                                    configuration_count = 0;
                                    // Expects a ';' separator. The second field, with double
                                    // quotes removed, becomes the location, and a line without ';'
                                    // throws ArrayIndexOutOfBoundsException.
                                    extr_line = line.split(";");
                                    projectlocations.add(extr_line[1].replace("\"", ""));

                                }
                                if (line.contains("Project_configuration")) {
                                    indv_proj_no_conf[project_count]++;
                                    configuration_count++;
                                    extr_line = line.split(";");
                                    // Each field is split on '=' and keeps its second part. For
                                    // example, Project_configuration="Debug";Result="PASS" yields
                                    // configuration Debug and result PASS.
                                    proj_configurations.add(extr_line[0].split("=")[1].replace("\"", ""));
                                    proj_results.add(extr_line[1].split("=")[1].replace("\"", ""));

                                }

                            }

                            if (line.contains("START_Project")) {
                                scan_project = 1;
                            }
                        }

                        if (line.contains("START_JobName")) {
                            scan_jobname = 1;

                        }

                    }
                    reader.close();
                } catch (IOException ex) {
                    Logger.getLogger(readData.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(readData.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            System.out.println("The consolidated results file is not available\n");
            // Exits with status 0, so nothing after this in the program runs.
            System.exit(0);
        }
    }

    public ArrayList get_projectlocations() {
        return projectlocations;
    }

    public ArrayList get_projectconfigurations() {

        return projectconfigurations;
    }

    public ArrayList get_projectresults() {
        return projectresults;
    }

}
