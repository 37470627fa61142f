/*
 * Scans the working directory for classes in com.dorviria.example and expects exactly
 * HelloService, the type of HelloExample's marked field; the example classes must be compiled
 * somewhere under that directory for the scan to find them.
 */
package com.dorviria.directory;

import com.dorviria.example.HelloService;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class ConsummeScannerControllerTest {

    @Test
    public void scanFindsMarkedFieldTypes() throws Exception {
        ConsummeScannerController controller = new ConsummeScannerController(
                new String[]{"com.dorviria.example"}, System.getProperty("user.dir"));
        assertEquals(Collections.singleton(HelloService.class), controller.scannerInvoke());
    }
}
