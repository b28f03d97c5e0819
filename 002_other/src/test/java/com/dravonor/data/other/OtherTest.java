/*
 * Expects main to print Float.MIN_VALUE and then 1.0, each on its own line. Standard output is put
 * back in finally so that later tests print normally even if main throws.
 */
package com.dravonor.data.other;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class OtherTest {

    @Test
    void mainPrintsTwoFloats() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Other.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals(Float.MIN_VALUE + System.lineSeparator() + "1.0" + System.lineSeparator(), buffer.toString());
    }
}
