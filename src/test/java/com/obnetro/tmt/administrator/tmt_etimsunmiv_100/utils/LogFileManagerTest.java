package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The error log: rows survive an upload of the log that fails. */
@RunWith(RobolectricTestRunner.class)
public class LogFileManagerTest {

    @Test
    public void aRowWrittenWhileTheUploadRunsIsKeptWhenItFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogFileManager.init(app);
        LogFileManager.addCSVLog("500101", "before_upload", "first");

        // The upload goes through a proxy that takes the connection and then drops it.
        ServerSocket proxy = new ServerSocket(0);
        ProxySelector given = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getLocalPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            LogFileManager.uploadLogFile("7001");
            proxy.setSoTimeout(10000);
            Socket upload = proxy.accept();
            LogFileManager.addCSVLog("500101", "during_upload", "second");
            upload.close();
            proxy.close();

            File dir = app.getFilesDir();
            long end = System.currentTimeMillis() + 10000;
            while (dir.list((d, n) -> n.startsWith("7001_") && n.endsWith(".csv")).length > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            ProxySelector.setDefault(given);
        }

        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "tmt_error_logs.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("before_upload"));
        assertTrue(log, log.contains("during_upload"));
    }
}
