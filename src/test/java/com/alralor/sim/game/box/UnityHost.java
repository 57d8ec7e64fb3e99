/*
 * A single JUnit test that replays bridge calls against the running app. The class-level hooks
 * start the HTTP server before the test and stop it after. RESTClient's base URL is set from it
 * ahead of the application Robolectric creates for the test. run() builds the activity, prints the
 * requests of the start, and then treats each line of the calls file in turn. find picks the
 * method by reflection, convert turns the line's words into arguments, and printRequests prints
 * only the requests that arrived since its previous call, tracking the count in printed.
 */
package com.alralor.sim.game.box;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;
import ym.android.rest.client.RESTClient;

/**
 * The example start: does Unity's part and no more. Android (Robolectric) starts MyApplication
 * and UnityPlayerActivity through its launcher intent; the server stand-in answers from the data
 * folder -Ddata names; each line of the file -Dcalls names ("UnityPlayerActivity.getConfigString a
 * b", class names relative to com.alralor.sim.game.box) calls that public static bridge method on
 * the main thread, lets the main looper and background tasks run, then prints what it returns and
 * each request the server received meanwhile. Among overloads, the one taking only Strings and
 * primitives is called. UnityPlayer prints every UnitySendMessage the app sends.
 *
 *   mvn -q test -Dtest=UnityHost -Dcalls=examples/calls.txt -Ddata=examples/data
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final String PACKAGE = "com.alralor.sim.game.box.";
    private static GameServer server;
    /** How many of the server's requests have been printed. */
    private static int printed;

    @BeforeClass
    public static void startServer() throws Exception {
        // Without -Ddata the folder examples/data is used.
        server = GameServer.start(new File(System.getProperty("data", "examples/data")));
        System.setProperty(RESTClient.BASE_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        // The start is settled and its requests printed before any call, so the first call's
        // output holds only its own requests.
        AppTestBase.settle();
        printRequests();
        for (String line : Files.readAllLines(new File(System.getProperty("calls", "examples/calls.txt")).toPath(),
                StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Words are split on runs of whitespace, so an argument can't contain a space.
            // "UnityPlayerActivity.getConfigString a b" gives method word
            // "UnityPlayerActivity.getConfigString" and args [a, b].
            String[] words = line.split("\\s+");
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            // The last dot divides class from method, so "util.BaseLibConfig.x" names class
            // util.BaseLibConfig and method x; a word with no dot gives no method.
            int dot = words[0].lastIndexOf('.');
            Method method = dot < 0 ? null : find(PACKAGE + words[0].substring(0, dot), words[0].substring(dot + 1), args.length);
            if (method == null) {
                System.out.println("= no such bridge method");
                continue;
            }
            // The receiver is null because only static methods are found. An exception from the
            // call propagates, failing the test and skipping the remaining lines.
            Object result = method.invoke(null, convert(method.getParameterTypes(), args));
            AppTestBase.settle();
            // A null result prints as "= null"; only void methods print no result line.
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            printRequests();
        }
        controller.pause().stop().destroy();
    }

    /** Prints each request the server received since the last call: method, path and query, then the body. */
    private static void printRequests() {
        List<GameServer.Request> requests = server.requests();
        // Requests from index printed onwards are the ones not yet shown.
        for (GameServer.Request r : requests.subList(printed, requests.size())) {
            System.out.println("request " + r.method + " " + r.path + (r.query == null ? "" : "?" + r.query)
                    + (r.body.isEmpty() ? "" : " " + r.body));
        }
        printed = requests.size();
    }

    /**
     * getMethods lists only public methods, inherited ones included. The first one matching name,
     * parameter count, static and word-only parameters is returned.
     */
    private static Method find(String className, String name, int count) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == count && Modifier.isStatic(m.getModifiers())
                    && wordsOnly(m.getParameterTypes())) {
                return m;
            }
        }
        return null;
    }

    /** A call line holds only words: each parameter must be a String or a primitive. */
    private static boolean wordsOnly(Class<?>[] types) {
        for (Class<?> t : types) {
            if (t != String.class && !t.isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each word becomes the boxed type of its parameter. Boolean.valueOf gives false for any word
     * but true, ignoring case, and a word that isn't a number makes Integer or Long valueOf throw
     * NumberFormatException. Other types get the word as it is.
     */
    private static Object[] convert(Class<?>[] types, String[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = types[i];
            values[i] = t == int.class ? Integer.valueOf(args[i])
                    : t == long.class ? Long.valueOf(args[i])
                    : t == boolean.class ? Boolean.valueOf(args[i])
                    : t == float.class ? Float.valueOf(args[i])
                    : t == double.class ? Double.valueOf(args[i])
                    : args[i];
        }
        return values;
    }
}
