/*
 * Finds the job name in the consolidated results file. Every line is read, and for each line
 * containing START_JobName the text between the first and second ':' is kept, so the last such
 * line wins. A missing file ends the program.
 */
package hdcr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

    public class readjobname {
        public String readjobname(String path_textfile) {
            
            String jobname = null; 
                            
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
                    
                try {
                    while ((line = reader.readLine()) != null) {
                        
                        if (line.contains("START_JobName")) {
                            // For example, START_JobName:Nightly gives Nightly. The value is not
                            // trimmed, and a marker line with no ':' throws
                            // ArrayIndexOutOfBoundsException.
                            extr_line = line.split(":");
                            jobname = extr_line[1];
                        }

                    
                    }
                    reader.close();
                  
                } catch (IOException ex) {
                    Logger.getLogger(readjobname.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(readjobname.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            System.out.println("The consolidated results file is not available\n");
            System.exit(0);
        }
        
        // Null when no START_JobName line was found, or when reading failed before one was
        // reached.
        return jobname;
        }
    }
