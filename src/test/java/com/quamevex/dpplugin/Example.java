/*
 * Runs the scripted session as a standalone program. main runs the nested Session test through
 * JUnit so that it gets a Robolectric environment, prints any failure traces, and exits with 0 or
 * 1. Session launches the plug-in through Host, then sends each script line to a Host action or to
 * a DPPModule method. It keeps the last mounted component so that later play and pause lines act
 * on it. A failing line is printed and counted instead of ending the run, and a nonzero count
 * fails the test at the end.
 */
package com.quamevex.dpplugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

/**
 * Does the uni-app host's part: starts the stand-in server, the app and PandoraEntryEx, then reads
 * lines from standard input (or from the file named by -Dexample.session=…) and calls the plug-in as
 * the page's JavaScript would: {@code <method> [json]}, {@code component <json>|play|pause},
 * {@code tap <view id>}, {@code type <view id> <text>}, {@code wait <seconds>}. Lines starting with # are skipped.
 */
public class Example {

    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // Session needs.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println("failed: " + f.getTrace());
        }
        boolean ok = result.wasSuccessful();
        System.out.println(ok ? "session ok" : "session failed");
        // The exit status reports the session result to the shell: 0 when every line passed, 1
        // otherwise.
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            Host host = new Host();
            host.launch(PandoraEntryEx.class, null);
            DPPModule module = host.module();
            // Stays null until a "component <json>" line mounts one. A play or pause before that
            // fails on the reflective call and counts as an error line.
            DPVideoComponent component = null;

            String file = System.getProperty("example.session");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    file != null ? new FileInputStream(file) : System.in, StandardCharsets.UTF_8));
            int errors = 0;
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // With a split limit of 2, the JSON or text after the first word stays whole. For
                // example, "type name hello world" gives "type" and "name hello world", then id
                // "name" and text "hello world".
                String[] w = line.split("\\s+", 2);
                String rest = w.length > 1 ? w[1] : "";
                try {
                    if (w[0].equals("tap")) {
                        host.tap(rest);
                    } else if (w[0].equals("type")) {
                        String[] t = rest.split("\\s+", 2);
                        host.type(t[0], t.length > 1 ? t[1] : "");
                    } else if (w[0].equals("wait")) {
                        host.waitSeconds(Double.parseDouble(rest));
                    } else if (w[0].equals("component") && (rest.equals("play") || rest.equals("pause"))) {
                        // Invoked by reflection, so an exception thrown by the method arrives
                        // wrapped in InvocationTargetException; the catch below unwraps it.
                        DPVideoComponent.class.getMethod(rest).invoke(component);
                        host.settle();
                    } else if (w[0].equals("component")) {
                        component = host.mount(rest);
                    } else {
                        // Any other first word is taken as a DPPModule method name, with the rest
                        // as its JSON options; empty means {}.
                        host.call(module, w[0], rest);
                    }
                } catch (Throwable e) {
                    // Unwraps reflective failures and prints only the cause and its top stack
                    // frame, keeping the output to one line per error.
                    Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + c + (c.getStackTrace().length > 0 ? " at " + c.getStackTrace()[0] : ""));
                    errors++;
                }
            }
            host.server.stop();
            // Lines that failed were only counted, so the test fails here, after every line has
            // run.
            if (errors > 0) {
                throw new AssertionError(errors + " line(s) failed");
            }
        }
    }
}
