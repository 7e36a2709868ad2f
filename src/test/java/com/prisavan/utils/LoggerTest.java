/*
 * Checks that Logger appends only warn and error lines to a per-day .txt file under ytklog in the
 * external files dir. It also checks that writing prunes that folder to its newest fifteen .txt
 * files.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisavan.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LoggerTest extends AppTestBase {

    private final File dir = new File(app().getExternalFilesDir("") + "/ytklog/");
    private final File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");

    @Test
    public void warnAndErrorLandInTodaysFile() throws Exception {
        // Info must not reach the file, so two lines are expected, and a null message is written
        // as null.
        Logger.info("T", "not in file");
        Logger.warn("T", "first");
        Logger.error("T", null);
        List<String> lines = Files.readAllLines(today.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" warn的日志 T first"));
        assertTrue(lines.get(1).endsWith(" error的日志 T null"));
    }

    @Test
    public void keepsNewestFifteenFiles() throws Exception {
        dir.mkdirs();
        // Sixteen 2020 files plus today's make seventeen .txt files. After one warn, 15 stay:
        // 20200101 and 20200102 go, 20200103 sorts first, today's sorts last, and keep.log is
        // untouched.
        for (int day = 1; day <= 16; day++) {
            new File(dir, String.format("202001%02d.txt", day)).createNewFile();
        }
        today.createNewFile();
        new File(dir, "keep.log").createNewFile();
        Logger.warn("T", "one more");
        String[] names = dir.list((d, name) -> name.endsWith(".txt"));
        Arrays.sort(names);
        assertEquals(15, names.length);
        assertEquals("20200103.txt", names[0]);
        assertEquals(today.getName(), names[14]);
        assertTrue(new File(dir, "keep.log").exists());
    }
}
