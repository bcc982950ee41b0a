/*
 * Runs the app inside Robolectric as a phone driven by a script. It starts the local API stub on
 * the app's base_url string with stubs/servers.json, then launches whatever activity the manifest
 * marks as launcher. After that it reads one command per line from standard input and answers on
 * standard output. The controller field always holds the activity on screen and every command
 * reads it through current(), so launch() must have run first. tap, pick and wait end by letting
 * time pass through frames(), which also follows activity starts, answers result requests with the
 * allow flag and reports new toasts.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

/**
 * The phone: starts the API stand-in, launches the manifest's launcher activity and then acts as
 * the screen and the finger, one typed command a line (tap ID, pick N, wait MS, screen, png FILE,
 * network on|off, allow yes|no). Robolectric hosts the app; this class does no app work of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneHost {
    /**
     * One frame's length. frames() moves both the main looper and the wall clock on by this much
     * per step.
     */
    private static final int FRAME_MS = 16;

    private Application app;
    /**
     * The activity now on screen. launch() replaces it whenever the app starts one of its own
     * activities.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * How many toasts have been reported so far. toasts() compares it with the size of the shown
     * list, so each new toast is announced only once.
     */
    private int toastsSeen;
    /**
     * The active network info, captured the first time the network is switched, so that turning it
     * back on restores the same object after off set it to null.
     */
    private NetworkInfo network;
    /** What the user answers when a system screen asks, such as the VPN permission request. */
    private boolean allow = true;

    /**
     * Lets the harness run as a plain program: JUnit runs the one test, each failure's stack trace
     * is printed, and the exit status is 0 only when the run passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(PhoneHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub is serving before launch, so requests made in the first frames find a server.
        // The URL is looked up by resource name rather than through an R field.
        ApiServer.start(app.getString(app.getResources().getIdentifier(
                "base_url", "string", app.getPackageName())), new File("stubs/servers.json"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher intent to an activity class. When several match, the first is
        // taken; when the manifest declares none, get(0) throws and the test fails.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        launch(launcher);
        say("launched " + current().getClass().getSimpleName());
        // The first 2000 ms run before any command is read, so an activity the launcher starts
        // after a delay is already switched to; the next line reports what is now showing.
        frames(2000);
        say("showing " + current().getClass().getSimpleName());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits off the command word. The limit of 2 keeps the rest as one argument, spaces
            // included, so "png my shot.png" writes to "my shot.png".
            String[] words = line.trim().split("\\s+", 2);
            // A blank line still splits to one empty word, hence the isEmpty test; blank and #
            // lines are skipped without echo.
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "tap": tap(arg); break;
                // A non-numeric argument makes parseInt throw, which ends the whole run as a test
                // failure.
                case "pick": pick(Integer.parseInt(arg)); break;
                case "wait": frames(Integer.parseInt(arg)); break;
                case "screen": screen(); break;
                case "png": png(new File(arg)); break;
                case "network": network(arg.equals("on")); break;
                // Any argument other than exactly "no" means OK, an empty one included.
                case "allow": allow = !arg.equals("no"); say("system requests: " + (allow ? "OK" : "Cancel")); break;
                default: say("unknown command: " + words[0]);
            }
        }
    }

    private Activity current() {
        return controller.get();
    }

    /** Starts the activity the intent names, pausing and stopping the one showing. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        // The intent's component must be set; run() sets it with setClassName and frames() checks
        // it before calling.
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = controller;
        // The old activity is paused before the new one is set up and stopped only after, as in a
        // real switch. It is destroyed only if it called finish; otherwise it stays stopped behind
        // the new one.
        if (previous != null) previous.pause();
        controller = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
    }

    /** Lets time pass in frames: the window is drawn each frame, then what is due runs. */
    private void frames(int millis) throws Exception {
        // Runs ceil(millis / 16) frames, and none for 0 or less: wait 100 runs the frames at 0,
        // 16, ..., 96, seven in all, so 112 ms pass.
        for (int done = 0; done < millis; done += FRAME_MS) {
            View decor = current().getWindow().getDecorView();
            // Before layout the decor is 0 by 0 and createBitmap would throw, so drawing waits
            // until the window has a size. Drawing each frame lets views that act on draw move on.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                        Bitmap.Config.ARGB_8888)));
            }
            // Looper time advances so posted and delayed tasks come due. The thread also really
            // sleeps, so work on other threads, such as HTTP calls to the stub, keeps pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            Thread.sleep(FRAME_MS);
            // Each start is listed twice: as started, and as asked for a result (-1 for none).
            Intent next = shadowOf(current()).getNextStartedActivity();
            ShadowActivity.IntentForResult asked =
                    shadowOf(current()).getNextStartedActivityForResult();
            // Both queues are drained every frame, so no start is handled twice. An app-internal
            // start wins over the result branch, so the app's own startActivityForResult is
            // launched, not answered. A result request with code 0 or more is answered by allow.
            // Any other start is only reported.
            if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                launch(next);
            } else if (asked != null && asked.requestCode >= 0) {
                // A system screen asked for its result, such as the VPN permission request.
                say("a system screen asks the user (" + describe(asked.intent) + "), who taps "
                        + (allow ? "OK" : "Cancel"));
                // The result goes to the activity now showing, with a null data intent.
                shadowOf(current()).callOnActivityResult(asked.requestCode,
                        allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            } else if (next != null) {
                say("(the app opened " + describe(next) + ")");
            }
            // Checked every frame, so a toast is reported in the frame it appears.
            toasts();
        }
    }

    /**
     * Names an intent for the log: its action if set, otherwise its target class, otherwise its
     * toString.
     */
    private static String describe(Intent intent) {
        return intent.getAction() != null ? intent.getAction()
                : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.toString();
    }

    /**
     * Only a dialog still showing counts; a dismissed one gives null, so commands fall back to the
     * activity's window.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Tries the app's ids first, then the platform's android ids, so "tap button1" can reach a
     * system dialog's button. While a dialog shows, only its window is searched and the activity
     * under it never is, as a modal dialog would take the touch.
     */
    private void tap(String idName) throws Exception {
        View view = null;
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(idName, "id", pkg);
            // getIdentifier returns 0 for an unknown name; 0 is never a valid id.
            if (id == 0) continue;
            Dialog dialog = dialog();
            if (dialog != null) view = dialog.getWindow().getDecorView().findViewById(id);
            if (view == null && dialog == null) view = current().findViewById(id);
            if (view != null) break;
        }
        if (view == null) {
            say("no view " + idName + " on this screen");
            return;
        }
        view.performClick();
        // 320 ms is exactly 20 frames, letting the click's effects and any started activity settle
        // before the next command.
        frames(320);
    }

    /**
     * Rows count from 1 here, so "pick 1" clicks adapter position 0, and "pick 0" asks for -1 and
     * finds nothing. Only a row already laid out has a holder, so a row scrolled out of view
     * reports as missing.
     */
    private void pick(int row) throws Exception {
        RecyclerView list = findList(current().getWindow().getDecorView());
        RecyclerView.ViewHolder holder =
                list == null ? null : list.findViewHolderForAdapterPosition(row - 1);
        if (holder == null) {
            say("no row " + row + " in the list");
            return;
        }
        holder.itemView.performClick();
        frames(320);
    }

    /**
     * Depth-first with children in order, so when several lists exist the one earliest in the tree
     * is used.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void screen() {
        Dialog dialog = dialog();
        say("screen: " + current().getClass().getSimpleName()
                + (dialog != null ? " with a dialog" : ""));
        print(current().getWindow().getDecorView(), "  ");
        if (dialog != null) {
            say("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /** Prints each view on screen that shows a text or an image, with its id name. */
    private void print(View view, String indent) {
        // A view that is hidden or lies wholly outside the visible area is skipped with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Views with no id (-1) are printed without a name.
        String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + ": "
                    + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && !id.isEmpty()) {
            say(indent + view.getClass().getSimpleName() + " #" + id + ": (image)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the listing is flat, in tree order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private void toasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Only the latest text is printed, so when two toasts appear in one frame both are counted
        // but only the second is shown.
        if (toastsSeen < shown.size()) {
            toastsSeen = shown.size();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Draws the activity window, then any showing dialog centred on it, and writes a PNG. For
     * example, a 600 by 400 dialog on the 720 by 1280 screen these qualifiers give is translated
     * by (60, 440). PNG is lossless, so the quality of 100 has no effect.
     */
    private void png(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f,
                    (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Turns the phone's network on or off. */
    private void network(boolean on) {
        ConnectivityManager manager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = manager.getActiveNetworkInfo();
        // Off sets a null active network, which b_2.R reads as offline.
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        say("network " + (on ? "on" : "off"));
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
