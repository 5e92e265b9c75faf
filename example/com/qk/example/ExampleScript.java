/*
 * Plays a script of tab-separated steps against the app inside Robolectric and prints what a
 * player would see or what leaves the app. The constructor registers the other apps the app talks
 * to; record grants permissions, starts the local game server, launches the launcher activity and
 * then runs each line through step followed by idle. The stack list is the harness's own back
 * stack: launch pushes a new activity and pauses the one below, and finishActivities pops finished
 * ones, hands their results to the caller and resumes the new top. idle keeps turning the main
 * looper and polling toasts, started and finished activities and new running threads until five
 * rounds in a row find nothing. Every printed line is both shown and captured, so play can compare
 * the error lines.
 */
package com.qk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.qk.stub.server.GameServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays a script against the app as Unity, Android and the player would:
 * mvn -q test -Dtest=ExampleScript -Dexample.script=example/demo.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleScript {

    /**
     * Consecutive rounds with nothing new that idle needs before it returns; each round sleeps 20
     * ms, so idle lasts at least about 100 ms.
     */
    private static final int QUIET_ROUNDS = 5;

    /** One activity on the back stack; caller and request are set when it was started for a result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        /**
         * Null for the launcher activity, which no activity of the harness started.
         */
        final Activity caller;
        /**
         * Kept only when the start carried a request code of 0 or more; finishActivities delivers
         * a result only for entries that have one.
         */
        final Intent request;
        /**
         * Set when another activity is launched on top, so finishActivities resumes this one
         * exactly once when it is on top again.
         */
        boolean paused;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bottom first; the last element is the activity top() returns and the one every step acts on.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Threads alive before the first launch; backgroundBusy counts only threads outside this set.
     */
    private Set<Thread> baseThreads;
    /**
     * Index of the first unprinted toast in the application's shown-toast list, so each toast
     * prints once.
     */
    private int toastsSeen;
    /**
     * Stays null when example.noServer is true; {code} placeholders are then left in the lines.
     */
    private GameServer server;
    /**
     * The first activity launched; every call step is made on it, even while other activities are
     * on top.
     */
    private Activity proxy;

    /** The app, installed now, and other apps: the Play Store with its install-referrer service (stubs/), TikTok. */
    public ExampleScript() throws IntentFilter.MalformedMimeTypeException {
        // The shadow package manager lets the test register other packages, components and intent
        // filters.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        ComponentName referrer = new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(referrer);
        pm.addServiceIfNotPresent(referrer);
        pm.addIntentFilterForService(referrer, new IntentFilter(bind.getAction()));
        pm.getInternalMutablePackageInfo("com.android.vending").setLongVersionCode(84_000_000);
        // bindService with this intent connects to the GetInstallReferrerService instance made
        // here rather than looking a service up.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, referrer, new GetInstallReferrerService(app));
        ComponentName tiktok = new ComponentName("com.ss.android.ugc.trill", "com.ss.android.ugc.trill.ShareActivity");
        pm.addActivityIfNotPresent(tiktok);
        // Matches single and multiple send intents for image and video types, so such a share
        // resolves to this activity instead of throwing under checkActivities.
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addAction(Intent.ACTION_SEND_MULTIPLE);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("image/*");
        share.addDataType("video/*");
        pm.addIntentFilterForActivity(tiktok, share);
        // As Android does: an intent no installed app takes throws ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
        // As Android does: unbinding a service calls no onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("example.script");
        // An assumption rather than an assertion: without the property the test is skipped, not
        // failed.
        Assume.assumeTrue("set -Dexample.script=<file> to run a script", script != null);
        record(Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8));
    }

    /** Plays the lines as {@link #record} does, and fails unless the error lines printed are exactly these (for tests). */
    public List<String> play(List<String> lines, String... errors) throws Exception {
        List<String> out = record(lines);
        // Only lines beginning with "error " are compared, in order and in full; toast, start,
        // intent and other lines may be anything.
        Assert.assertEquals(Arrays.asList(errors), out.stream().filter(l -> l.startsWith("error ")).collect(Collectors.toList()));
        return out;
    }

    /** Plays the lines of a script and returns every line printed meanwhile. */
    private List<String> record(List<String> lines) throws Exception {
        // The real stdout is kept before it is replaced, so the tee below can still write to it
        // and finally can restore it.
        PrintStream out = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Each byte goes to the console and into copy, so the run stays visible while its
                // lines are collected.
                out.write(b);
                copy.write(b);
            }
        }, true));
        PackageManager pm = app.getPackageManager();
        // Installing the app grants the permissions its manifest asks for.
        String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for none.
        if (asked != null) shadowOf(app).grantPermissions(asked);
        // Boolean.getBoolean reads the system property; unless it is "true" a server starts on the
        // port of the QG_SERVER_URL meta-data, e.g. a URL with port 8080 gives 8080.
        if (!Boolean.getBoolean("example.noServer")) {
            Bundle meta = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            server = GameServer.start(Uri.parse(meta.getString("QG_SERVER_URL")).getPort());
        }
        try {
            // Taken before any activity is launched, so every thread the app starts later counts
            // as background work.
            baseThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
            // Toasts shown before the run are skipped.
            toastsSeen = shadowOf(app).getShownToasts().size();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The launcher activity is resolved within the app's package and launched with no
            // caller and request code -1, so it never delivers a result.
            launch(main, pm.resolveActivity(main, 0).activityInfo, null, -1);
            proxy = top();
            // The launch's queued work settles before the first line runs.
            idle();
            for (String line : lines) {
                // Carriage returns are removed so none reaches a step argument.
                line = line.replace("\r", "");
                // Blank lines and lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (server != null && line.contains("{code}")) {
                    // Replaced line by line with the latest mailed code, or with empty text when
                    // none has been mailed, so a line after the mail sees the new code.
                    line = line.replace("{code}", Objects.toString(server.lastMailedCode(), ""));
                }
                line = line.replace("{files}", app.getFilesDir().getPath());
                // Limit -1 keeps trailing empty fields, so "type\tname\t" sets an empty text
                // instead of lacking s[2].
                step(line.split("\t", -1));
                // Each step's effects settle before the next line is read.
                idle();
            }
        } finally {
            // Runs even when a step throws: the server stops and stdout is flushed and restored.
            if (server != null) server.stop();
            System.out.flush();
            System.setOut(out);
        }
        // print escapes newlines inside a message, so each element here is one printed line.
        return Arrays.asList(copy.toString(StandardCharsets.UTF_8.name()).split("\n"));
    }

    @SuppressWarnings("deprecation") // onBackPressed is what the back step stands for.
    private void step(String[] s) throws Exception {
        // s[0] names the step and the other fields are its arguments; unknown names become an
        // error line rather than an exception.
        switch (s[0]) {
            case "call":
                call(s[1], Arrays.copyOfRange(s, 2, s.length));
                break;
            case "type": {
                // Found by id name, tag or exact text; any TextView, EditText and Button included,
                // takes the text.
                View v = visibleView(s[1]);
                if (v instanceof TextView) ((TextView) v).setText(s[2]);
                else print("error no visible view " + s[1]);
                break;
            }
            case "tap": {
                // A hidden view is not found at all; a found but disabled view is reported instead
                // of clicked.
                View v = visibleView(s[1]);
                if (v != null && v.isEnabled()) v.performClick();
                else print("error no " + (v == null ? "visible" : "enabled") + " view " + s[1]);
                break;
            }
            case "back":
                // Only the top activity gets the back press; if it finishes, the next idle pops
                // it.
                if (top() != null) top().onBackPressed();
                break;
            case "screen":
                screen();
                break;
            case "copy":
                // Overwrites the target, e.g. to place a file under {files} before the app reads
                // it.
                Files.copy(Paths.get(s[1]), Paths.get(s[2]), StandardCopyOption.REPLACE_EXISTING);
                break;
            default:
                print("error unknown step " + s[0]);
        }
    }

    /** As Unity's AndroidJavaObject.Call: the public method with this name and argument count. */
    private void call(String name, String[] args) throws Exception {
        // getMethods includes inherited public methods; the first with this name and parameter
        // count is used, so overloads with equal counts are not told apart.
        for (Method m : proxy.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[args.length];
                // A bad number throws NumberFormatException, which is caught below and printed as
                // an error line.
                for (int i = 0; i < args.length; i++) values[i] = convert(args[i], types[i]);
                Object result = m.invoke(proxy, values);
                // Void methods print nothing; others print the result, null included.
                if (m.getReturnType() != void.class) print("return " + result);
            } catch (InvocationTargetException e) {
                // Unwrapped so the error line names the exception the app's method threw, not the
                // reflection wrapper.
                error(e.getCause());
            } catch (RuntimeException e) {
                error(e);
            }
            // Only the first matching method is ever tried.
            return;
        }
        print("error java.lang.NoSuchMethodException: " + name + " with " + args.length + " arguments");
    }

    /**
     * Only int, double and boolean, boxed or not, are converted; e.g. "3" becomes 3 for an int
     * parameter and stays "3" for a String. parseBoolean gives false for any text but "true" in
     * any case.
     */
    private static Object convert(String arg, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        return arg;
    }

    private void error(Throwable t) {
        // Prints "error <class>: <message>", the form play compares.
        print("error " + t.getClass().getName() + ": " + t.getMessage());
    }

    /** Runs the main looper and waits for the app's background threads until nothing new happens for a while. */
    private void idle() throws InterruptedException {
        for (int quiet = 0; quiet < QUIET_ROUNDS; ) {
            // Checked before idle runs, since afterwards the looper is always idle.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // The |= still runs every check after one has found work, so toasts, starts and
            // finishes are all handled each round.
            busy |= showToasts();
            busy |= startActivities();
            busy |= finishActivities();
            busy |= backgroundBusy();
            // Any work resets the count; e.g. busy, four quiet, busy, five quiet takes eleven
            // rounds.
            quiet = busy ? 0 : quiet + 1;
            // Gives the app's background threads time to run or block before the next check.
            Thread.sleep(20);
        }
    }

    private boolean backgroundBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only RUNNABLE threads count; waiting or sleeping threads, such as an idle pool, do
            // not hold idle.
            if (!baseThreads.contains(t) && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    private boolean showToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        boolean any = false;
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read from the shadow's text field by reflection.
            print("toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
            any = true;
        }
        return any;
    }

    private boolean startActivities() {
        if (stack.isEmpty()) return false;
        List<IntentForResult> started = new ArrayList<>();
        // Drains only the top activity's started intents, each with its request code.
        for (IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        // The list comes out newest first; reversed, activities launch in the order they were
        // started, so the last started ends on top.
        Collections.reverse(started);
        for (IntentForResult r : started) {
            ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
            // Activities of the app itself run on the harness stack with the current top as
            // caller; any other target is only printed, as the harness runs no other app.
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                launch(r.intent, info.activityInfo, top(), r.requestCode);
            } else {
                printIntent(r.intent);
            }
        }
        // Any started intent counts as work for idle.
        return !started.isEmpty();
    }

    private void launch(Intent intent, ActivityInfo info, Activity caller, int requestCode) {
        // The activity below is paused before the new one is set up; finishActivities resumes it
        // later.
        print("start " + info.name);
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            below.controller.pause();
            below.paused = true;
        }
        Class<? extends Activity> cls;
        try {
            // info.name comes from the resolved manifest entry; a class missing from the classpath
            // stops the run.
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The new activity gets an explicit copy, leaving the original intent, kept for the
        // result, unchanged.
        Intent copy = new Intent(intent).setClassName(info.packageName, info.name);
        // setup drives the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, copy).setup();
        // receiveResult later matches this request against the caller's pending one.
        stack.add(new Entry(controller, caller, requestCode >= 0 ? intent : null));
    }

    private boolean finishActivities() {
        boolean any = false;
        // Walks from the top down so removing index i leaves the lower, unvisited indices
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing()) continue;
            // Runs the rest of the lifecycle up to destroy.
            e.controller.close();
            stack.remove(i);
            if (e.request != null) {
                // The caller gets the code and intent the finished activity set, as its
                // onActivityResult.
                shadowOf(e.caller).receiveResult(e.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            any = true;
        }
        // Resumes the new top only if it was paused; when the top two finish together, the third
        // one down is resumed once.
        if (!stack.isEmpty() && stack.get(stack.size() - 1).paused) {
            Entry e = stack.get(stack.size() - 1);
            e.controller.resume();
            e.paused = false;
        }
        return any;
    }

    @SuppressWarnings("deprecation") // Bundle.get: extras of any type.
    private void printIntent(Intent intent) {
        // Format: intent, action, package and type, with - for each missing one, then the data URI
        // and the extras; the package falls back to the explicit component's.
        StringBuilder line = new StringBuilder("intent");
        String pkg = intent.getPackage() != null ? intent.getPackage()
                : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        line.append(' ').append(orDash(intent.getAction()))
                .append(' ').append(orDash(pkg))
                .append(' ').append(orDash(intent.getType()));
        if (intent.getData() != null) line.append(' ').append(intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Keys are sorted so the line is the same on every run.
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                // EXTRA_STREAM is printed without its key: each URI of a multi-file share, or the
                // single URI.
                if (Intent.EXTRA_STREAM.equals(key) && value instanceof List) {
                    for (Object uri : (List<?>) value) line.append(' ').append(uri);
                } else if (Intent.EXTRA_STREAM.equals(key)) {
                    line.append(' ').append(value);
                } else {
                    // Array extras print their elements; other values print through toString.
                    line.append(' ').append(key).append('=')
                            .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
                }
            }
        }
        print(line.toString());
    }

    private void screen() {
        Activity a = top();
        // "screen -" marks an empty stack.
        if (a == null) {
            print("screen -");
            return;
        }
        print("screen " + a.getClass().getSimpleName());
        for (View v : visibleViews(a)) {
            String id = idName(v);
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            // A view with no text falls back to its content description; views with neither text
            // nor id name are left out.
            if (text == null || text.length() == 0) text = v.getContentDescription();
            boolean hasText = text != null && text.length() > 0;
            if (id == null && !hasText) continue;
            // Each row is two spaces, the id name or -, the class name and the text if any.
            print("  " + (id == null ? "-" : id) + " " + v.getClass().getSimpleName() + (hasText ? " " + text : ""));
        }
    }

    private View visibleView(String name) {
        Activity a = top();
        if (a == null) return null;
        for (View v : visibleViews(a)) {
            // Depth-first, so the first visible view whose id name or whole TextView text equals
            // name wins.
            if (name.equals(idName(v)) || v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    private static List<View> visibleViews(Activity a) {
        List<View> out = new ArrayList<>();
        // Starts at the decor view, so views added straight to the window, such as a float button,
        // are included.
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        // A view that isn't VISIBLE hides its whole subtree, visible children included.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        // Ids made at run time (View.generateViewId) carry no package byte and have no name.
        // Views made in code go by their tag.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return v.getTag() instanceof String ? (String) v.getTag() : null;
        // A resource id gives its entry name without package or type.
        return v.getResources().getResourceEntryName(v.getId());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private static String orDash(String s) {
        return s == null ? "-" : s;
    }

    private static void print(String line) {
        // Newlines become a literal \n so each message stays one captured line.
        System.out.println(line.replace("\n", "\\n"));
    }
}
