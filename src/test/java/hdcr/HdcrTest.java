/*
 * Integration tests that write a job report text file, run Hdcr.main on it, and then read back the
 * per-job table and the master report row over JDBC. Each test gets a job name made unique by
 * System.nanoTime, so tests that share one database do not reuse each other's tables. The OS line
 * picks which result column is filled, and a second load for the same job is checked against the
 * rows left by the first.
 */
package hdcr;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs Hdcr.main against the MariaDB server named by HDCR_DB_URL, HDCR_DB_USER and HDCR_DB_PASSWORD.
public class HdcrTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so each test has its own job name, which
     * is also the name of the table that jobRows reads.
     */
    private final String job = "job" + System.nanoTime();
    /**
     * Only the padded-name test changes this, and the table it queries is still named by the
     * unpadded job.
     */
    private String jobPrefix = "";

    /**
     * Each project string is a location followed by space-separated config=result pairs, so
     * neither the location nor a configuration may contain spaces or '='; for example, "/src/lib
     * Debug=Passed" yields one Project_Location line and one Project_configuration line.
     */
    private void load(String os, String... projects) throws Exception {
        StringBuilder text = new StringBuilder("OS:" + os + "\nSTART_JobName:" + jobPrefix + job + "\n");
        for (String project : projects) {
            String[] parts = project.split(" ");
            text.append("START_Project\nProject_Location;\"").append(parts[0]).append("\"\n");
            for (int i = 1; i < parts.length; i++) {
                String[] conf = parts[i].split("=");
                text.append("Project_configuration=\"").append(conf[0]).append("\";Result=\"").append(conf[1]).append("\"\n");
            }
            text.append("END_Project\n");
        }
        File file = folder.newFile();
        Files.writeString(file.toPath(), text + "END_JobName\n");
        Hdcr.main(new String[] {file.getPath()});
    }

    /**
     * Columns are joined with single spaces, and a SQL NULL comes back from getString as null,
     * which the append writes as "null".
     */
    private List<String> rows(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(System.getenv("HDCR_DB_URL"),
                System.getenv("HDCR_DB_USER"), System.getenv("HDCR_DB_PASSWORD"));
                ResultSet rs = conn.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? " " : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private List<String> jobRows() throws SQLException {
        // Sorting by location and configuration keeps the list comparison independent of insert
        // order.
        return rows("SELECT * FROM `" + job + "` ORDER BY ProjectLocation, ProjectConfiguration");
    }

    private List<String> masterRows() throws SQLException {
        return rows("SELECT * FROM master_hdcr_report WHERE HDC_Jobnames = '" + job + "'");
    }

    @Test
    public void firstLoadFillsLinuxColumn() throws Exception {
        load("Linux 6.1", "/src/app Debug=Passed Release=Failed", "/src/lib Debug=Passed");

        assertEquals(List.of(job), masterRows());
        // After the configuration, the columns hold the Windows, Linux and Mac results in that
        // order, so a Linux load fills the middle one.
        assertEquals(List.of("/src/app Debug null Passed null", "/src/app Release null Failed null",
                "/src/lib Debug null Passed null"), jobRows());
    }

    @Test
    public void secondLoadUpdatesInsertsAndDeletes() throws Exception {
        load("Linux 6.1", "/src/app Debug=Passed Release=Failed", "/src/lib Debug=Passed");
        load("Windows 10", "/src/app Debug=Failed Profile=Passed", "/src/LIB Debug=Passed");

        assertEquals(List.of(job), masterRows());
        // Release is gone because the second load omits it, and Profile is added with only a
        // Windows result. "/src/LIB" updated the existing "/src/lib" row and left its stored
        // spelling.
        assertEquals(List.of("/src/app Debug Failed Passed null", "/src/app Profile Passed null null",
                "/src/lib Debug Passed Passed null"), jobRows());
    }

    @Test
    public void paddedJobNameWritesTrimmedTable() throws Exception {
        jobPrefix = " ";
        load("Linux 6.1", "/src/app Debug=Passed");

        assertEquals(List.of("/src/app Debug null Passed null"), jobRows());
    }

    @Test
    public void darwinWritesMacColumn() throws Exception {
        load("Darwin 23.1", "/src/app Debug=Passed");

        // Darwin maps to the third result column.
        assertEquals(List.of("/src/app Debug null null Passed"), jobRows());
    }
}
