/*
 * Tests Logger's static settings and output by checking what Robolectric's ShadowLog captured and
 * what lands in log files under a temporary folder. resetSettings runs before each test because
 * the settings live in static setters and would otherwise carry over from one test to the next.
 * Most tests point file output at a folder that can't be made, so they touch no disk. Tests then
 * compare log entries as "priority:message" strings or read back the file named after the tag.
 */
package com.vallanix.utility;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder under a regular file can't be made, even by root. */
    private String unmakeableFolder;

    @Before
    public void resetSettings() throws IOException {
        // newFile makes "plain" a regular file, so "plain/log" can never become a directory and
        // file writing stays off unless a test sets a real folder.
        unmakeableFolder = new File(tmp.newFile("plain"), "log").getPath();
        Logger.setLogTag("Logger");
        // Zero is below Log.VERBOSE (2), so no message is filtered out.
        Logger.setLogLevel(0);
        Logger.setShowFileName(false);
        Logger.setShowLineNumber(false);
        Logger.setLogFileSavePath(unmakeableFolder);
    }

    /** What reached Android's log under the tag, as "priority:message". */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream()
                .map(item -> item.type + ":" + item.msg)
                .collect(Collectors.toList());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    private static int nextLine() {
        return new Throwable().getStackTrace()[1].getLineNumber() + 1;
    }

    @Test
    public void logsUnderTheGlobalTagAtFiveLevels() {
        Logger.v("v");
        Logger.d("d");
        Logger.i("i");
        Logger.w("w");
        Logger.e("e");
        Logger.setLogTag("App");
        Logger.i("app");

        // The numbers are Android priorities, VERBOSE 2 through ERROR 6; changing the tag
        // afterwards only affects later calls, which go to "App".
        assertEquals(List.of("2:v", "3:d", "4:i", "5:w", "6:e"), logs("Logger"));
        assertEquals(List.of("4:app"), logs("App"));
    }

    @Test
    public void logsUnderItsOwnTag() {
        Logger.v("Own", "v");
        Logger.d("Own", "d");
        Logger.i("Own", "i");
        Logger.w("Own", "w");
        Logger.e("Own", "e");

        assertEquals(List.of("2:v", "3:d", "4:i", "5:w", "6:e"), logs("Own"));
        assertTrue(logs("Logger").isEmpty());
    }

    @Test
    public void dropsMessagesBelowTheLevelAndKeepsOnesAtIt() {
        // WARN is 5, so priorities 2 to 4 are dropped and the threshold itself is kept.
        Logger.setLogLevel(Log.WARN);
        Logger.v("v");
        Logger.d("d");
        Logger.i("i");
        Logger.w("w");
        Logger.e("e");

        assertEquals(List.of("5:w", "6:e"), logs("Logger"));
    }

    @Test
    public void prefixesTheCallersFileNameAndLineNumber() {
        Logger.setShowFileName(true);
        Logger.setShowLineNumber(true);
        int line = nextLine();
        Logger.d("msg");

        assertEquals(List.of("3:LoggerTest.java(" + line + "):msg"), logs("Logger"));
    }

    @Test
    public void showsTheFileNameAndTheLineNumberEachOnItsOwn() {
        Logger.setShowFileName(true);
        Logger.d("a");
        Logger.setShowFileName(false);
        Logger.setShowLineNumber(true);
        int line = nextLine();
        Logger.w("Own", "b");

        // With only the file name on, no parentheses or colon appear and the name runs straight
        // into the message; with only the line number on, the prefix is "(line):".
        assertEquals(List.of("3:LoggerTest.javaa"), logs("Logger"));
        assertEquals(List.of("5:(" + line + "):b"), logs("Own"));
    }

    @Test
    public void writesEachLineToALogFileInAFolderItMakes() throws IOException {
        Logger.setShowFileName(true);
        Logger.setShowLineNumber(true);
        // Neither "made" nor "logs" exists yet, so Logger must create both levels.
        File folder = new File(tmp.getRoot(), "made/logs");
        Logger.setLogFileSavePath(folder.getPath());
        int line = nextLine();
        Logger.d("hello");

        String text = read(new File(folder, "Logger.log"));
        // Each line holds a date, a hyphen-separated time with milliseconds, the process id, the
        // priority letter, the caller prefix and a CRLF ending.
        assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d-\\d{3}: " + Process.myPid()
                + " D LoggerTest.java\\(" + line + "\\):hello\r\n"));
    }

    @Test
    public void namesTheFileAfterTheTagAndEmptiesItOnEachCall() throws IOException {
        Logger.setLogTag("App");
        File folder = tmp.newFolder("logs");
        Logger.setLogFileSavePath(folder.getPath());
        Logger.i("first");
        // Setting the path again truncates App.log, so only "second" remains.
        Logger.setLogFileSavePath(folder.getPath());
        Logger.i("second");

        String text = read(new File(folder, "App.log"));
        assertTrue(text, text.endsWith(" I second\r\n"));
        assertFalse(text, text.contains("first"));
    }

    @Test
    public void aNullPathKeepsFileWritingAndAnUnmakeableFolderTurnsItOff() throws IOException {
        File folder = tmp.newFolder("logs");
        Logger.setLogFileSavePath(folder.getPath());
        // Null leaves the earlier folder in use, while the unmakeable folder below stops writing,
        // so "dropped" never reaches the file.
        Logger.setLogFileSavePath(null);
        Logger.w("kept");
        Logger.setLogFileSavePath(unmakeableFolder);
        Logger.w("dropped");

        String text = read(new File(folder, "Logger.log"));
        assertTrue(text, text.endsWith(" W kept\r\n"));
        assertFalse(text, text.contains("dropped"));
    }
}
